/*
 * Tests choosing and creating a web album under Robolectric against a local ApiServer, which the
 * app reaches through the api.host property set before each test. waitFor steps the main looper
 * one task at a time and records toasts, and login drives the login screen until the session holds
 * a key. The first test opens the create form from the chooser, feeds the form's result back and
 * follows the selection into the directory, the stored preferences and the grid. It then checks a
 * phone album thumbnail through the memory and disk caches. The second test covers the form's
 * title rules, its visibility values and how it handles an error reply.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Main_Block.Register_Activity;
import com.Meltavex.NetPhotoAlbum.CreateNetPhotoAlbum_Activity;
import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** Issue 7: choosing or creating the web album against the stand-in server. */
// real text widths: the grid cell measures its title to shorten it
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WebAlbumJobTest {
    private ApiServer server;
    /**
     * Each toast text differing from the previous one is recorded, so tests can wait for a message
     * and a timeout failure can list what was shown.
     */
    private final List<String> toasts = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs main-looper tasks one by one, noting each toast text, until cond holds. */
    private void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; toasts " + toasts);
            // When the looper is idle, a 20 ms real sleep lets background threads post their
            // replies; the looper's clock is not moved, so delayed tasks do not come due here.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            // Only the newest toast is seen in each step.
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null && (toasts.isEmpty() || !text.equals(toasts.get(toasts.size() - 1)))) toasts.add(text);
        }
    }

    private void login(String user, String password) throws InterruptedException {
        new UserSession().setLoggedIn(false);
        Register_Activity login = Robolectric.buildActivity(Register_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_input)).setText(password);
        login.findViewById(R.id.login_btnLogin).performClick();
        // Done once a session instance with a key exists.
        waitFor(() -> UserSession.getInstance() != null && UserSession.getInstance().getSessionKey() != null);
    }

    @Test
    public void createdAlbumIsSelectedAndBecomesTheDirectoryAlbum() throws Exception {
        login("alice", "secret");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Up_Load_Directy directory = new Up_Load_Directy();
        app.setUploader(directory);

        NetPhotoAlbum_Activity chooser = Robolectric.buildActivity(NetPhotoAlbum_Activity.class).setup().get();
        // The album list has loaded once an album is selected.
        waitFor(() -> NetPhotoAlbum_Activity.getSelectedAlbum(chooser) != null);
        ArrayList items = NetPhotoAlbum_Activity.getAlbums(chooser);
        // The create cell comes first, then the server's one album, which is preselected.
        assertEquals(2, items.size());
        assertEquals(chooser.getString(R.string.netphotoblum_createAlbum), ((AlbumItem) items.get(0)).title);
        assertEquals("手机相册", ((AlbumItem) items.get(1)).title);
        assertEquals(items.get(1), NetPhotoAlbum_Activity.getSelectedAlbum(chooser));

        GridView grid = chooser.findViewById(R.id.netphotoalbum_gridview);
        // Cell 0 is the create cell, and clicking it starts the form for a result.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult create = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(CreateNetPhotoAlbum_Activity.class.getName(), create.intent.getComponent().getClassName());
        CreateNetPhotoAlbum_Activity form = Robolectric.buildActivity(CreateNetPhotoAlbum_Activity.class, create.intent).setup().get();
        ((EditText) form.findViewById(R.id.input_netphotolbumTitle)).setText("旅行");
        form.findViewById(R.id.create_album_ok).performClick();
        waitFor(form::isFinishing);
        // The form returns 100 after a successful create, while the chooser's OK returns 20.
        assertEquals(100, shadowOf(form).getResultCode());
        assertEquals(Arrays.asList("手机相册", "旅行"), server.albumTitles("alice"));

        // Passes the form's result to the chooser, as the system would.
        shadowOf(chooser).receiveResult(create.intent, 100, shadowOf(form).getResultIntent());
        // The new album is appended third and selected, and the phone album loses its mark.
        waitFor(() -> items.size() == 3 && ((AlbumItem) items.get(2)).selected);
        AlbumItem created = (AlbumItem) items.get(2);
        assertEquals("旅行", created.title);
        assertEquals(created, NetPhotoAlbum_Activity.getSelectedAlbum(chooser));
        assertFalse(((AlbumItem) items.get(1)).selected);
        assertEquals(created.albumId, directory.getAlbumId());
        assertEquals("旅行", directory.getAlbumTitle());
        assertEquals(created.albumId, PhotoPrefs.getInstance().getAid());
        // the grid shows the new cell, marked as selected
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getChildCount());
        assertEquals("旅行", ((TextView) grid.getChildAt(2).findViewById(R.id.netphotoAlbum_info)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.chose_netalbumselect).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.chose_netalbumselect).getVisibility());

        chooser.findViewById(R.id.chose_album_ok).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(20, shadowOf(chooser).getResultCode());

        // with a photo in the phone album, the reopened chooser shows its thumbnail (through the
        // disk cache) and preselects the stored album
        AlbumItem phone = (AlbumItem) items.get(1);
        long phoneId = phone.albumId;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CountDownLatch uploaded = new CountDownLatch(1);
        // Puts a 6 x 6 JPEG into the phone album so the album's cover has an image; the latch is
        // counted down by the completion callback.
        app.getPhotoCache().uploadPhoto(jpeg.toByteArray(), null, String.valueOf(phoneId), "", DeviceInfo.getInstance(app),
                "1", "1", m -> uploaded.countDown(), new TaskMessage(), null);
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        NetPhotoAlbum_Activity again = Robolectric.buildActivity(NetPhotoAlbum_Activity.class).setup().get();
        // Preselects the album stored earlier, not the phone album.
        waitFor(() -> NetPhotoAlbum_Activity.getSelectedAlbum(again) != null);
        assertEquals("旅行", NetPhotoAlbum_Activity.getSelectedAlbum(again).title);
        String img = ((AlbumItem) NetPhotoAlbum_Activity.getAlbums(again).get(1)).url;
        NetPhotoAlbumAdapter adapter = NetPhotoAlbum_Activity.getAdapter(again);
        // img is the phone album cell's thumbnail URL; its memory cache entry appearing means the
        // load has finished.
        waitFor(() -> adapter.cache.get(img) != null);
        // The disk cache holds exactly the bytes the server stored.
        assertArrayEquals(server.photoBytes("alice", phoneId).get(0), adapter.loader.diskCache.get(img));
        GridView grid2 = again.findViewById(R.id.netphotoalbum_gridview);
        ImageView cell = grid2.getChildAt(1).findViewById(R.id.chose_photoalbum);
        assertEquals(adapter.cache.get(img), ((BitmapDrawable) cell.getDrawable()).getBitmap());

        // the disk cache's saved map is restored by a new cache, which saves it again at that path
        String map = adapter.loader.save(true);
        ImageCache restored = ImageCache.create(app, 1, map, "NetPhotoAlbum_Adapter");
        // The restored cache must return the same path when it saves again.
        assertArrayEquals(server.photoBytes("alice", phoneId).get(0), restored.diskCache.get(img));
        assertEquals(map, restored.save(true));
    }

    @Test
    public void createFormNeedsATitleAndShowsTheErrorReply() throws Exception {
        // The server doesn't know this session, so the create request gets an error reply.
        UserSession unknown = new UserSession();
        unknown.setUserId(1);
        unknown.setSessionKey("no-such-session");
        unknown.setSecretKey("x");
        UserSession.setInstance(unknown);
        CreateNetPhotoAlbum_Activity form = Robolectric.buildActivity(CreateNetPhotoAlbum_Activity.class).setup().get();
        EditText title = form.findViewById(R.id.input_netphotolbumTitle);
        View ok = form.findViewById(R.id.create_album_ok);

        // OK is clickable only while the title has text.
        assertFalse(ok.isClickable());
        title.setText("a");
        assertTrue(ok.isClickable());
        title.setText("");
        assertFalse(ok.isClickable());
        // Typing 30 characters brings up the limit toast.
        title.setText("123456789012345678901234567890");
        waitFor(() -> toasts.contains("你输入的内容超出了字数限制(30字)"));
        // Spaces make the button clickable, but the click is refused with the empty-title toast.
        title.setText("   ");
        ok.performClick();
        waitFor(() -> toasts.contains("相册标题不能为空！"));

        int[] radios = { R.id.radiomyfriend, R.id.radiosamepoint, R.id.radiomyself, R.id.radioall };
        String[] visible = { "visible=1", "visible=3", "visible=-1", "visible=99" };
        for (int i = 0; i < radios.length; i++) {
            ((RadioButton) form.findViewById(radios[i])).setChecked(true);
            // The request body built from the form carries the visibility code of the checked
            // button, paired by index with the two arrays.
            assertTrue(new String(CreateNetPhotoAlbum_Activity.encodeCreateBody(form), "UTF-8").contains(visible[i]));
        }

        title.setText("旅行");
        ok.performClick();
        // The server's error code 102 is shown to the user in the toast.
        waitFor(() -> toasts.contains("登录失效，请重新登录(102)"));
        // Another 300 ms of stepping, so that a later failure toast would have been recorded.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(toasts.contains("创建相册失败！"));
        assertFalse(form.isFinishing());
        // The session instance is kept after the error.
        assertNotNull(UserSession.getInstance());
    }
}
