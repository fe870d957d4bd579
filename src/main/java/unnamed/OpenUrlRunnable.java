/*
 * When run, asks the application singleton to open the URL given at construction; UpdateChecker
 * uses it as a dialog button action.
 */
package unnamed;

import com.quariro.photo.Base.MyApplication;

class OpenUrlRunnable implements Runnable
{
    final UpdateChecker updater;
    final String url;

    OpenUrlRunnable(UpdateChecker checker, String url)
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
