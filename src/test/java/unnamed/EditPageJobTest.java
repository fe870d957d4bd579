/*
 * Drives the photo edit screen under Robolectric. Real JPEG files are wrapped as upload items and
 * put into a new upload directory on the application, and then the edit activity is built over
 * that directory. Thumbnails load on background threads, so every step that depends on views or on
 * item owners goes through waitFor, which pumps the main looper until a condition holds. The tests
 * move between the picker gallery and the flip view, delete and rotate photos, and round-trip a
 * caption through the description screen. They then check what the main screen hands to the upload
 * list, and separately check the description screen's counter and cancel path.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.AddDescriptionActivity;
import com.Meltavex.EditPhoto.Gallery3DActivity;
import com.Meltavex.EditPhoto.GalleryFlow;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Issue 6: editing the picked photos (rotate, remove, describe) before the upload. */
@RunWith(RobolectricTestRunner.class)
public class EditPageJobTest {
    static {
        // the real Gallery selection: Robolectric's stand-in reports every setSelection as a new one
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * A new directory is made for each test and removed afterwards, so file names such as a.jpg
     * may repeat across tests without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A real JPEG file, as the device's photo picker hands over. */
    private Up_Load_Item photo(String name, int width, int height) throws Exception {
        // newFile throws if the name already exists in this test's folder, so every call within
        // one test needs a distinct name.
        File file = folder.newFile(name);
        // An all-black RGB image of the given size is encoded as JPEG; only the shape matters,
        // e.g. 64x48 is landscape and 48x64 portrait.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The record carries only the file path, and the upload item is built from it through
        // fromRecord.
        PhotoItem picked = new PhotoItem();
        picked.setFilePath(file.getPath());
        return Up_Load_Item.fromRecord(picked);
    }

    /** Runs the main looper (frames included) while the image loader threads work, until cond holds. */
    private void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The ten-second cap makes the loop fail the test instead of hanging when the condition
        // never comes true.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idleFor advances the paused main looper's clock by 20 ms so frames and delayed
            // messages run; the real sleep gives the loader threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private Gallery3DActivity openEditPage(Up_Load_Item... photos) throws Exception {
        // A new directory on every call replaces any uploader already on the application, so the
        // page sees exactly these items, in argument order.
        Up_Load_Directy directory = new Up_Load_Directy();
        for (Up_Load_Item item : photos) {
            directory.addItem(item);
        }
        ((MyApplication) RuntimeEnvironment.getApplication()).setUploader(directory);
        Gallery3DActivity page = Robolectric.buildActivity(Gallery3DActivity.class).setup().get();
        // Returns only once the picker gallery exists and has a selected child, because taps and
        // selections before that point have no view to act on.
        waitFor(() -> page.findViewById(R.id.Gallery01) != null
                && ((GalleryFlow) page.findViewById(R.id.Gallery01)).getSelectedView() != null);
        return page;
    }

    /** Taps the delete badge (top right corner) of the photo shown in the middle. */
    private boolean tapBadge(GalleryFlow gallery) {
        // Only the centered child is used, so the badge tapped always belongs to the current
        // selection.
        View view = gallery.getSelectedView();
        // A single ACTION_DOWN is sent 5 px in from the right edge and 5 px down, e.g. at (95, 5)
        // on a view 100 px wide; the result is whether the view consumed the event.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() - 5, 5, 0));
    }

