/*
 * Sends signed API requests and photo uploads through lazily created worker pools and turns each
 * response into a message for an ImageLoadCallback. Outgoing messages carry obj {request,
 * callback}; onLoadComplete maps the status code to an error string or decodes and parses the
 * body, then rewrites that same message to what 10 with obj {request, result}, which getRequest
 * and getResponse read. A news request (what 5) held in activeRequest is resent after each
 * completion until it is cancelled. cancelAll stops every pool that has been created.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NetworkRequester implements TaskListener
{
    private HttpFetchTask pendingRequest;
    private WorkerPool newsLoader;
    private WorkerPool photoLoader;
    private WorkerPool uploadLoader;
    private WorkerHandle avatarLoader;
    private final boolean useCache;
    private final boolean retryOnFail;
    private WorkerHandle activeLoader;
    private HttpFetchTask activeRequest;
    private Context context;
    private final int typeAvatar;
    private final int typeNews;
    private final int typeUpload;
    private final int typeThumb;
    private final int typePhoto;
    private final String imageHost;
    
    public NetworkRequester(final Context context) {
        this.useCache = false;
        this.retryOnFail = false;
        this.typeAvatar = 1;
        this.typeNews = 3;
        this.typeUpload = 2;
        this.typeThumb = 4;
        this.typePhoto = 5;
        this.imageHost = "http://img.m.renren.com:80";
        this.context = context;
    }
    
    /**
     * Acts only on news messages while a news request is active; for any other message it does
     * nothing.
     */
    private void finishActive(final TaskMessage taskMessage, final boolean isNews) {
        if (isNews && this.activeRequest != null) {
            // A cancelled news request ends the repetition: its loader is stopped and both
            // references are cleared.
            if (this.activeRequest.isCancelled()) {
                this.activeLoader.stop();
                this.activeLoader = null;
                this.activeRequest = null;
            }
            else {
                // resend the news request with a fresh body
                this.activeRequest.reset();
                // The body is rebuilt, which gives it a new call_id from the current time; with no
                // session the body becomes null.
                this.activeRequest.getRequest().setBody(this.buildNewsRequest());
                this.activeLoader.submit(this.activeRequest, taskMessage.arg);
            }
        }
    }
    
    /**
     * Returns null without a session. Otherwise it signs a news list query for page 1 with 15
     * items, where reflash is always "0" because useCache is always false, and encodes it as
     * UTF-8, falling back to the platform charset.
     */
    private byte[] buildNewsRequest() {
        final UserSession session = UserSession.getInstance();
        if (session == null) {
            return null;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final String query = ApiRequestSigner.buildSignedQuery(new String[] { "api_key", "method", "call_id", "v", "session_key", "format", "sub_types", "page", "page_size", "reflash" }, new String[] { ApiRequestSigner.apiSecret, "news.newsList", new StringBuilder().append("").append(currentTimeMillis).toString(), "1.0", session.getSessionKey(), "JSON", "14,15,16,17,18,24,25,27,28,36", new StringBuilder().append("").append(1).toString(), new StringBuilder().append("").append(15).toString(), this.useCache ? "1" : "0" }, session.getSecretKey(), ApiRequestSigner.buildClientInfo(DeviceInfo.getInstance(this.context)));
        try {
            return query.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            return query.getBytes();
        }
    }
    
    /**
     * Returns null for a missing callback or body. The body is posted to the host named by the
     * api.host system property, or the built-in default, with /api appended; the three-worker pool
     * is created on first use.
     */
    public HttpFetchTask sendRequest(final ImageLoadCallback imageLoadCallback, final byte[] body, final TaskMessage request) {
        if (imageLoadCallback == null || body == null) {
            return null;
        }
        final TaskRequest taskRequest = new TaskRequest();
        final TaskMessage message = new TaskMessage();
        message.what = 1;
        message.obj = new Object[] { request, imageLoadCallback };
        taskRequest.setBytesRequest(System.getProperty("api.host", "http://api.m.renren.com") + "/api", body, 1, message);
        if (this.photoLoader == null) {
            this.photoLoader = WorkerPool.create(this.context, 3);
        }
        return this.photoLoader.submit(this, taskRequest);
    }
    
    public HttpFetchTask uploadPhoto(final byte[] photoData, final String photoPath, final String albumId, final String caption, final DeviceInfo deviceInfo, final String photoIndex, final String photoTotal, final ImageLoadCallback imageLoadCallback, final TaskMessage request, final StateHandler stateHandler) {
        // Needs a callback and either in-memory data or a file path; the bytes win when both are
        // given. Returns null when there is no session or the file part cannot be added.
        if (imageLoadCallback == null || (photoData == null && photoPath == null)) {
            return null;
        }
        final UserSession session = UserSession.getInstance();
        if (session == null) {
            return null;
        }
        final String clientInfo = ApiRequestSigner.buildClientInfo(deviceInfo);
        final String[] keys = { "api_key", "call_id", "method", "session_key", "format", "aid", "caption", "upload_type", "v", "client_info", "photo_index", "photo_total", "sig" };
        final String[] values = { ApiRequestSigner.apiSecret, String.valueOf(System.currentTimeMillis()), "photos.uploadbin", session.getSessionKey(), "JSON", albumId, caption, "1", "1.0", clientInfo, photoIndex, photoTotal, "" };
        // every pair except "sig" is signed, values cut to 50 characters
        final String[] signPairs = new String[keys.length - 1];
        for (int i = 0; i < signPairs.length; ++i) {
            String value = values[i];
            // Only the signed copy is cut: an 80-character caption is signed from its first 50
            // characters but sent in full by addField below. A null value is signed as text, for
            // example "aid=null".
            if (value != null && value.length() > 50) {
                value = values[i].substring(0, 50);
            }
            signPairs[i] = keys[i] + "=" + value;
        }
        // The signature fills the last slot, which held "" until now, so the loop below sends it
        // as the sig field.
        values[values.length - 1] = ApiRequestSigner.signValues(signPairs, session.getSecretKey());
        final MultipartForm form = MultipartForm.create("UTF-8", this.context);
        form.setStateHandler(stateHandler);
        for (int j = 0; j < keys.length; ++j) {
            form.addField(keys[j], values[j]);
        }
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Date date = new Date();
        // A part built from bytes is named after today's date in yyyy-MM-dd form plus .jpg; a part
        // built from a path is given no name here.
        if (!((photoData != null) ? form.addFileData("data", photoData, dateFormat.format(date) + ".jpg", "image/jpg") : form.addFilePath("data", photoPath, "image/jpg"))) {
            return null;
        }
        form.finish();
        final TaskRequest taskRequest = new TaskRequest();
        final TaskMessage message = new TaskMessage();
        // what 4 sends the response through the JSON parsing branch of onLoadComplete.
        message.what = 4;
        message.obj = new Object[] { request, imageLoadCallback };
        taskRequest.setObjectRequest(System.getProperty("api.host", "http://api.m.renren.com") + "/api", form, 1, message);
        // A three-worker upload pool is created on first use unless createUploadLoader has already
        // set one.
        if (this.uploadLoader == null) {
            this.uploadLoader = WorkerPool.create(this.context, 3);
        }
        return this.uploadLoader.submit(this, taskRequest);
    }
    
    /**
     * Only messages with what 10 carry the {request, result} array; any other message gives null.
     */
    public TaskMessage getRequest(final TaskMessage taskMessage) {
        if (taskMessage.what != 10) {
            return null;
        }
        return (TaskMessage)((Object[])taskMessage.obj)[0];
    }

    /**
     * Replaces any existing upload pool; a negative count becomes 1, while zero is passed through
     * unchanged.
     */
    public WorkerPool createUploadLoader(int threadCount, final boolean flag) {
        if (threadCount < 0) {
            threadCount = 1;
        }
        return this.uploadLoader = WorkerPool.createWithFlag(this.context, threadCount, flag);
    }
    
    public void cancelAll() {
        if (this.photoLoader != null) {
            this.photoLoader.stopAll();
        }
        if (this.avatarLoader != null) {
            this.avatarLoader.stop();
        }
        if (this.uploadLoader != null) {
            this.uploadLoader.stopAll();
        }
        if (this.activeRequest != null) {
            this.activeRequest.onStart();
        }
        if (this.newsLoader != null) {
            this.newsLoader.stopAll();
        }
    }
    
    @Override
    public void onLoadComplete(final CacheResult cacheResult, final HttpFetchTask httpFetchTask, final Object extra) {
        final TaskMessage taskMessage = (TaskMessage)extra;
        final boolean isNews = taskMessage.what == 5;
        if (cacheResult == null) {
            this.finishActive(taskMessage, isNews);
            return;
        }
        switch (taskMessage.what) {
            case 2: {
                // For what 2, a response is delivered only when it comes from pendingRequest; any
                // other task's response is dropped silently.
                if (this.pendingRequest != httpFetchTask) {
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }
        String error;
        // Codes 1, 2, 4 and 5 become an error string, 3 means success, and any other code ends
        // without calling back.
        switch (cacheResult.code) {
            case 1: {
                error = "\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u624b\u673a\u7f51\u7edc\u8bbe\u7f6e...";
                break;
            }
            case 2: {
                error = "\u8bf7\u6c42\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a\uff01";
                break;
            }
            case 3: {
                error = null;
                break;
            }
            case 4: {
                error = "\u8bf7\u6c42\u6570\u636e\u9519\u8bef\uff01";
                break;
            }
            case 5: {
                error = "\u8fd4\u56de\u5185\u5bb9\u4e3a\u7a7a\uff01";
                break;
            }
            default: {
                this.finishActive(taskMessage, isNews);
                return;
            }
        }
        final Object[] params = (Object[])taskMessage.obj;
        final ImageLoadCallback imageLoadCallback = (ImageLoadCallback)params[1];
        // On error the message is rewritten in place: what becomes 10 and the callback slot in obj
        // is replaced by the result holding the error text, matching what getResponse reads; the
        // callback was taken from that slot before it is overwritten.
        if (error != null) {
            taskMessage.what = 10;
            cacheResult.data = error;
            params[1] = cacheResult;
            imageLoadCallback.onImageLoaded(taskMessage);
            this.finishActive(taskMessage, isNews);
            return;
        }
        byte[] data = (byte[])cacheResult.data;
        // If decoding throws, the raw bytes are used unchanged.
        try {
            data = ByteDecoder.decode(data);
        }
        catch (Exception ex) {}
        // Request types 1, 2, 4 and 5 expect JSON text, read as UTF-8 first; type 3 expects an
        // image, and a failed decode leaves data null. Unknown types return without calling back
        // or resending.
        switch (taskMessage.what) {
            case 1:
            case 2:
            case 4:
            case 5: {
                String text;
                try {
                    text = new String(data, "UTF-8");
                }
                catch (Exception ex) {
                    text = new String(data);
                }
                cacheResult.data = JsonValue.parseValue(text);
                break;
            }
            case 3: {
                cacheResult.data = (data != null) ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
                break;
            }
            default: {
                return;
            }
        }
        // Same in-place rewrite as the error path, so the callback always receives what 10 with
        // {request, result}.
        taskMessage.what = 10;
        params[1] = cacheResult;
        imageLoadCallback.onImageLoaded(taskMessage);
        this.finishActive(taskMessage, isNews);
    }
    
    /**
     * Returns the result element of the what 10 array described at getRequest.
     */
    public CacheResult getResponse(final TaskMessage taskMessage) {
        if (taskMessage.what != 10) {
            return null;
        }
        return (CacheResult)((Object[])taskMessage.obj)[1];
    }
}
