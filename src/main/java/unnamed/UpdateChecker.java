/*
 * Asks a server for update information as soon as it is built. The constructor registers for
 * lifecycle events, builds a signed request body and sends it through the application's photo
 * cache service, tagged with arg 1. onImageLoaded receives the reply, and arg 1 makes it silent,
 * so failures raise no toast. A good reply goes to applyUpdateInfo, which saves lastTag to shared
 * preferences and then shows a one- or two-button dialog or a toast, depending on type. onPause
 * cancels a pending request.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class UpdateChecker extends EmptyActivityCallback implements ImageLoadCallback
{
    private final boolean silent = false;
    private MonitoredActivity activity;
    private NetworkRequester service;
    private HttpFetchTask request;

    private String lastTag;
    /**
     * Name of the shared-preferences file that holds the lastTag string.
     */
    private String prefName = "flaylastTag";

    public UpdateChecker(MonitoredActivity ctx)
    {
        this.activity = ctx;
        activity.addListener(this);
        service = MyApplication.getInstance().getPhotoCache();
        if (service != null)
        {
            TaskMessage message = new TaskMessage();
            message.arg = 1;
            byte requestBody[] = buildRequestBody(true, ctx.getResources().getString(R.string.version));
            // Kept so onPause can cancel it; once it is null, onImageLoaded ignores the reply.
            request = service.sendRequest(this, requestBody, message);
        }
    }

    private void applyUpdateInfo(ApiResponse resp, boolean silent)
    {
        // type picks the UI: 1 gives a one-button dialog, 2 a two-button dialog, and 0 a toast
        // unless silent; any other value shows nothing.
        int type = (int)resp.getLong("type");
        String info = resp.getString("info");
        String url = resp.getString("url");
        lastTag = resp.getString("lastTag");
        // Saved before any UI, so the tag persists whatever the type is; saveLastTag skips a null
        // tag.
        saveLastTag();
        ApiResponse configInfo = resp.getObject("configInfo");
        String title = "";
        String leftStr = "确定";
        String rightStr = "取消";
        if (configInfo != null)
        {
            String left = configInfo.getString("leftKey");
            String right = configInfo.getString("rightKey");
            // Missing or empty button labels fall back to the defaults.
            leftStr = (left == null || left.equals("")) ? "确定" : left;
            rightStr = (right == null || right.equals("")) ? "取消" : right;
            title = configInfo.getString("title");
        }
        switch (type)
        {
        case 1:
            OpenUrlRunnable run = new OpenUrlRunnable(this, url);
            UiUtils.showConfirmDialog(activity, title, info, leftStr, run, null, null, null, null);
            return;

        case 2:
            TwoButtonOpenUrlRunnable r = new TwoButtonOpenUrlRunnable(this, url);
            UiUtils.showConfirmDialog(activity, title, info, leftStr, r, null, null, rightStr, null);
            break;

        case 0:
            if (silent)
            {
                return;
            } else
            {
                UiUtils.showToast(activity, info, 2000, null);
            }
            break;
        }
    }

    /**
     * Returns null when there is no UserSession; otherwise it returns the signed query as UTF-8
     * bytes. values and params are parallel arrays, where values[i] belongs to the key params[i],
     * so both must change together and keep the same order.
     */
    private byte[] buildRequestBody(boolean needStartupPage, String version)
    {
        byte value[] = null;
        UserSession session = UserSession.getInstance();
        if (session != null)
        {
            DeviceInfo device = DeviceInfo.getInstance(activity);
            String channel = activity.getResources().getString(R.string.from);
            String method = "phoneclient.getUpdateInfo";
            // call_id is the current time in milliseconds, written as decimal text.
            String callId = (new StringBuilder()).append(System.currentTimeMillis()).toString();
            String v = "1.0";
            String format = "JSON";
            String type = "0";
            String device_wide = "5";
            String subproperty = "0";
            String mobile_info = DeviceInfo.getUserAgent();
            String os = device.getOsVersion();
            String pubdate = "20110627";
            // Reloads the tag saved from the last reply, so the up=1 form sends it back.
            loadLastTag();
            String secretKey = session.getSecretKey();
            String sessionKey = session.getSessionKey();
            String params[] = null;
            String values[] = null;
            // The up=1 form adds lastTag and has 16 pairs; the up=0 form sends 15 and no tag. The
            // constructor always passes true.
            if (needStartupPage)
            {
                values = new String[] {
                    ApiRequestSigner.apiSecret, method, callId, v, sessionKey, format, type, device_wide, subproperty, version, 
                    channel, mobile_info, os, pubdate, "1", lastTag
                };
                params = new String[] {
                    "api_key", "method", "call_id", "v", "session_key", "format", "name", "property", "subproperty", "version", 
                    "channelId", "ua", "os", "pubdate", "up", "lastTag"
                };
            } else
            {
                values = new String[] {
                    ApiRequestSigner.apiSecret, method, callId, v, sessionKey, format, type, device_wide, subproperty, version, 
                    channel, mobile_info, os, pubdate, "0"
                };
                params = new String[] {
                    "api_key", "method", "call_id", "v", "session_key", "format", "name", "property", "subproperty", "version", 
                    "channelId", "ua", "os", "pubdate", "up"
                };
            }
            String query = ApiRequestSigner.buildSignedQuery(params, values, secretKey, ApiRequestSigner.buildClientInfo(device));
            try
            {
                value = query.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a standard charset on every Java platform, so this fallback does not
                // run in practice.
                value = query.getBytes();
            }
        }
        return value;
    }

    private boolean loadLastTag()
    {
        android.content.SharedPreferences pref = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (pref == null)
            return false;
        // Falls back to an empty string when nothing has been saved yet.
        lastTag = pref.getString("lastTag", "");
        return true;
    }

    @Override
    public void onImageLoaded(TaskMessage message)
    {
        // Also returns when onPause has already cleared request.
        if (service == null || request == null)
            return;
        CacheResult result = service.getResponse(message);
        TaskMessage sent = service.getRequest(message);
        boolean silent = false;
        // A missing sent message, or arg 1 as the constructor uses, makes the reply silent: no
        // error toasts, and type 0 shows nothing.
        if (sent == null || sent.arg == 1)
            silent = true;
        // Only code 3 carries an ApiResponse in data; any other code carries a String description.
        if (result.code != 3)
        {
            String description = (String)result.data;
            if (!silent)
                UiUtils.showToast(activity, description, 2000, null);
        } else
        {
            ApiResponse resp = (ApiResponse)result.data;
            // An API error message, if there is one, is toasted instead of applying the update
            // info.
            String error = SingletonErrorMessages.getInstance().getErrorMessage(resp);
            if (error == null)
            {
                applyUpdateInfo(resp, silent);
            } else
            if (!silent)
                UiUtils.showToast(activity, error, 2000, null);
        }
    }

    public void saveLastTag()
    {
        if (lastTag != null)
        {
            android.content.SharedPreferences setting = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = setting.edit();
            editor.putString("lastTag", lastTag);
            // commit writes to disk at once, on the calling thread.
            editor.commit();
        }
    }

    @Override
    public void onStop(MonitoredActivity activity)
    {
    }

    @Override
    public void onPause(MonitoredActivity activity)
    {
        if (request != null)
        {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onDestroy(MonitoredActivity activity)
    {
    }
}
