/*
 * Exercises the login screen against a local HTTP server started for each test on a free port,
 * whose address is passed through the api.host system property. setUp also clears the logged-in
 * flag, and tearDown stops the server. Each test types credentials, clicks login and uses waitFor
 * to pump the main looper while the network threads run. It then checks toasts, started
 * activities, the session object and the saved preferences. Other tests cover the Enter key, the
 * update dialog shown when the server reports a newer version, and the SMS registration screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.Meltavex.Main_Block.Register_Activity;
import com.Meltavex.Main_Block.Sms_Activity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** Issue 4: logging in against the stand-in server, the update check after it, and the SMS screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Created in setUp and stopped in tearDown; one test also stops it partway through to force a
     * connection failure.
     */
    private ApiServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads back.
        server = ApiServer.start(0);
        // Set before any activity is built, so every request made during the test goes to this
        // server.
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Each test starts logged out, whatever an earlier test left behind.
        new UserSession().setLoggedIn(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper while the app's threads work, until cond holds. */
    private void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The cap is 15 s; the failure message includes the latest toast, which shows what the app
        // reported instead.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; last toast " + ShadowToast.getTextOfLatestToast());
            // idle() runs only what is already due on the main looper, and the sleep gives the
            // background threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Fills both fields and clicks login, then returns the same activity so calls can be chained.
     */
    private Register_Activity typeAndLogin(Register_Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_input)).setText(password);
        login.findViewById(R.id.login_btnLogin).performClick();
        return login;
    }

    @Test
    public void loginFromATabSavesTheSessionAndOpensTheAlbumPage() throws Exception {
        Main_Block_Activity main = Robolectric.buildActivity(Main_Block_Activity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.bottom_4) != null);
        // With no session, the bottom_4 tab is expected to open the login screen.
        main.findViewById(R.id.bottom_4).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Register_Activity.class.getName(), open.getComponent().getClassName());
        Register_Activity login = Robolectric.buildActivity(Register_Activity.class, open).setup().get();

        // A password of spaces is treated as empty: the toast appears and no login task is ever
        // created.
        typeAndLogin(login, "alice", "   ");
        waitFor(() -> ShadowToast.showedToast("帐号或密码不能为空"));
        // The extra 300 ms and idle make sure no task starts late, after the toast has already
        // been shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Register_Activity.getLoginTask(login));
        // The server records nothing for alice, so no request was sent on her behalf.
        assertTrue(server.albumTitles("alice").isEmpty());

        typeAndLogin(login, "alice", "secret");
        // A one-element array lets the lambda store the intent it polls for, because a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(Main_Block_Activity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(Main_Block_Activity.ACTION_PHOTO_ALBUM, started[0].getAction());
        UserSession session = UserSession.getInstance();
        assertEquals("alice", session.getUserName());
        assertTrue(session.getUserId() > 0);
        SharedPreferences prefs = app.getSharedPreferences("user_info", 0);
        // The wait is needed because the preferences may be written after the next screen starts;
        // once the session key matches, the other saved fields are read.
        waitFor(() -> session.getSessionKey().equals(prefs.getString("session_key", null)));
        assertEquals("alice", prefs.getString("userName", null));
        assertEquals(session.getSecretKey(), prefs.getString("session_secrct_key", null));
        assertEquals(session.getTicket(), prefs.getString("ticket", null));
        assertEquals(session.getUserId(), prefs.getLong("userId", 0));

        Main_Block_Activity album = Robolectric.buildActivity(Main_Block_Activity.class, started[0]).setup().get();
        // Opened with ACTION_PHOTO_ALBUM, the main screen reports page type 20.
        assertEquals(20, Main_Block_Activity.getPageTypeOf(album));
    }

    @Test
    public void loginErrorsShowTheirTextAndLeaveTheUserLoggedOut() throws Exception {
        Register_Activity login = Robolectric.buildActivity(Register_Activity.class).setup().get();
        String key = ApiRequestSigner.apiKey;
        // A wrong static API key makes the signature check fail; the finally block restores the
        // key so that later requests and tests sign correctly.
        ApiRequestSigner.apiKey = "not-the-key";
        try {
            typeAndLogin(login, "bob", "secret");
            waitFor(() -> ShadowToast.showedToast("签名错误"));
        } finally {
            ApiRequestSigner.apiKey = key;
        }
        // With the server stopped, the request cannot connect and the network-failure toast
        // appears; afterwards there is no session and no screen has been started.
        server.stop();
        typeAndLogin(login, "bob", "secret");
        waitFor(() -> ShadowToast.showedToast("登录失败，请检查您的网络环境，并稍后重试！"));
        assertNull(UserSession.getInstance());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void enterKeyTriesTheLoginOnce() {
        Register_Activity login = Robolectric.buildActivity(Register_Activity.class).setup().get();
        // A down and an up of Enter together must make only one login attempt, which shows as
        // exactly one toast for the empty fields.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("帐号或密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // The server reports 9.0.0 as its latest version; the wait filters dialogs by message
        // because the login's progress dialog appears first.
        server.setLatestVersion("9.0.0");
        Register_Activity login = typeAndLogin(Robolectric.buildActivity(Register_Activity.class).setup().get(), "carol", "pw");
        // the progress dialog of the login comes first
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("9.0.0"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only the positive button is visible on the update dialog.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] view = new Intent[1];
        // The VIEW intent is read from the application's shadow, because that is where it is
        // started; it points at the server's /update path.
        waitFor(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/update", view[0].getDataString());
        // The offered version is remembered under lastTag in the flaylastTag preferences.
        assertEquals("9.0.0", login.getSharedPreferences("flaylastTag", 0).getString("lastTag", null));
    }

    @Test
    public void smsScreenStartsTheComposerForTheNumberAndCancelGoesBack() throws Exception {
        Register_Activity login = Robolectric.buildActivity(Register_Activity.class).setup().get();
        // The register link opens the SMS screen rather than a form.
        login.findViewById(R.id.login_register).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(Sms_Activity.class.getName(), open.getComponent().getClassName());
        Sms_Activity sms = Robolectric.buildActivity(Sms_Activity.class, open).setup().get();

        sms.findViewById(R.id.smssend).performClick();
        Intent[] composer = new Intent[1];
        // The composer intent is also started from the application, so it is polled there.
        waitFor(() -> (composer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SENDTO, composer[0].getAction());
        // The SMSTO address is the number from the smssendNumber resource, and the SMS screen
        // stays open while the composer runs.
        assertEquals("smsto:" + sms.getString(R.string.smssendNumber), composer[0].getDataString());
        assertFalse(sms.isFinishing());

        // Cancel simply finishes the SMS screen.
        sms.findViewById(R.id.sms_cancel).performClick();
        assertTrue(sms.isFinishing());
    }
}
