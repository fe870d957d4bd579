/*
 * Fills a help panel with a title, a cancel button and scrolling help text. bindViews stores the
 * three views and wires the cancel click. onCreate then sets the texts from string resources and
 * replaces the content layout's children with a scroll view wrapping one text view. bindViews must
 * run before onCreate, because onCreate dereferences all three fields.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.R;

/*
 * 
 * 维护的布局有标题、内容、button
 * 
 * */
public class HelpPanel extends BasePresenter
{

    private LinearLayout contentLayout;
    private TextView titleView;
    private Button cancelButton;

    public HelpPanel(MonitoredActivity activity)
    {
        super(activity);
        activity.hideSoftKeyboard();
    }

    @Override
    public void release()
    {
    }

    public void bindViews(TextView title, Button cancel, LinearLayout layout)
    {
        this.cancelButton = cancel;
        this.titleView = title;
        this.contentLayout = layout;
        cancelButton.setOnClickListener(new ClickHandler(this));

    }

    @Override
    public void onCreate(MonitoredActivity activity)
    {
        super.onCreate(activity);
        cancelButton.setText(resources.getString(R.string.help_cancel));
        titleView.setText(resources.getString(R.string.help_title));
        // Clears the layout first, so running onCreate again replaces the scroll view instead of
        // stacking a second one.
        contentLayout.removeAllViews();
        contentLayout.setBackgroundResource(R.drawable.help_background);
        ScrollView sv = new ScrollView(activity);
        sv.setPadding(2, 10, 2, 10);

        TextView helpTextView = new TextView(activity);

        // The help text is the first string, the literal "20", then the second string, joined with
        // no separators.
        String content = resources.getString(R.string.help_content1) + "20"
                + resources.getString(R.string.help_content2);// 内容
        helpTextView.setText(content);

        // These parameters go on the scroll view, not the text view: full width, wrapped height,
        // centred.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        sv.addView(helpTextView);
        sv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        sv.setLayoutParams(params);
        contentLayout.addView(sv);

    }
}
