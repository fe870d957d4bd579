/*
 * Tests the local album list and the folder picker against a test media store installed before
 * each test. Images are added to named folders, and a saved session key makes the main screen open
 * on its album page. waitFor pumps the main looper while the scan and the thumbnail loads run. The
 * tests check folder rows and counts, opening a folder, picking up to twenty photos, deselecting
 * and resetting, the picked items handed to the uploader for the edit page, and the offer to take
 * a photo when no images exist. saveSession and waitFor are static so the photo-taking test can
 * reuse them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.Gallery3DActivity;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.Meltavex.TakePictureEdit.TakecaptrueActivity;
import com.Meltavex.chosePhoto.chosePhotoActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the local album page and picking photos in a folder. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotosJobTest {
    private TestMediaStore store;
    private MyApplication app;

    @Before
    public void setUp() {
        // The store is installed fresh for each test, and the images each test needs are added
        // inside that test.
        store = TestMediaStore.install();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** A session saved by an earlier login, so the main screen opens on the album page. */
    static void saveSession() {
        // Only session_key is written, and the main screen relies on its presence; commit() writes
        // synchronously, so the value is there before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().putString("session_key", "sk").commit();
    }

    /**
     * Static so other test classes can import it; the cap is 15 s.
     */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each pass advances the looper by 50 ms of posted work and then sleeps briefly to let
            // the scanner and loader threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Height of the bitmap a row's thumbnail shows (the test photos are 60x40). */
    private static int thumbHeight(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.native_album_photo)).getDrawable();
        // Returns -1 while there is no bitmap drawable yet, so a wait for a given height keeps
        // polling until the thumbnail has been decoded.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getHeight() : -1;
    }

    private chosePhotoActivity openFolder(Intent intent, int photos) throws InterruptedException {
        chosePhotoActivity chose = Robolectric.buildActivity(chosePhotoActivity.class, intent).setup().get();
        // The folder loads asynchronously, so this waits for the adapter to exist and to hold
        // exactly the expected number of photos.
        waitFor(() -> chosePhotoActivity.getAdapter(chose) != null && chosePhotoActivity.getAdapter(chose).getCount() == photos);
        return chose;
    }

    private static void tap(chosePhotoActivity chose, int position) {
        GridView grid = chose.findViewById(R.id.chose_sdcard);
        // No view is passed, and the position doubles as the row id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void foldersWithCountsThenTwoPickedPhotosOpenTheEditPage() throws Exception {
        // Three images go into DCIM/Camera and three into Pictures/Shots, for six in total.
        for (int i = 0; i < 3; i++) store.addImage("DCIM/Camera", "cam" + i + ".jpg");
        File shot0 = store.addImage("Pictures/Shots", "shot0.jpg");
        File shot1 = store.addImage("Pictures/Shots", "shot1.jpg");
        store.addImage("Pictures/Shots", "shot2.jpg");

        saveSession();
        Main_Block_Activity main = Robolectric.buildActivity(Main_Block_Activity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.ListView01) != null
                && ((ListView) main.findViewById(R.id.ListView01)).getAdapter() != null);
        ListView list = main.findViewById(R.id.ListView01);
        assertEquals(3, list.getAdapter().getCount());
        // The first row sums all folders (3 + 3 = 6), and each folder row is titled with the last
        // segment of its path.
        String[][] rows = {{"全部照片", "图片数:6张"}, {"Camera", "图片数:3张"}, {"Shots", "图片数:3张"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.native_album_title));
            assertEquals(rows[i][1], text(row, R.id.native_album_count));
        }
        // Waits until all three rows are laid out and each one shows its full-height thumbnail.
        waitFor(() -> list.getChildCount() == 3 && thumbHeight(list.getChildAt(0)) == 40
                && thumbHeight(list.getChildAt(1)) == 40 && thumbHeight(list.getChildAt(2)) == 40);

        // Row 2 is Shots; opening it carries the take-image action and the external images URI.
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(chosePhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.sdcardimages.takeimage", open.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, open.getData());
        chosePhotoActivity chose = openFolder(open, 3);

        View next = chose.findViewById(R.id.chose_next);
        // Next stays unclickable until at least one photo is picked.
        assertFalse(next.isClickable());
        tap(chose, 0);
        tap(chose, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After two taps the title shows the count, 2, and Next becomes clickable.
        assertEquals("选择照片(2)", ((TextView) chose.findViewById(R.id.chosetitle)).getText().toString());
        assertTrue(next.isClickable());
        next.performClick();
        Intent edit = shadowOf(chose).getNextStartedActivity();
        assertEquals(Gallery3DActivity.class.getName(), edit.getComponent().getClassName());
        ArrayList items = app.getUploader().getItems();
        assertEquals(2, items.size());
        // The items keep tap order, so positions 0 and 1 of the folder map to the URIs of shot0
        // and shot1.
        assertEquals(store.uriOf(shot0).toString(), ((Up_Load_Item) items.get(0)).getUriString());
        assertEquals(store.uriOf(shot1).toString(), ((Up_Load_Item) items.get(1)).getUriString());
    }

    @Test
    public void pickRulesCapAtTwentyUnselectAndReset() throws Exception {
        // Twenty-one images, p00 to p20, go into one folder, one more than the pick limit.
        for (int i = 0; i < 21; i++) store.addImage("DCIM/Many", String.format("p%02d.jpg", i));
        File first = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Many");
        Intent intent = new Intent(chosePhotoActivity.ACTION_TAKE_IMAGE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The bucket id is the string form of the hash code of the lowercased folder path, so the
        // folder screen opens on DCIM/Many without going through the album list.
        intent.putExtra(chosePhotoActivity.BUCKET_ID_EXTRA, String.valueOf(first.getPath().toLowerCase().hashCode()));
        chosePhotoActivity chose = openFolder(intent, 21);
        List photos = chosePhotoActivity.getPhotoList(chose);

        // Tapping all 21 selects the first 20; the 21st is refused, stays unselected and triggers
        // the overflow toast.
        for (int i = 0; i < 21; i++) tap(chose, i);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, chosePhotoActivity.getSelectedList(chose).size());
        assertFalse(((PhotoItem) photos.get(20)).isSelected());
        assertEquals(chose.getString(R.string.overflow), ShadowToast.getTextOfLatestToast());

        // Tapping a selected photo unselects it, so the count drops from 20 to 19 and the title
        // follows.
        tap(chose, 3);
        assertEquals(19, chosePhotoActivity.getSelectedList(chose).size());
        assertFalse(((PhotoItem) photos.get(3)).isSelected());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择照片(19)", ((TextView) chose.findViewById(R.id.chosetitle)).getText().toString());
        assertTrue(chose.findViewById(R.id.chose_select_reset).isClickable());

        // Reset clears every selection, disables Next and Reset, and puts the title back to the
        // plain resource string.
        chose.findViewById(R.id.chose_select_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chosePhotoActivity.getSelectedList(chose).isEmpty());
        assertFalse(((PhotoItem) photos.get(0)).isSelected());
        assertFalse(chose.findViewById(R.id.chose_next).isClickable());
        assertFalse(chose.findViewById(R.id.chose_select_reset).isClickable());
        assertEquals(chose.getString(R.string.chosetitle), ((TextView) chose.findViewById(R.id.chosetitle)).getText().toString());

        // Cancel finishes the picker.
        chose.findViewById(R.id.chose_cancel).performClick();
        assertTrue(chose.isFinishing());
    }

    @Test
    public void noPhotosOffersToTakeOne() throws Exception {
        saveSession();
        Main_Block_Activity main = Robolectric.buildActivity(Main_Block_Activity.class).setup().get();
        // The loading dialog shows first; the shoot dialog follows once the empty scan is done.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "本地未发现照片，确定拍照上传吗？"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // While the dialog waits, no photos have been stored as selected.
        assertNull(app.getSelectedPhotos());
        // Confirming opens the take-photo screen with the com.takephoto action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(TakecaptrueActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.takephoto", open.getAction());
    }
}
