/*
 * Runs one image load for ImageCache as a cancellable task. On a disk-cache hit, execute answers
 * at once. Otherwise it builds a TaskRequest and runs an HttpFetchTask directly on the current
 * thread, and that task's result goes to the cache. onStart and cancel reach that fetch only after
 * execute has created it.
 */
package unnamed;

/**
 * One thumbnail load for ImageCache: the bytes come from the disk cache when it holds the url,
 * else a GET through HttpFetchTask reports to the ImageCache with extra {callback, url, request}.
 */
class ImageFetchTask extends CancellableTask {
    final ImageCache cache;
    final ImageLoadCallback callback;
    final TaskMessage request;
    final String url;
    private HttpFetchTask fetchTask;

    ImageFetchTask(ImageCache imageCache, ImageLoadCallback imageLoadCallback, TaskMessage taskMessage, String url) {
        super();
        this.cache = imageCache;
        this.callback = imageLoadCallback;
        this.request = taskMessage;
        this.url = url;
    }

    @Override
    public void execute() {
        byte[] data = this.cache.diskCache.get(this.url);
        if (data != null) {
            // On a hit, fetchTask is never created, so later onStart and cancel calls do no more
            // than the base class.
            this.cache.deliverResult(this.callback, data, this.request, null);
            return;
        }
        TaskRequest taskRequest = new TaskRequest();
        taskRequest.setTextRequest(this.url, 1, new Object[] { this.callback, this.url, this.request });
        this.fetchTask = new HttpFetchTask(this.cache, taskRequest, this.cache.context);
        // The fetch is executed inline rather than submitted, so execute returns only after it
        // does.
        this.fetchTask.execute();
    }

    @Override
    public void onStart() {
        if (this.fetchTask != null) {
            this.fetchTask.onStart();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void cancel() {
        super.cancel();
        // This is null before execute or after a disk hit.
        if (this.fetchTask != null) {
            this.fetchTask.cancel();
        }
    }
}
