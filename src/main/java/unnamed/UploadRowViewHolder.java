/*
 * Groups the views of one upload row in package-private, mutable fields, with only the page
 * reference final. Every view field reads as null until it is filled, so code that uses a holder
 * must run after those assignments.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Meltavex.EditPhoto.ImageView_flay;

/**
 * Views of one upload list row. Only owner is set here; the caller assigns the rest.
 */
final class UploadRowViewHolder
{
    ImageButton leftButton;
    LinearLayout actionLayout;
    TextView statusView;
    ImageButton rightButton;
    LinearLayout footerLayout;
    /**
     * Uses the same custom ImageView_flay type that UploadListHandler casts tagged row views to
     * when it shows loaded thumbnails.
     */
    ImageView_flay photoView;
    ProgressBar progressBar;
    LinearLayout bodyLayout;
    TextView titleView;
    final UploadListPage owner;

    UploadRowViewHolder(UploadListPage page)
    {
        this.owner = page;
    }
}
