/*
 * A cancellable task that checks connectivity, sends one HTTP request through HttpRequester and
 * reports a CacheResult code to its listener. On HTTP 200 the body is delivered as a byte array or
 * as an unread InputStream, chosen by request.code. Once cancelled is set, no result is posted.
 * cancel aborts the client in flight, and onStart releases it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class HttpFetchTask extends CancellableTask {
    private TaskListener listener;
    private TaskRequest request;
    private HttpRequester httpClient;
    private final boolean cacheSave;
    private Context context;
    
    public HttpFetchTask(TaskListener listener, TaskRequest request, Context context) {
        super();
        this.cacheSave = false;
        this.listener = listener;
        this.request = request;
        this.context = context;
    }
    
    /**
     * Returns null when cancelled, when there is no entity, or when getContent throws.
     */
    private InputStream readStream(HttpResponse response) {
		InputStream result = null;
		if (cancelled) {
			return null;
		}
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		try {
			result= entity.getContent();
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Every outcome passes through here, so a cancelled task never reaches the listener;
	 * request.extra is passed back so the listener can match the request.
	 */
	private void postResult(int code, Object result) {
		if (!cancelled) {
			CacheResult cacheResult = new CacheResult();
			cacheResult.code = code;
			cacheResult.data = result;
			listener.onLoadComplete(cacheResult, this, request.extra);
		}
	}

	/**
	 * getActiveNetworkInfo is null when there is no default network, which counts as unavailable.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity.getActiveNetworkInfo() == null ? false
				: connectivity.getActiveNetworkInfo().isAvailable();
	}

    // result codes: 1 no network, 2 bad request, 3 success, 4 http failure, 5 no data
    @Override
	public void execute() {
		if (!isNetworkAvailable()) {
		    postResult(1, null);
		    return;
		}
		if ((request == null) || (request.url == null)) {
			postResult(2, null);
			return;
		}
		MultipartForm form = null;
		HttpResponse response = null;
		httpClient = HttpRequester.create(context);
		// request types: 1 GET, 2 POST bytes, 3 POST entity
		switch (this.request.type) {
		case 1:
			response = httpClient.get(request.url);
			break;
		case 3:
			form = ((MultipartForm) request.body);
			response = httpClient.post(request.url, form);
			break;
		case 2:
			response = httpClient.postBytes(request.url, (byte[]) request.body);
			break;
		}
		// An unknown request type also leaves response null. After reporting 4, the client is released
		// through onStart, then the task waits 500 ms.
		if (response == null) {
		    postResult(4, null);
			this.onStart();
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}

		} else {
			if (form != null) {
			    // Progress goes to 80 once a response arrives and to 90 after the status is read;
			    // the form is set only for type 3 requests.
			    form.setProgress(80,
						false, false);
			}
			int code = (response.getStatusLine().getStatusCode());
			if (form != null) {
			    form.setProgress(90,
						false, false);
			}
			if (cancelled) {
				return;
			}
			// Only 200 counts as success; every other status reports 4.
			switch (code) {
			case HttpStatus.SC_OK: {
				InputStream stream = null;
				// Code 1 buffers the whole body into bytes. Code 2 hands over the live entity
				// stream. Any other code posts nothing.
				switch (this.request.code) {
				case 1:
					byte[] bytes = null;
					try {
						bytes = EntityUtils.toByteArray(response.getEntity());
					} catch (IOException ex) {
					}
					if (bytes == null) {
					    postResult(5, null);
					} else {
					    postResult(3, bytes);
					}
					break;
				case 2:
					stream = readStream(response);
					if (stream == null) {
					    postResult(5, null);
					} else {
					    postResult(3, stream);
					}
					break;
				}
			}
				break;
			default:
			    postResult(4, null);
				break;
			}
		}
		
	}
	
    @Override
    public void onStart() {
        if(httpClient!=null){
            httpClient.release();
            httpClient = null;
        }
    }
    
    @Override
	public void onFinish() {
		
	}
	
    /**
     * Only the first call aborts; the cancelled flag also keeps later postResult calls quiet.
     */
    @Override
	public void cancel() {
		if (!cancelled) {
			super.cancel();
			if (httpClient != null) {
				httpClient.abort();
			}
		}
	}
    
    public TaskRequest getRequest(){
        return request;
    }
}
