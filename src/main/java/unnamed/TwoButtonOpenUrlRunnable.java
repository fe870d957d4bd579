/*
 * Opens a link through the application singleton as a dialog button's action. The url is fixed
 * when the Runnable is built and is passed unchanged to openUrl.
 */
package unnamed;

import com.quariro.photo.Base.MyApplication;

/**
 * Same action as OpenUrlRunnable, used for the two-button dialog.
 */
class TwoButtonOpenUrlRunnable implements Runnable
{
    final UpdateChecker updater;
    final String url;

    TwoButtonOpenUrlRunnable(UpdateChecker checker, String url)
    {
        this.updater = checker;
        this.url = url;
    }

    @Override
    public void run()
    {
        MyApplication.getInstance().openUrl(url);
    }
}
