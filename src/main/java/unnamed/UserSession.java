/*
 * Holds the logged-in user's identity and keys, stored in the private "user_info"
 * SharedPreferences. The single static instance is returned by getInstance only while the static
 * loggedIn flag is true; setInstance and restoreSession set the flag, and clearSession wipes the
 * stored keys and clears it. restoreSession rebuilds the instance from saved values when a session
 * key exists, and saveSession writes them back. autoLogin turns false on restore and true on
 * clear.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quariro.photo.Base.MonitoredActivity;

public class UserSession {
    private static UserSession instance;
    /**
     * Static, so setLoggedIn on any instance changes it for all of them.
     */
    private static boolean loggedIn = false;

    private long userId;
    private String userName;
    private String ticket;
    private String sessionKey;
    private String secretKey;
    private String headUrl;
    private String userPassword;
    private String account;

    public static UserSession getInstance() {
        // Returns null while logged out, even if an instance is still held.
        if (!loggedIn) return null;
        return instance;
    }

    public static void setInstance(UserSession userSession) {
        loggedIn = true;
        instance = userSession;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean restoreSession(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        if (prefs == null) return false;

        String sessionKey = prefs.getString("session_key", null);
        // Without a saved session key, nothing is restored and loggedIn keeps its current value.
        if (sessionKey == null) return false;
        // An existing instance is reused and its fields overwritten rather than replaced.
        if (instance == null) instance = new UserSession();
        UserSession session = instance;
        session.sessionKey = sessionKey;
        session.userName = prefs.getString("userName", "");

        session.account = prefs.getString("userAccount", "");
        session.headUrl = prefs.getString("userHearUrl", "");
        // Missing entries fall back to empty strings and a userId of 0.
        session.userId = prefs.getLong("userId", 0L);
        session.ticket = prefs.getString("ticket", "");
        session.secretKey = prefs.getString("session_secrct_key", "");
        autoLogin = false;
        session.setLoggedIn(true);
        return true;
    }

    public static void clearSession(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        autoLogin = true;
        if (prefs != null) {
            // commit writes synchronously. The in-memory instance keeps its fields and only has
            // loggedIn cleared, and that happens only when an instance exists.
            prefs.edit().clear().commit();
            if (instance != null) instance.setLoggedIn(false);
        }
    }

    public void setUserId(long userId) { this.userId = userId; }

    public void saveSession(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("session_key", sessionKey);
        editor.putString("userName", userName);
        // The password key is removed and never written, so userPassword is held only in memory.
        editor.remove("userPassword");
        editor.putString("userAccount", account);
        editor.putString("userHearUrl", headUrl);
        editor.putLong("userId", userId);
        editor.putString("ticket", ticket);
        editor.putString("session_secrct_key", secretKey);
        editor.commit();
    }

    public void startService(MonitoredActivity activity) {
        new UpdateChecker(activity);
    }

    public void setUserPassword(String password) { this.userPassword = password; }

    public void setLoggedIn(boolean b) { loggedIn = b; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getUserName() { return userName; }

    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }

    public long getUserId() { return userId; }

    public void setTicket(String ticket) { this.ticket = ticket; }

    public String getTicket() { return ticket; }

    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }

    public String getSessionKey() { return sessionKey; }

    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }

    public String getSecretKey() { return secretKey; }

    public static boolean autoLogin = true;
}
