/*
 * Builds the account page into the two containers held by BasePresenter. onCreate empties both,
 * adds a title with the signed-in user's name, and adds a body whose buttons get listeners built
 * around this presenter. refreshState is where the logout path ends: it clears the stored session
 * and the photo settings, then restarts Main_Block_Activity with the guide action.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.R;

/**
 * Account page (tab 5, page 40): the user's name in the title container and the logout, feedback
 * and help buttons in the body container. The logout tasks and the button listeners work on it.
 */
public class FriendsPresenter extends BasePresenter {

    /**
     * The same activity the base class holds, typed as Main_Block_Activity for restorePreviousPage
     * and refreshState.
     */
    Main_Block_Activity mainActivity;

    public FriendsPresenter(Main_Block_Activity activity, ViewGroup titleContainer, ViewGroup bodyContainer) {
        super(activity, titleContainer, bodyContainer);
        this.mainActivity = activity;
    }

    /**
     * After logout: wipes the saved session and the photo settings, then brings the main screen
     * back with the guide page.
     */
    final void refreshState() {
        // Session and settings are cleared before the intent is sent, so the restarted main screen
        // finds no saved session.
        UserSession.clearSession(activity);
        PhotoPrefs.getInstance().clear(activity);
        Intent intent = new Intent(Main_Block_Activity.ACTION_GUIDE_PAGE);
        // setClass makes the intent explicit, and the guide action selects the page
        // Main_Block_Activity shows.
        intent.setClass(activity, Main_Block_Activity.class);
        activity.startActivity(intent);
    }

    /**
     * Holds nothing that needs freeing; views are cleared on the next create.
     */
    @Override
    public void release() {
    }

    @Override
    public void onCreate(MonitoredActivity activity) {
        super.onCreate(activity);
        activity.resetTitle();
        activity.resetContent();

        // Both containers are emptied before inflating, so creating the page again never adds a
        // second copy.
        container.removeAllViews();
        View titleView = inflater.inflate(R.layout.main_native_album_title, container, false);
        UserSession session = UserSession.getInstance();
        // With no session the account label keeps the layout's own text.
        if (session != null) {
            ((TextView) titleView.findViewById(R.id.lblAccount)).setText(session.getUserName());
        }
        container.addView(titleView);

        secondContainer.removeAllViews();
        View page = inflater.inflate(R.layout.main_account_page, secondContainer, false);
        page.findViewById(R.id.account_logout).setOnClickListener(new LogoutClickListener(this));
        page.findViewById(R.id.account_feedback).setOnClickListener(new OpenBrowserClickListener(this));
        page.findViewById(R.id.account_help).setOnClickListener(new OpenHelpClickListener(this));
        secondContainer.addView(page);

        // Called after both containers are built.
        mainActivity.restorePreviousPage();
    }
}
