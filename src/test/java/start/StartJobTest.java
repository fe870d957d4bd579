/*
 * Checks where the splash leads with and without a stored session key. Without one, the last
 * activity must show page type 10 with the help button. With one, it must show page type 20 with
 * the album page's title text, and the stored key must reach UserSession.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.Meltavex.Main_Block.Main_Block_Activity;

import org.junit.Test;
import unnamed.UserSession;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void splashOpensGuidePageWithoutSession() throws Exception {
        Activity guide = AppStart.launch(false);
        assertTrue(guide instanceof Main_Block_Activity);
        assertEquals(10, Main_Block_Activity.getPageTypeOf((Main_Block_Activity) guide));
        assertTrue(AppStart.texts(guide).contains("#title_help"));
    }

    @Test
    public void splashOpensAlbumPageWithSavedSession() throws Exception {
        // Written before launch, so the splash reads it during start-up.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
                .putString("session_key", "saved-key").commit();
        Activity album = AppStart.launch(false);
        assertEquals(20, Main_Block_Activity.getPageTypeOf((Main_Block_Activity) album));
        assertTrue(AppStart.texts(album).contains("本地相册"));
        assertEquals("saved-key", UserSession.getInstance().getSessionKey());
    }
}