    @Test
    public void rotateRemoveDescribeAndUpload() throws Exception {
        Up_Load_Item kept = photo("a.jpg", 64, 48);
        Up_Load_Item dropped = photo("b.jpg", 48, 64);
        Gallery3DActivity page = openEditPage(kept, dropped);
        // The header shows the directory label, and a directory created with no setup is expected
        // to show this text.
        assertEquals("手机相册", ((TextView) page.findViewById(R.id.upload_directy)).getText().toString());

        // the second photo, tapped, shows in the flip view; back returns to the picker at it
        GalleryFlow picker = page.findViewById(R.id.Gallery01);
        // Position 1 is selected first so its child gets built; waiting for the item's owner to be
        // set makes sure the view is bound before it is clicked.
        picker.setSelection(1);
        waitFor(() -> dropped.getOwner() != null);
        // Clicking the selected item switches the page to the flip view, which takes Gallery01 out
        // of the hierarchy, and the wait below relies on that.
        picker.performItemClick(picker.getSelectedView(), 1, 1);
        waitFor(() -> page.findViewById(R.id.Gallery01) == null);
        // The flip gallery is the first child of the container with id gallery, and it has to open
        // on the same position, 1.
        Gallery flip = (Gallery) ((LinearLayout) page.findViewById(R.id.gallery)).getChildAt(0);
        waitFor(() -> flip.getSelectedItemPosition() == 1);
        // Back rebuilds the picker, which must come back selecting position 1 rather than 0.
        page.onBackPressed();
        waitFor(() -> page.findViewById(R.id.Gallery01) != null);
        GalleryFlow gallery = page.findViewById(R.id.Gallery01);
        waitFor(() -> gallery.getSelectedItemPosition() == 1 && gallery.getSelectedView() != null);

        // its delete badge removes it; the first photo is rotated
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The 200 ms idle just before this lets layout settle, so the selected view has its final
        // width when the badge point is computed.
        assertTrue(tapBadge(gallery));
        // This is the uploader's live list; the wait polls it until the removal lands and the
        // remaining photo is bound again.
        ArrayList items = MyApplication.getInstance().getUploader().getItems();
        waitFor(() -> items.size() == 1 && kept.getOwner() != null);
        // assertSame requires the remaining entry to be the very object passed in.
        assertSame(kept, items.get(0));
        // One right rotation records the single step 2; the untouched photo keeps a null
        // transform, so null means no rotation.
        page.findViewById(R.id.right_rotate).performClick();
        assertArrayEquals(new int[] { 2 }, kept.getTransform());
        assertNull(dropped.getTransform());
        // a quarter turn filling a landscape frame (as on a landscape screen) scales by 64/48
        assertEquals(4f / 3, BitmapUtils.buildMatrix(0, 0, 64, 48, new int[] { 2 }, true).mapRadius(1), 1e-4f);

        // Before any caption exists, the button shows the default string resource.
        Button description = page.findViewById(R.id.edit_add_description);
        assertEquals(page.getString(R.string.edituploaddescription), description.getText().toString());
        description.performClick();
        // The description screen is started for a result under request code 30, and that same
        // intent is later passed to receiveResult so the reply arrives under that code.
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AddDescriptionActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(30, ask.requestCode);
        // The editor is built from the exact intent the page sent, so whatever extras the page put
        // on it reach the editor.
        AddDescriptionActivity editor = Robolectric.buildActivity(AddDescriptionActivity.class, ask.intent).setup().get();
        ((EditText) editor.findViewById(R.id.add_des_edit)).setText("海边的早晨");
        editor.findViewById(R.id.add_des_ok).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are handed back to the page by hand through
        // receiveResult; the caption must then be on the item and on the button.
        shadowOf(page).receiveResult(ask.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("海边的早晨", kept.getCaption());
        assertEquals("海边的早晨", description.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is installed on the connectivity shadow before the upload
        // click, so the page sees an active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Upload starts the main screen with the add-upload action and finishes the edit page.
        page.findViewById(R.id.edit_upload).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Main_Block_Activity.ACTION_UPLOAD_ADD, next.getAction());
        assertTrue(page.isFinishing());

        // Building the main screen from that intent and idling the looper is what fills the
        // service controller's upload list.
        Robolectric.buildActivity(Main_Block_Activity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList list = ServiceController.getInstance().getUploadList();
        // The list holds two tags; the one at index 1 wraps the same kept item with its rotation
        // and caption intact.
        assertEquals(2, list.size());
        Up_Load_Item uploaded = ((UploadTag) list.get(1)).getUploadItem();
        assertSame(kept, uploaded);
        assertArrayEquals(new int[] { 2 }, uploaded.getTransform());
        assertEquals("海边的早晨", uploaded.getCaption());
    }

    @Test
    public void tappedSidePhotoOpensInFlipViewAndTappedFlipPhotoInPicker() throws Exception {
        Gallery3DActivity page = openEditPage(photo("d.jpg", 64, 48), photo("e.jpg", 48, 64));
        // Gallery calls back for a tap on an unselected item before it moves the selection
        ((GalleryFlow) page.findViewById(R.id.Gallery01)).performItemClick(null, 1, 1);
        // The null view with position 1 reproduces that early callback; the page must still open
        // the flip view on position 1, not on the old selection 0.
        waitFor(() -> page.findViewById(R.id.Gallery01) == null);
        Gallery flip = (Gallery) ((LinearLayout) page.findViewById(R.id.gallery)).getChildAt(0);
        waitFor(() -> flip.getSelectedView() != null);
        assertEquals(1, flip.getSelectedItemPosition());
        // Clicking item 0 in the flip view returns to the picker, which must then select position
        // 0.
        flip.performItemClick(null, 0, 0);
        waitFor(() -> page.findViewById(R.id.Gallery01) != null);
        GalleryFlow picker = page.findViewById(R.id.Gallery01);
        waitFor(() -> picker.getSelectedView() != null);
        assertEquals(0, picker.getSelectedItemPosition());
    }

    @Test
    public void lastPhotoStaysAndCancelLeavesWithResult100() throws Exception {
        Up_Load_Item only = photo("c.jpg", 32, 32);
        Gallery3DActivity page = openEditPage(only);
        GalleryFlow gallery = page.findViewById(R.id.Gallery01);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The badge tap on the last photo has to change nothing: the list still holds one item and
        // the page stays open.
        tapBadge(gallery);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, MyApplication.getInstance().getUploader().getItems().size());
        assertFalse(page.isFinishing());

        // Cancel finishes the page with result code 100, not a standard Activity code.
        page.findViewById(R.id.edit_cancel).performClick();
        assertTrue(page.isFinishing());
        assertEquals(100, shadowOf(page).getResultCode());
    }

    @Test
    public void descriptionScreenCountsAndCancelReturnsNothing() {
        // The extra seeds the text field, and the counter shows length over 200: "abc" gives
        // 3/200.
        Intent intent = new Intent().putExtra(AddDescriptionActivity.descriptionExtra, "abc");
        AddDescriptionActivity editor = Robolectric.buildActivity(AddDescriptionActivity.class, intent).setup().get();
        EditText text = editor.findViewById(R.id.add_des_edit);
        TextView counter = editor.findViewById(R.id.add_des_text);
        assertEquals("abc", text.getText().toString());
        assertEquals("3/200", counter.getText().toString());
        // The counter follows every change: appending "defg" gives 7/200, and clearing the field
        // gives 0/200.
        text.append("defg");
        assertEquals("7/200", counter.getText().toString());
        text.setText("");
        assertEquals("0/200", counter.getText().toString());

        // Cancel finishes with RESULT_CANCELED and no result intent.
        editor.findViewById(R.id.add_des_cancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertNull(shadowOf(editor).getResultIntent());
    }
}
