package unnamed;

import android.content.Intent;

import com.Meltavex.Browser.BrowserActivity;

/**
 * Lets the browser launch be posted as a Runnable. It opens BrowserActivity with netalbumAction
 * from the owner's mainActivity.
 */
class BrowserLaunchTask implements Runnable {
    final NativeAlbumPresenter owner;

    BrowserLaunchTask(NativeAlbumPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(BrowserActivity.netalbumAction);
        intent.setClass(this.owner.mainActivity, BrowserActivity.class);
        this.owner.mainActivity.startActivity(intent);
    }
}
