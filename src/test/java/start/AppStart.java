/*
 * Drives the app's start-up in Robolectric as a chain. launch builds the launcher activity. settle
 * advances the main looper in 100 ms steps until that activity starts another one. The loop then
 * builds the next activity from that intent, and stops when none arrives within about 3 s of real
 * time. texts walks the visible view tree, both for printing here and for assertions in other
 * tests. The optional system property seeds the session before the first activity exists, so the
 * splash already sees it.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part for the start: launches the manifest's launcher activity with the real
 * application, lets the splash's own delayed start run, follows each activity that the app starts
 * and prints which screen shows and its visible texts (and the ids of views without text). Run: mvn -q test -Dtest=AppStart
 * (add -Dsaved.session=KEY to start with a session saved in prefs user_info).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The property is optional. When it is absent, preferences are left as they are and the
        // start runs without a saved session.
        String savedKey = System.getProperty("saved.session");
        if (savedKey != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
                    .putString("session_key", savedKey).commit();
        }
        launch(true);
    }

    /** Launches the app and returns the last activity it shows, with its page built. */
    public static Activity launch(boolean print) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity. A null intent would skip the loop and make
        // launch return null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // setup runs the activity through create, start, resume and visible, so its page is
            // built before settle runs. asSubclass throws if the named class is not an Activity.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // A null result ends the loop, which leaves the last built activity as the return
            // value.
            intent = settle(activity);
            if (print) {
                System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
            }
        }
        return activity;
    }

    /** Runs the main looper (and the clock) for up to 3 s while the app's threads work; returns the next start. */
    static Intent settle(Activity activity) throws InterruptedException {
        // The budget is wall-clock time. If idling takes little real time, about 60 rounds of 50
        // ms sleep fit into 3000 ms, so the looper clock can advance by up to about 6 s.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper's clock by 100 ms and runs whatever is due, which
            // lets the splash's delayed post fire. The real sleep below gives background threads
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each start is seen only
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView falls to the next branch. Because a TextView is not a ViewGroup, an
        // empty one with an id is listed as #name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view.getId() > 0 && !(view instanceof ViewGroup)) {
            // Produces the bare entry name, such as #title_help, which StartJobTest looks for.
            // Views with no id (negative) or id 0 are not listed.
            out.add("#" + view.getResources().getResourceEntryName(view.getId()));
        }
        // Children are visited in index order, depth first, so the list follows the tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
