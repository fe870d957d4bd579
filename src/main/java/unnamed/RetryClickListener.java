package unnamed;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final WebPage host;

    RetryClickListener( final WebPage page ) {

        this.host = page;
    }

    /**
     * Reloads the page's stored retryUrl through its pageLoader.
     */
    public void onClick( final View target ) {
        host.pageLoader.reload( host.retryUrl );
    }
}
