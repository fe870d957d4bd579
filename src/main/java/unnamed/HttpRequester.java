/*
 * Wraps Apache HttpClient to send one GET, multipart POST or raw-bytes POST per call, each on a
 * fresh client whose timeouts depend on whether it uploads. Each call stores its request and its
 * client's connection manager, so release() can abort the request and shut the manager down.
 * abort() only raises a flag. The request methods check that flag before and after executing, and
 * if it is set they release and return null. Because exceptions are caught, a null result means
 * either an abort or a failure.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

class HttpRequester
{

    private HttpRequestBase currentRequest;
    private Context context;
    /**
     * Set only by abort() and never cleared, so once it is set every later request on this
     * instance returns null.
     */
    private boolean aborted;
    /**
     * Makes release() act once; later calls return at once, even after a new request has been
     * made.
     */
    private boolean closed;
    private ClientConnectionManager connManager;

    private HttpRequester(Context context)
    {
        this.context = context;
    }

    /**
     * Timeouts are in milliseconds. Uploads get 90000 socket and connect timeouts and a 32768-byte
     * buffer; other requests get 30000 socket, 45000 connect and 8192 bytes.
     */
    private HttpClient createClient(boolean upload)
    {
        BasicHttpParams params = new BasicHttpParams();
        if (upload)
        {
            params.setIntParameter("http.socket.timeout", 90000);
            params.setIntParameter("http.connection.timeout", 90000);
            params.setIntParameter("http.socket.buffer-size", 32768);
        }
        else
        {
            params.setIntParameter("http.socket.timeout", 30000);
            params.setIntParameter("http.connection.timeout", 45000);
            params.setIntParameter("http.socket.buffer-size", 8192);
        }
        DefaultHttpClient client = new DefaultHttpClient(params);
        // getActiveNetworkInfo gives null when no network is active; the null check then skips the
        // proxy step.
        NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // On any active network other than Wi-Fi, the system default proxy is used if one is set.
        if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI)
        {
            String proxy = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (proxy != null)
                params.setParameter("http.route.default-proxy", new HttpHost(
                        proxy, port));
        }
        return client;
    }

    /**
     * Rejects a null context here because createClient later calls getSystemService on it.
     */
    static HttpRequester create(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException(
                    "FileTools  Ini()  context==null  ");
        }
        else
        {
            return new HttpRequester(context);
        }
    }

    HttpResponse get(String url)
    {
        HttpClient httpclient = createClient(false);
        connManager = httpclient.getConnectionManager();
        HttpRequestBase request = new HttpGet(url);
        currentRequest = request;
        request.setHeader("Referer", "http://www.photo-community.example/");
        // Asks the server to close the connection after the response.
        request.setHeader("Connection", "close");
        // Checked before executing, so an earlier abort() skips the network call; release() aborts
        // the unsent request and shuts down this client's manager.
        if (aborted)
        {
            release();
            return null;
        }
        HttpResponse response = null;

        try
        {
            response = httpclient.execute(request);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        // A second check drops a response that finished after abort() was called.
        if (aborted)
        {
            release();
            return null;
        }
        else
        {
            return response;
        }
    }

    HttpResponse post(String location, MultipartForm multipartEntity)
    {
        HttpClient client = createClient(true);
        connManager = client.getConnectionManager();
        HttpPost requestPost = new HttpPost(location);
        currentRequest = requestPost;
        requestPost.addHeader("Connection", "keep-alive");
        requestPost.addHeader("Accept", "*/*");
        // The header uses the form's own boundary so the server can split the parts.
        requestPost.setHeader("Content-Type",
                "multipart/form-data; charset=UTF-8;boundary="
                        + multipartEntity.getBoundary());
        requestPost.setEntity(multipartEntity);
        // Drops any Expect header set on the request so far.
        requestPost.removeHeaders("Expect");
        if (aborted)
        {
            release();
            return null;
        }

        HttpResponse response = null;
        try
        {
            response = client.execute(requestPost);
        }
        catch (Exception e)
        {
            // Unlike get, failures here are not printed.
            return null;
        }
        if (aborted)
        {
            release();
            return null;
        }
        else
        {
            return response;
        }

    }

    HttpResponse postBytes(String url, byte body[])
    {
        HttpClient httpclient = createClient(true);
        connManager = httpclient.getConnectionManager();
        HttpPost request = new HttpPost(url);
        currentRequest = request;
        // The bytes are sent as given, so the caller must already have encoded them as a form
        // query matching the Content-Type below.
        request.setEntity(new ByteArrayEntity(body));
        request.setHeader("Connection", "close");
        request.setHeader("Content-Type",
                "application/x-www-form-urlencoded; charset=UTF-8");
        if (aborted)
        {
            release();
            return null;
        }
        HttpResponse response = null;
        try
        {
            response = httpclient.execute(request);
        }
        catch (Exception e)
        {
            return null;
        }
        if (aborted)
        {
            release();
            return null;
        }
        else
        {
            return response;
        }
    }

    void abort()
    {
        aborted = true;
    }

    /**
     * Aborting first stops any transfer in progress; shutting down the manager then frees its
     * connections.
     */
    void release()
    {
        if (closed)
            return;
        if (currentRequest != null)
            currentRequest.abort();
        if (connManager != null)
            connManager.shutdown();// 断开链接
        closed = true;
    }
}
