/*
 * Shows the main screen's guide page. onCreate resets the activity's title and content and fills
 * the first container with the guide layout and its help button. It fills the second container
 * with a full-size instruction image, scaled to fit and aligned to the bottom, and then asks the
 * main activity to restore its previous page.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.R;

public class MainGuideController extends BasePresenter {

    private Main_Block_Activity mainActivity;

    /**
     * Keeps the activity with its Main_Block_Activity type so that restorePreviousPage can be
     * called on it; the base class also receives it.
     */
    public MainGuideController(Main_Block_Activity activity, ViewGroup primaryContainer, ViewGroup secondaryContainer) {
        super(activity, primaryContainer, secondaryContainer);
        this.mainActivity = activity;

    }

    @Override
    public void release() {

    }

    @Override
    public void onCreate(MonitoredActivity activity) {
        super.onCreate(activity);
        activity.resetTitle();
        activity.resetContent();

        // Both containers are emptied before they are filled, so calling onCreate again does not
        // stack views.
        container.removeAllViews();
        View view = inflater.inflate(R.layout.main_guidepage, container, false);

        ImageButton helpButton = (ImageButton) view.findViewById(R.id.title_help);
        container.addView(view);
        // The listener is given this controller rather than the activity.
        helpButton.setOnClickListener(new OpenHelpClickListener(this));

        secondContainer.removeAllViews();
        ImageView guideImage = new ImageView(activity);
        guideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.BOTTOM;
        guideImage.setLayoutParams(params);
        guideImage.setImageResource(R.drawable.instruction);

        secondContainer.addView(guideImage);

        // Runs last, after both containers are filled.
        mainActivity.restorePreviousPage();
    }

}
