/*
 * Tests the take-photo screen by playing the camera's part by hand. The capture request is read
 * from the screen's shadow, a JPEG is written where that request's output extra points, and
 * RESULT_OK or RESULT_CANCELED is delivered back. setUp installs the test media store and marks
 * external storage as mounted; one test switches it to removed. The tests cover opening from tab
 * 2, previewing, retaking, confirming into the uploader for the edit page, and the cancel and
 * no-card paths.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PickPhotosJobTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.Gallery3DActivity;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.Meltavex.TakePictureEdit.TakecaptrueActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: taking a photo from tab 2 and sending it to the edit page. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoJobTest {
    private TestMediaStore store;
    private MyApplication app;

    @Before
    public void setUp() {
        store = TestMediaStore.install();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The camera's part: the capture request the screen sent. */
    private static ShadowActivity.IntentForResult captureRequest(TakecaptrueActivity take) {
        // Fails unless the screen has sent an image-capture request; consuming it here means the
        // next call sees only a newer request.
        ShadowActivity.IntentForResult request = shadowOf(take).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        return request;
    }

    /** The camera's part: writes a JPEG to the requested output, then the screen gets RESULT_OK. */
    private Uri answer(TakecaptrueActivity take, ShadowActivity.IntentForResult request) throws Exception {
        // The request's output URI is mapped to a file in the store; the store's URI for the
        // written file is returned so later shots can be compared.
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = TestMediaStore.writeJpeg(store.fileOf(out));
        shadowOf(take).receiveResult(request.intent, Activity.RESULT_OK, null);
        return store.uriOf(shot);
    }

    @Test
    public void tabTwoCapturesAPhotoAndOkOpensTheEditPageWithIt() throws Exception {
        // A saved session lets the main screen show its tabs.
        PickPhotosJobTest.saveSession();
        Main_Block_Activity main = Robolectric.buildActivity(Main_Block_Activity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.bottom_2) != null);
        main.findViewById(R.id.bottom_2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TakecaptrueActivity.class.getName(), open.getComponent().getClassName());
        TakecaptrueActivity take = Robolectric.buildActivity(TakecaptrueActivity.class, open).setup().get();

        Uri row = answer(take, captureRequest(take));
        assertNotNull(row);
        Drawable preview = ((ImageView) take.findViewById(R.id.take_show)).getDrawable();
        // The preview is expected to hold a decoded bitmap 40 px high.
        assertEquals(40, ((BitmapDrawable) preview).getBitmap().getHeight());

        // The short pause makes the retake happen at a later time; its URI must differ from the
        // first shot's.
        Thread.sleep(5);
        take.findViewById(R.id.take_reset).performClick();
        Uri second = answer(take, captureRequest(take));
        assertNotEquals(row, second);
        assertFalse(take.isFinishing());

        // OK puts a single checked item into the uploader, opens the edit page and finishes this
        // screen.
        take.findViewById(R.id.take_ok).performClick();
        Intent edit = shadowOf(take).getNextStartedActivity();
        assertEquals(Gallery3DActivity.class.getName(), edit.getComponent().getClassName());
        ArrayList items = app.getUploader().getItems();
        assertEquals(1, items.size());
        Up_Load_Item item = (Up_Load_Item) items.get(0);
        assertTrue(item.checked);
        // The item's URI only has to begin with the second shot's URI.
        assertTrue(item.getUriString().startsWith(second.toString()));
        assertTrue(take.isFinishing());
    }

    @Test
    public void cancelledCaptureClosesTheScreenAndNoCardOnlyWarns() throws Exception {
        Intent intent = new Intent("com.takephoto");
        TakecaptrueActivity take = Robolectric.buildActivity(TakecaptrueActivity.class, intent).setup().get();
        // A cancelled capture finishes the screen and leaves the application with no uploader.
        shadowOf(take).receiveResult(captureRequest(take).intent, Activity.RESULT_CANCELED, null);
        assertTrue(take.isFinishing());
        assertNull(app.getUploader());

        // With storage removed, the screen sends no capture request and shows a toast instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TakecaptrueActivity noCard = Robolectric.buildActivity(TakecaptrueActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(noCard).getNextStartedActivityForResult());
        assertEquals("请装载sd卡", ShadowToast.getTextOfLatestToast());
    }
}
