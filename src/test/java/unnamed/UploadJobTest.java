/*
 * Drives the photo upload flow end to end under Robolectric against a local ApiServer. setUp logs
 * in, and then each test builds an Up_Load_Directy of generated JPEGs, opens Main_Block_Activity
 * with ACTION_UPLOAD_ADD and steps the main looper with pump until the server, the list rows, the
 * notification or a dialog shows the expected state. deliverServices does the system's part by
 * creating one Up_Load_Service and handing it each started intent. The deliver flag holds those
 * intents back, so a test can inspect the queue before anything is sent. newProcess clears static
 * singletons so that a test can mimic a restart that reads the saved list file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.Background.Service.Up_Load_Service;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.Meltavex.Main_Block.Register_Activity;
import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** Issue 8: the upload job, its list page, the queue's notification, feed and saved list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadJobTest {
    private ApiServer server;
    private MyApplication app;
    /**
     * One controller serves the whole test: it is built on the first delivered intent, and later
     * intents reuse it as they would a running service. It stays null until then, which tests wait
     * on.
     */
    private org.robolectric.android.controller.ServiceController<Up_Load_Service> service;
    /**
     * Incremented on every startCommand, so each delivery gets a new start id as it would from the
     * system.
     */
    private int startId;
    /**
     * While false, started intents stay queued in the shadow application; they are delivered by a
     * later pump once a test sets the flag back to true.
     */
    private boolean deliver = true;
    /**
     * Each toast text differing from the previous one is recorded while pumping, and the list is
     * printed if a wait times out.
     */
    private final List<String> toasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; the app finds it through the api.host
        // property.
        server = ApiServer.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Statics left by an earlier test in the same sandbox are cleared before the app's file
        // tools are set up again.
        newProcess();
        FileTools.init(app);
        // A list file saved by an earlier test would otherwise be read back by the next start as a
        // pending queue, as the exit test shows.
        new File(listPath()).delete();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256 << 20 bytes is 256 MiB, so any memory query to the activity manager reports that
        // fixed amount.
        memory.availMem = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        new UserSession().setLoggedIn(false);
        Register_Activity login = Robolectric.buildActivity(Register_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edit)).setText("alice");
        ((EditText) login.findViewById(R.id.login_password_input)).setText("secret");
        login.findViewById(R.id.login_btnLogin).performClick();
        // the main screen's startup reads the session that the app's thread saves after the login
        pump(() -> app.getSharedPreferences("user_info", 0).getString("session_key", null) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Static state a new process starts without (the sandbox keeps statics between tests). */
    private void newProcess() throws Exception {
        // Each pair names a class and a static field that reflection sets to null; a renamed field
        // throws NoSuchFieldException and fails setUp.
        for (String[] f : new String[][] { { "unnamed.ServiceController", "instance" },
                { "com.Meltavex.Background.Service.Up_Load_Service", "uploadDirectories" }, { "unnamed.PhotoPrefs", "sInstance" } }) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The visible flag and the controller are reset too, so deliverServices builds a new
        // service for the next intent.
        PhotoPrefs.sCount = 0;
        app.visible = false;
        service = null;
    }

    private static String listPath() {
        // The upload queue is written to this file on exit; the exit test checks that the file is
        // not empty, and setUp deletes it.
        return FileTools.getInstance().getDir() + "/renren_cache/upLoadList/list.dmp";
    }

    /** Plays the system's part: the services the app started are created and given their intents. */
    private void deliverServices() {
        Intent intent;
        // Takes pending start intents in the order they were started; while deliver is false none
        // are taken and they wait in the queue.
        while (deliver && (intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // create runs the service's onCreate only once; startCommand then passes each
                // intent to onStartCommand.
                service = Robolectric.buildService(Up_Load_Service.class, intent).create();
            } else {
                service.withIntent(intent);
            }
            service.startCommand(0, ++startId);
        }
    }

    /** Runs main-looper tasks and started services, noting toasts, until cond holds. */
    private void pump(BooleanSupplier cond) throws InterruptedException {
        // After 20 seconds of wall-clock time the test fails and lists the toasts seen so far.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Services are delivered before the check, so a condition on service can see intents
            // started by the previous task.
            deliverServices();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out; toasts " + toasts);
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Running one task at a time rechecks the condition between tasks. When the looper is
            // idle, a 20 ms real sleep lets background threads post their results, and idleFor
            // moves the fake clock 20 ms so delayed posts come due.
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                Thread.sleep(20);
                looper.idleFor(Duration.ofMillis(20));
            }
            // Only the latest toast can be read, so a toast replaced within a single step is
            // missed; a text equal to the last one recorded is not added again.
            String text = ShadowToast.getTextOfLatestToast();
            if (text != null && (toasts.isEmpty() || !text.equals(toasts.get(toasts.size() - 1)))) toasts.add(text);
        }
    }

    /** Waits for the app's own threads while the main looper stands still. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Unlike pump, this runs nothing on the main looper, so posts from the app's threads stay
        // queued while the condition is polled.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** A width x height JPEG on storage, picked the way the photo picker builds an upload item. */
    private Up_Load_Item photo(String name, int width, int height, String caption) throws Exception {
        // Tests reuse names such as c.jpg, so a later call overwrites the earlier file in the
        // app's files folder.
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The solid red bitmap is saved as a quality-90 JPEG; the width and height given here
            // are what the server later decodes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoItem record = new PhotoItem();
        record.setFilePath(file.getPath());
        Up_Load_Item item = Up_Load_Item.fromRecord(record);
        item.setCaption(caption);
        return item;
    }

    /** The web album chooser preselects the phone album for the app's directory; returns its id. */
    private long choosePhoneAlbum(Up_Load_Directy directory) throws InterruptedException {
        app.setUploader(directory);
        // The chooser loads its albums from the server; a selected album means the list has
        // arrived and the preselection has run.
        NetPhotoAlbum_Activity chooser = Robolectric.buildActivity(NetPhotoAlbum_Activity.class).setup().get();
        pump(() -> NetPhotoAlbum_Activity.getSelectedAlbum(chooser) != null);
        chooser.findViewById(R.id.chose_album_ok).performClick();
        // Read after the OK click, which has stored the chosen album in directory.
        return directory.getAlbumId();
    }

    /** The edit page's upload: the main screen opens with the add-upload action. */
    private ActivityController<Main_Block_Activity> startUpload(Up_Load_Directy directory) {
        app.setUploader(directory);
        Intent add = new Intent(Main_Block_Activity.ACTION_UPLOAD_ADD).setClass(app, Main_Block_Activity.class);
        // Only create is run, so each test decides when the screen starts and becomes visible.
        return Robolectric.buildActivity(Main_Block_Activity.class, add).create();
    }

    private static List<String> rowTexts(Main_Block_Activity main) {
        List<String> out = new ArrayList<>();
        ListView list = main.findViewById(R.id.ListView01);
        // A null list means the list page is not shown, which gives an empty result; row 0 holds
        // the queue summary, and each later row holds one photo's status.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row shows either its title or its info text, and the visible one is read.
            TextView text = row.findViewById(R.id.upload_title).getVisibility() == View.VISIBLE
                    ? row.findViewById(R.id.upload_title) : row.findViewById(R.id.upload_info);
            out.add(text.getText().toString());
        }
        return out;
    }

    private static List<String> notificationTexts(Context context) {
        // Reads the notification posted with id 0, or gives an empty list when none has been
        // posted yet.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        if (n == null) return Arrays.asList();
        // The custom content view is inflated so that its two text fields can be read.
        View view = n.contentView.apply(context, null);
        return Arrays.asList(((TextView) view.findViewById(R.id.trackname)).getText().toString(),
                ((TextView) view.findViewById(R.id.artistalbum)).getText().toString());
    }

    /** Waits for the confirm dialog with this message and clicks one of its buttons. */
    private void answerDialog(String message, int which) throws InterruptedException {
        // Matching on the message keeps an older dialog that is still showing from being clicked.
        pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    @Test
    public void twoPhotosOneRotatedReachThePhoneAlbumWithCaptionsAndTheFeedIsSent() throws Exception {
        // no album chosen: the edit page's default, aid -1, the phone album
        Up_Load_Directy directory = new Up_Load_Directy();
        assertEquals(-1, directory.getAlbumId());
        directory.addItem(photo("a.jpg", 40, 20, "海边"));
        Up_Load_Item rotated = photo("b.jpg", 40, 20, "山顶");
        // Transform 2 makes the second photo arrive as 20 x 40, while the first stays 40 x 20.
        rotated.toggleTransform(2);
        directory.addItem(rotated);
        // The copy is taken before sending, because finished items leave the directory but their
        // statuses are read at the end.
        List<Up_Load_Item> items = new ArrayList<>(directory.getItems());

        ActivityController<Main_Block_Activity> screen = startUpload(directory);
        Main_Block_Activity main = screen.get();
        // service is set once the start intent from the add action has been delivered.
        pump(() -> service != null);
        // the list rows are not on screen yet, so each finished photo leaves its directory at once
        await(() -> directory.isEmpty());
        // the last photo's removal refreshes the notification after it leaves the directory
        await(() -> notificationTexts(service.get()).contains("还剩下0张"));
        // Both captions are stored under album id -1, in upload order.
        assertEquals(Arrays.asList("海边", "山顶"), server.photoCaptions("alice", -1));
        List<byte[]> sent = server.photoBytes("alice", -1);
        Bitmap first = BitmapFactory.decodeByteArray(sent.get(0), 0, sent.get(0).length);
        Bitmap second = BitmapFactory.decodeByteArray(sent.get(1), 0, sent.get(1).length);
        assertEquals(Arrays.asList(40, 20, 20, 40),
                Arrays.asList(first.getWidth(), first.getHeight(), second.getWidth(), second.getHeight()));
        assertEquals(Arrays.asList("成功上传2张", "还剩下0张"), notificationTexts(service.get()));

        // Only now does the screen become visible; the feed and the three rows (summary plus one
        // per photo) are awaited after that.
        screen.start().resume().visible();
        pump(() -> server.feeds().contains("alice:手机相册") && rowTexts(main).size() == 3);
        String done = main.getString(R.string.upload_sucess);
        assertEquals(Arrays.asList(done, done), rowTexts(main).subList(1, 3));
        // 4 is the status each finished item holds, while the failure test sees 2 after a failed
        // send.
        assertEquals(4, items.get(0).getStatus());
        assertEquals(4, items.get(1).getStatus());
        // Exactly one feed entry is sent, with the user and the album title.
        assertEquals(Arrays.asList("alice:手机相册"), server.feeds());
        assertTrue(ServiceController.getInstance().isEmpty());
    }
    @Test
    public void decodesCloseTheirFilesAndAnEmptyDirectoryStillSaves() throws Exception {
        photo("c.jpg", 40, 20, "");
        Uri uri = Uri.fromFile(new File(app.getFilesDir(), "c.jpg"));
        // Counts this process's open file descriptors through /proc. Sixty decodes leaving fewer
        // than 10 new descriptors shows that every decode path closes its stream.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertNotNull(app.decodeUri(app, uri));
            assertNotNull(app.decodeUriSampled(app, uri, false, 16384, 0));
            assertNotNull(app.decodeUriSampled(app, uri, true, 0, 0));
        }
        assertTrue(new File("/proc/self/fd").list().length - open < 10);

        Up_Load_Directy empty = new Up_Load_Directy();
        // Java serialization of an empty directory must not throw; the bytes are discarded.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(empty);
        Parcel parcel = Parcel.obtain();
        empty.writeToParcel(parcel, 0);
        // The parcel has to be rewound before reading back what was just written.
        parcel.setDataPosition(0);
        assertTrue(((Up_Load_Directy) Up_Load_Directy.CREATOR.createFromParcel(parcel)).isEmpty());
    }

    @Test
    public void failedUploadShowsTheReplysMessageAndGoesAgainAfterReupload() throws Exception {
        Up_Load_Directy directory = new Up_Load_Directy();
        long aid = choosePhoneAlbum(directory);
        // The server has no album 100 above the real one, so the send fails with the server's
        // reply text.
        directory.setAlbumId(aid + 100);
        Up_Load_Item item = photo("c.jpg", 30, 30, "花");
        directory.addItem(item);
        // Held back so that the list page is on screen before the service starts sending.
        deliver = false;
        Main_Block_Activity main = startUpload(directory).start().resume().visible().get();
        String failed = main.getString(R.string.upload_failure);
        // Two rows: the summary and the single photo.
        pump(() -> rowTexts(main).size() == 2);
        deliver = true;
        pump(() -> rowTexts(main).contains(failed) && toasts.contains("您所选择的相册已删除，请重新选择相册"));
        // 2 is the status of a failed item.
        assertEquals(2, item.getStatus());
        assertEquals(View.VISIBLE, ((ListView) main.findViewById(R.id.ListView01)).getChildAt(1)
                .findViewById(R.id.reset).getVisibility());
        Button reupload = main.findViewById(R.id.upload_rightButton_reupload);
        assertTrue(reupload.isClickable());
        // Nothing has reached the real album yet.
        assertTrue(server.photoCaptions("alice", aid).isEmpty());

        // the album is there again: the re-upload button queues the failed photo once more
        directory.setAlbumId(aid);
        // With deliver true again, the next pump delivers the intent this click starts.
        reupload.performClick();
        pump(() -> server.photoCaptions("alice", aid).equals(Arrays.asList("花")) && main.findViewById(R.id.lblAccount) != null);
        assertEquals(4, item.getStatus());
    }

    @Test
    public void removeDropsOnePhotoAndDeleteAllClearsTheQueueAfterConfirming() throws Exception {
        // No intent is delivered in this test, so nothing is sent and all three photos stay
        // waiting.
        deliver = false;
        Up_Load_Directy directory = new Up_Load_Directy();
        choosePhoneAlbum(directory);
        Up_Load_Item a = photo("a.jpg", 20, 20, "一"), b = photo("b.jpg", 20, 20, "二"), c = photo("c.jpg", 20, 20, "三");
        directory.addItem(a);
        directory.addItem(b);
        directory.addItem(c);
        Main_Block_Activity main = startUpload(directory).start().resume().visible().get();
        String waiting = main.getString(R.string.upload_waiting);
        pump(() -> rowTexts(main).size() == 4);
        assertEquals(Arrays.asList(waiting, waiting, waiting), rowTexts(main).subList(1, 4));
        // The summary's remaining count ends in 3 here and in 2 after the removal.
        assertTrue(rowTexts(main).get(0).endsWith("剩3张"));

        ((ListView) main.findViewById(R.id.ListView01)).getChildAt(2).findViewById(R.id.remove).performClick();
        // Child 2 is b's row, because child 0 is the summary; removing it leaves a and c in order.
        pump(() -> rowTexts(main).size() == 3);
        assertEquals(Arrays.asList(a, c), directory.getItems());
        assertTrue(rowTexts(main).get(0).endsWith("剩2张"));

        // with three tasks counted, a new upload is refused
        for (String name : new String[] { "d.jpg", "e.jpg" }) {
            Up_Load_Directy more = new Up_Load_Directy();
            more.addItem(photo(name, 20, 20, name));
            // submit alone, without the main screen, still adds to the counted tasks.
            more.submit();
        }
        // The refused check shows the dialog that is then dismissed with the negative button.
        assertFalse(main.checkTaskLimit());
        answerDialog("您还有上传任务正在进行，请先将剩余任务清空后在进行上传操作", DialogInterface.BUTTON_NEGATIVE);

        main.findViewById(R.id.uploadlist_deletall).performClick();
        answerDialog("确定删除所有任务？", DialogInterface.BUTTON_POSITIVE);
        pump(() -> main.findViewById(R.id.lblAccount) != null);
        assertNull(main.findViewById(R.id.ListView01));
        assertTrue(directory.isEmpty());
        // Deleting all also drops the two submitted tasks, so the limit check passes again.
        assertEquals(0, ServiceController.getInstance().getTaskCount());
        assertTrue(main.checkTaskLimit());
    }

    @Test
    public void exitKeepsTheQueueAndTheNextStartShowsItPausedUntilTheNextUpload() throws Exception {
        Up_Load_Directy directory = new Up_Load_Directy();
        long aid = choosePhoneAlbum(directory);
        Up_Load_Item item = photo("g.jpg", 20, 20, "旧");
        directory.addItem(item);
        deliver = false;
        Main_Block_Activity main = startUpload(directory).start().resume().visible().get();
        // Two rows mean the photo is queued and shown but, with delivery held, not yet started.
        pump(() -> rowTexts(main).size() == 2);
        // a photo still to go: back offers the background, and "不退出" stays
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerDialog("您有照片还在上传中，退出后是否要在后台继续上传？", DialogInterface.BUTTON_NEGATIVE);
        // The negative answer leaves the activity open.
        assertFalse(main.isFinishing());

        // without a network the photo fails; with nothing uploading back is the plain exit
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the simulated restart.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the send fails and the item's status becomes 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        deliver = true;
        pump(() -> item.getStatus() == 2);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerDialog("确定退出云图快传？", DialogInterface.BUTTON_POSITIVE);
        // Once the exit is confirmed, the service stops itself.
        pump(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(main.isFinishing());
        // The queue has been written to the list file on exit.
        assertTrue(new File(listPath()).length() > 0);

        // the next start reads the list back and shows it waiting, paused
        newProcess();
        // The network is restored before the new start.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Opened without the add action, as a normal launch would be.
        ActivityController<Main_Block_Activity> screen = Robolectric.buildActivity(Main_Block_Activity.class).setup();
        Main_Block_Activity again = screen.get();
        // Waits for the restored task and the bottom_4 view; clicking bottom_4 then shows the list
        // page.
        pump(() -> ServiceController.getInstance().getTaskCount() == 1 && again.findViewById(R.id.bottom_4) != null);
        again.findViewById(R.id.bottom_4).performClick();
        pump(() -> rowTexts(again).size() == 2);
        assertEquals(again.getString(R.string.upload_waiting), rowTexts(again).get(1));
        // The restored queue waits, paused, instead of sending.
        assertTrue(ServiceController.getInstance().isPaused());

        // the next upload takes the saved photo along
        Up_Load_Directy next = new Up_Load_Directy();
        next.addItem(photo("h.jpg", 20, 20, "新"));
        app.setUploader(next);
        // newIntent hands the add action to the screen that is already running; the saved photo is
        // then sent first and the new one second.
        screen.newIntent(new Intent(Main_Block_Activity.ACTION_UPLOAD_ADD).setClass(app, Main_Block_Activity.class));
        pump(() -> server.photoCaptions("alice", aid).size() == 2);
        assertEquals(Arrays.asList("旧", "新"), server.photoCaptions("alice", aid));
    }
}
