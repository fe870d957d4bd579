/*
 * Builds and caches one DeviceInfo holding the model, OS version, app version, channel and Android
 * ID, filled by createDeviceInfo on the first getInstance call. Each later getInstance call
 * re-reads the GSM cell ID, so that value follows the latest call while the others stay as first
 * read. Callers set the screen size and user agent separately; nothing here reads them from the
 * device.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.quariro.photo.R;

/**
 * Holds device descriptors. The screen width and height and the user agent are static, so every
 * instance shares them.
 */
public class DeviceInfo {
    private static DeviceInfo instance = null;
    /**
     * Both stay zero until setScreenHeight and setScreenWidth are called.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    private String deviceId;
    private String channelId;
    private String model;
    private String osVersion;
    private String appVersion;
    private int cellId;
    private static String userAgent;

    static final DeviceInfo createDeviceInfo(Context ctx) {
        DeviceInfo info = new DeviceInfo();

        info.setModel(android.os.Build.MODEL);
        // Joins the SDK string and the release name with an underscore; for example, SDK "8" and
        // release "2.2" give "8_2.2".
        info.setOsVersion(android.os.Build.VERSION.SDK + "_" + android.os.Build.VERSION.RELEASE);
        info.setAppVersion("1.0.2");
        // The channel comes from the R.string.from resource, with the fixed default used when the
        // lookup yields null.
        String channelId = ctx.getResources().getString(R.string.from);
        if (channelId == null) channelId = "9100301";
        info.setChannelId(channelId);

        // Uses the ANDROID_ID secure setting as the device identifier.
        info.setDeviceId(android.provider.Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        return info;
    }

    public static final DeviceInfo getInstance(Context ctx) {
        if (instance == null) {
            instance = createDeviceInfo(ctx);
        }
        // Runs on every call, not only the first, so the cached instance's cell ID is refreshed
        // each time.
        instance.setCellId(readCellId(ctx));

        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * An instance getter over a static field, so every instance reports the same value.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        DeviceInfo.screenHeight = screenHeight;
    }
    public static void setScreenWidth(int screenWidth) {
        DeviceInfo.screenWidth = screenWidth;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Gives 0 when there is no telephony service, no location, or a non-GSM location. Otherwise it
     * gives the GSM cell ID, which getCid reports as -1 when unknown.
     */
    private static int readCellId(Context ctx) {
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int cellId = 0;
        if (tm != null) {
            CellLocation cellLocation = tm.getCellLocation();
            if (cellLocation != null && cellLocation instanceof GsmCellLocation) {
                GsmCellLocation loc = (GsmCellLocation) cellLocation;

                cellId = loc.getCid();
            }
        }
        return cellId;
    }

    public int getCellId() {
        return cellId;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    /**
     * Static and never reset by createDeviceInfo, so the user agent outlives any instance.
     */
    public static void setUserAgent(String userAgent) {
        DeviceInfo.userAgent = userAgent;
    }

    public static String getUserAgent() {
        return userAgent;
    }
}
