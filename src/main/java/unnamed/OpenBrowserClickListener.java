/*
 * setClass makes the intent explicit, so it starts BrowserActivity itself while still carrying
 * feedbackAction as its action.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.Meltavex.Browser.BrowserActivity;

class OpenBrowserClickListener implements View.OnClickListener {
    final FriendsPresenter host;

    OpenBrowserClickListener( final FriendsPresenter page ) {

        this.host = page;
    }

    public void onClick( final View target ) {
        final Intent intent = new Intent( BrowserActivity.feedbackAction );

        intent.setClass( host.activity, BrowserActivity.class );
        host.activity.startActivity( intent );
    }
}
