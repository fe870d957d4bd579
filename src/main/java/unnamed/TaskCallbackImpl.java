/*
 * Receives upload task events for an UploadListAdapter. onEvent(Object) and onFlag store a result
 * and a status flag. The no-argument onEvent then refreshes the adapter and sends message 200 to
 * its handler when the flag is set. onMessage shows a toast.
 */
package unnamed;

class TaskCallbackImpl implements DataSink
{
    final UploadListAdapter owner;

    TaskCallbackImpl(UploadListAdapter adapter)
    {
        this.owner = adapter;
    }

    private Object result;
    private boolean statusChanged;

    @Override
    public void onEvent()
    {
        // The adapter's loading flag stops nested refreshes and is cleared again on both paths.
        if (owner.loading)
            return;
        owner.loading = true;
        if (result == null)
            owner.loading = false;
        else
        {
            owner.sendRefresh(false);
            if (statusChanged)
                owner.handler.sendEmptyMessage(200);
            owner.loading = false;
        }
    }

    @Override
    public void onEvent(Object obj)
    {
        result = obj;
    }

    /**
     * Cancels any current toast, then shows the message for 2000 only while the image cache is
     * open and the list view is on screen.
     */
    @Override
    public void onMessage(String msg)
    {
        if (owner.manager.mainActivity != null)
            owner.manager.mainActivity.cancelToast();
        if (owner.imageCache != null
                && !owner.imageCache.isClosed()
                && (owner.manager.listView != null && owner.manager.listView
                        .isShown()))
            UiUtils.showToast(owner.manager.mainActivity, msg, 2000, null);
    }

    @Override
    public void onFlag(boolean flag)
    {
        statusChanged = flag;
    }
}
