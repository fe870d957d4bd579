/*
 * Launches BrowserActivity the same way as the feedback listener, but with helpAction, and the
 * host may be any BasePresenter.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.Meltavex.Browser.BrowserActivity;

class OpenHelpClickListener implements View.OnClickListener {
    final BasePresenter host;

    OpenHelpClickListener( final BasePresenter page ) {

        this.host = page;
    }

    public void onClick( final View target ) {
        final Intent intent = new Intent( BrowserActivity.helpAction );

        intent.setClass( host.activity, BrowserActivity.class );
        host.activity.startActivity( intent );
    }
}
