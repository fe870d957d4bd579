/*
 * Holds the photo settings for the whole process, backed by a private SharedPreferences file. load
 * copies stored values over the fields in memory, save writes them all back, and clear wipes the
 * file and resets memory. The upload controller path and count are static, so every instance sees
 * the same values. The class also offers two connectivity checks.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PhotoPrefs {
    public static int sCount;
    private static String sController;
    private static PhotoPrefs sInstance;

    private long aid = -1;
    private String title = "手机相册";
    private int quality = 2;
    private String prefsName = "photoInfo";

    /**
     * Created lazily on the first call; later calls return that same object.
     */
    public static PhotoPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new PhotoPrefs();
        }
        return sInstance;
    }

    public static void setController(String controller) {
        PhotoPrefs.sController = controller;
    }

    /**
     * Resets memory only, while clear wipes the stored file first. Quality becomes 1 here,
     * whereas a new instance starts at 2.
     */
    private void reset() {
        aid = -1;
        title = "手机相册";
        quality = 1;
        sCount = 0;
        sController = null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        } else {
            return cm.getActiveNetworkInfo().isAvailable();
        }
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        if (prefs != null) {
            // save always writes session_key, so its presence shows that save has run at least
            // once; if it is absent, the fields keep their current values.
            if (prefs.getString("session_key", null) != null) {
                aid = prefs.getLong("aid", this.aid);
                title = prefs.getString("title", this.title);
                quality = prefs.getInt("quality", this.quality);
                sController = prefs.getString("Up_Load_Controller_Path",
                        sController);
                sCount = prefs.getInt("upload_Ok_nums", 0);
                // Example: a stored empty path becomes null and the stored count is kept, while a
                // non-empty path is kept and resets the count to 0.
                if (ServiceController.isEmptyPath(sController)) {
                    sController = null;
                } else {
                    sCount = 0;
                }
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAid() {
        return aid;
    }

    public void save(Context context) {
        SharedPreferences.Editor editor;
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            // The marker value itself is never read back; load only checks that the key exists.
            editor.putString("session_key", "aa");
            editor.putLong("aid", aid);
            editor.putString("title", title);
            editor.putInt("quality", quality);
            editor.putString("Up_Load_Controller_Path", sController);
            editor.putInt("upload_Ok_nums", sCount);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    public String getTitle() {
        return title;
    }

    public void clear(Context context) {
        SharedPreferences.Editor editor;
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
            editor.clear().commit();
            // Memory is reset only when the preferences object is non-null, and only after the
            // cleared file has been committed.
            reset();
        }
    }

    public int getQuality() {
        return quality;
    }

    public boolean isWifiOrUnknown(Context context) {
        boolean result;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as true here, unlike isNetworkAvailable; any type other than
        // Wi-Fi, such as mobile data, gives false.
        if (info == null) {
            result = true;
        } else {
            result = (info.getType() == ConnectivityManager.TYPE_WIFI);
        }
        return result;
    }
}
