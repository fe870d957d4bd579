/*
 * Click listener for a WebPage's cancel view. It reads the page's app and browser fields at click
 * time, not when it is built.
 */
package unnamed;

import android.view.View;

class WebPageCancelClickListener implements View.OnClickListener {
    final WebPage host;

    WebPageCancelClickListener( final WebPage page ) {

        this.host = page;
    }

    /**
     * The page's cancel button: the application closes the browser screen.
     */
    public void onClick( final View target ) {
        host.app.unregisterActivity( host.browser );
    }
}
