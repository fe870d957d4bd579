/*
 * Robolectric tests for the account page's logout, the feedback, web album and help browser pages,
 * and the receiver's boot and logout broadcasts. Each test talks to a local ApiServer whose
 * address goes into the api.host property, and starts logged out with the ServiceController not
 * running. Because the app works on its own threads, waitFor polls a condition while idling the
 * main looper. started drains the application's started-activity queue to find the next activity
 * with a given action, and the test then builds that activity itself from the intent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Meltavex.Background.Service.MyServiceReceiver;
import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.Browser.BrowserActivity;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.Meltavex.Main_Block.Register_Activity;
import com.Meltavex.Main_Block.welcom_Activity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.ApiServer;

/** Issue 10: the account page, the feedback, web album and help pages, and the host client's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndBrowserJobTest {
    private ApiServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // start(0) is given port 0, and the actual port is read back through getPort whenever a
        // URL is built.
        server = ApiServer.start(0);
        // Set before any screen is built, so the app's requests go to this local server; the
        // feedback test checks the host prefix of the loaded URL.
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Login state and the service controller are process-wide (static or getInstance), so each
        // test resets them here.
        new UserSession().setLoggedIn(false);
        ServiceController.getInstance().setRunning(false);
    }

    @After
    public void tearDown() {
        // Stopped after every test, because setUp starts a new server each time.
        server.stop();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        waitFor(cond, () -> "");
    }

    private static void waitFor(BooleanSupplier cond, Supplier<String> state) throws InterruptedException {
        // 15 s wall-clock limit. Each round idles the main looper and then sleeps 20 ms, so there
        // are at most about 750 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            // state is evaluated only on timeout, to put the last seen value into the failure
            // message.
            if (System.currentTimeMillis() > end) fail("timed out " + state.get());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next activity the app starts with this action, skipping the others. */
    private Intent started(String action) throws InterruptedException {
        // A one-element array, because the lambda can only assign through an effectively final
        // reference.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Intents with other actions are consumed and dropped, so a later call cannot find
            // them.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private void login(String user) throws InterruptedException {
        // setup builds and resumes the login screen so its fields and button exist for the clicks
        // below.
        Register_Activity login = Robolectric.buildActivity(Register_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_input)).setText("secret");
        login.findViewById(R.id.login_btnLogin).performClick();
        // Login counts as finished only when the in-memory ticket equals the ticket stored in
        // user_info, that is, once both the session and the preferences are updated.
        waitFor(() -> UserSession.getInstance() != null && UserSession.getInstance().getTicket() != null
                && UserSession.getInstance().getTicket().equals(app.getSharedPreferences("user_info", 0).getString("ticket", null)));
    }

    private ActivityController<Main_Block_Activity> mainScreen() throws InterruptedException {
        // The album action opens the main screen. The bottom_5 tab existing and app.visible being
        // true mark it as ready.
        ActivityController<Main_Block_Activity> screen = Robolectric.buildActivity(Main_Block_Activity.class,
                new Intent(Main_Block_Activity.ACTION_PHOTO_ALBUM)).setup();
        waitFor(() -> screen.get().findViewById(R.id.bottom_5) != null && app.visible);
        return screen;
    }

    private ActivityController<Main_Block_Activity> accountPage() throws InterruptedException {
        ActivityController<Main_Block_Activity> screen = mainScreen();
        Main_Block_Activity main = screen.get();
        // bottom_5 switches to the account page (page type 40), whose logout button is awaited.
        main.findViewById(R.id.bottom_5).performClick();
        waitFor(() -> main.findViewById(R.id.account_logout) != null);
        assertEquals(40, Main_Block_Activity.getPageTypeOf(main));
        return screen;
    }

    private static AlertDialog confirmDialog(String message) throws InterruptedException {
        // Matches the latest alert by its message text, since several confirm dialogs appear in
        // turn during one test.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()),
                () -> "for dialog; last " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null
                        : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Dialog loadingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Finds the page-loading dialog by type and message among all dialogs shown so far.
            if (dialog instanceof ProgressDialog && dialog.isShowing()
                    && "正在获取数据...".equals(shadowOf((ProgressDialog) dialog).getMessage().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void logoutAsksFirstThenStopsUploadsAndReturnsToTheGuidePageLoggedOut() throws Exception {
        login("dora");
        ActivityController<Main_Block_Activity> screen = accountPage();
        Main_Block_Activity main = screen.get();
        assertEquals("dora", ((TextView) main.findViewById(R.id.lblAccount)).getText().toString());

        main.findViewById(R.id.account_logout).performClick();
        AlertDialog ask = confirmDialog("确定注销登录吗？");
        // The negative button cancels the logout, so the user must still be logged in.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the click posted before the login state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserSession.isLoggedIn());

        // A submitted batch with one item counts as a pending upload. That switches the logout
        // question to the warning that unfinished uploads will be cancelled.
        Up_Load_Directy queued = new Up_Load_Directy();
        queued.addItem(new Up_Load_Item());
        queued.submit();
        // Saves an album id into the photoInfo preferences, so the test can see logout clear it
        // back to -1.
        PhotoPrefs.getInstance().setAid(77);
        PhotoPrefs.getInstance().save(main);
        main.findViewById(R.id.account_logout).performClick();
        AlertDialog pending = confirmDialog("您有照片还未上传完毕，注销后，未上传完的任务将被取消，确定注销吗？");
        pending.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming logout starts Main_Block_Activity with the guide action.
        Intent guide = started(Main_Block_Activity.ACTION_GUIDE_PAGE);
        assertEquals(Main_Block_Activity.class.getName(), guide.getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
        // Logout must empty both the user_info and photoInfo preferences, pause the
        // ServiceController, leave the uploading count at 0 and clear app.ready.
        assertTrue(app.getSharedPreferences("user_info", 0).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("photoInfo", 0).getAll().isEmpty());
        assertEquals(-1, PhotoPrefs.getInstance().getAid());
        assertTrue(ServiceController.getInstance().isPaused());
        assertEquals(0, ServiceController.getInstance().getUploadingCount());
        assertFalse(app.ready);

        // Delivering the guide intent to the existing screen switches it to page type 10 in place.
        screen.newIntent(guide);
        waitFor(() -> main.findViewById(R.id.title_help) != null);
        assertEquals(10, Main_Block_Activity.getPageTypeOf(main));
    }

    @Test
    public void feedbackAndWebAlbumPagesLoadTheStandInPagesWithTheTicket() throws Exception {
        login("erin");
        String ticket = UserSession.getInstance().getTicket();
        String host = "http://127.0.0.1:" + server.getPort();
        Main_Block_Activity main = accountPage().get();
        main.findViewById(R.id.account_feedback).performClick();
        // started picks the feedback intent out of the queue, and the test builds the
        // BrowserActivity from it.
        BrowserActivity feedback = Robolectric.buildActivity(BrowserActivity.class,
                started(BrowserActivity.feedbackAction)).setup().get();
        // The WebView is added to browser_body later, so its arrival is awaited.
        waitFor(() -> ((ViewGroup) feedback.findViewById(R.id.browser_body)).getChildAt(0) instanceof WebView);
        WebView web = (WebView) ((ViewGroup) feedback.findViewById(R.id.browser_body)).getChildAt(0);
        assertEquals(feedback.getString(R.string.user_title), ((TextView) feedback.findViewById(R.id.browser_title)).getText().toString());
        assertEquals(feedback.getString(R.string.user_cancel), ((TextView) feedback.findViewById(R.id.browser_cancel)).getText().toString());
        String url = shadowOf(web).getLastLoadedUrl();
        // The feedback URL is the host plus /help/guestbook.do?, with sid set to the ticket as its
        // last parameter.
        assertTrue(url, url.startsWith(host + "/help/guestbook.do?") && url.endsWith("&sid=" + ticket));
        // Fetches the URL from the local server for real, to check that the served page names the
        // user who logged in.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("erin"));
        }

        // The page's loading dialog stays until the page finishes.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The WebViewClient callbacks are invoked directly, because Robolectric's WebView loads
        // nothing.
        client.onPageStarted(web, url, null);
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = loadingDialog()) != null);
        Dialog loading = shown[0];
        // The pause and idle show that neither time passing nor queued tasks close the dialog;
        // only onPageFinished does.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());
        client.onPageFinished(web, url);
        waitFor(() -> !loading.isShowing());

        // With canGoBack true, back steps the WebView back once and keeps the activity open. Only
        // the cancel view finishes it.
        shadowOf(web).setCanGoBack(true);
        feedback.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(feedback.isFinishing());
        feedback.findViewById(R.id.browser_cancel).performClick();
        assertTrue(feedback.isFinishing());

        // The bottom_1 tab opens the web album page, whose URL carries only the sid parameter.
        main.findViewById(R.id.bottom_1).performClick();
        BrowserActivity album = Robolectric.buildActivity(BrowserActivity.class,
                started(BrowserActivity.netalbumAction)).setup().get();
        waitFor(() -> ((ViewGroup) album.findViewById(R.id.browser_body)).getChildAt(0) instanceof WebView);
        assertEquals(album.getString(R.string.netalbum_title), ((TextView) album.findViewById(R.id.browser_title)).getText().toString());
        WebView albumWeb = (WebView) ((ViewGroup) album.findViewById(R.id.browser_body)).getChildAt(0);
        assertEquals(host + "/album/batchupmyalbum.do?sid=" + ticket, shadowOf(albumWeb).getLastLoadedUrl());
        // With no WebView history, back finishes the album page.
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    @Test
    public void guideHelpButtonShowsTheHelpTextAndTheWebAlbumPageOpensBlankLoggedOut() throws Exception {
        // A logged-out main screen opens on the guide page, which carries the help button.
        Main_Block_Activity main = mainScreen().get();
        waitFor(() -> main.findViewById(R.id.title_help) != null);
        main.findViewById(R.id.title_help).performClick();
        BrowserActivity help = Robolectric.buildActivity(BrowserActivity.class,
                started(BrowserActivity.helpAction)).setup().get();
        waitFor(() -> ((ViewGroup) help.findViewById(R.id.browser_body)).getChildAt(0) instanceof ScrollView);
        assertEquals(help.getString(R.string.help_title), ((TextView) help.findViewById(R.id.browser_title)).getText().toString());
        ScrollView scroll = (ScrollView) ((ViewGroup) help.findViewById(R.id.browser_body)).getChildAt(0);
        // The help text is help_content1, then 20, then help_content2, joined with nothing between
        // them.
        assertEquals(help.getString(R.string.help_content1) + "20" + help.getString(R.string.help_content2),
                ((TextView) scroll.getChildAt(0)).getText().toString());
        help.findViewById(R.id.browser_cancel).performClick();
        assertTrue(help.isFinishing());

        // Logged out, the web album page opens without loading a page.
        BrowserActivity album = Robolectric.buildActivity(BrowserActivity.class, new Intent(BrowserActivity.netalbumAction)).setup().get();
        // The page's WebView is still added, but the assertion below expects no URL to have been
        // loaded.
        waitFor(() -> ((ViewGroup) album.findViewById(R.id.browser_body)).getChildAt(0) instanceof WebView);
        assertEquals(null, shadowOf((WebView) ((ViewGroup) album.findViewById(R.id.browser_body)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void bootPhotoBroadcastOpensTheMainScreenLoggedInAndLogoutBroadcastClearsIt() throws Exception {
        // The receiver is created only to read its action fields; the broadcasts themselves go
        // through the application.
        MyServiceReceiver receiver = new MyServiceReceiver();
        Intent boot = new Intent(receiver.bootPhotoAction);
        boot.putExtra("userId", 42L);
        boot.putExtra("ticket", "t-42");
        boot.putExtra("session_key", "k-42");
        boot.putExtra("session_secrct_key", "s-42");
        // The boot broadcast carries the user id, ticket, session key and secret key. It must
        // start welcom_Activity with bootAction and set the app's exit request.
        app.sendBroadcast(boot);
        Intent welcome = started(welcom_Activity.bootAction);
        assertTrue(app.isExitRequested());
        // The splash is built from that intent and writes the session into user_info before its
        // delayed start.
        Robolectric.buildActivity(welcom_Activity.class, welcome).setup();
        waitFor(() -> "k-42".equals(app.getSharedPreferences("user_info", 0).getString("session_key", null)));
        // Advancing the system clock by 2 s lets the splash's delayed start post the album screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Main_Block_Activity main = Robolectric.buildActivity(Main_Block_Activity.class,
                started(Main_Block_Activity.ACTION_PHOTO_ALBUM)).setup().get();
        waitFor(() -> main.findViewById(R.id.bottom_5) != null && app.visible);
        assertEquals(20, Main_Block_Activity.getPageTypeOf(main));
        assertTrue(UserSession.isLoggedIn());
        assertEquals(42L, UserSession.getInstance().getUserId());
        assertEquals("t-42", UserSession.getInstance().getTicket());
        // With the host client installed the tabs hand off to its actions, and fall back when none answers.
        main.findViewById(R.id.bottom_1).performClick();
        // Without activity checking, the tab's first click starts the external client's action.
        // After checkActivities(true), that action no longer resolves, and the same click falls
        // back to the web album action.
        assertEquals("com.renren.mobile.apad.from.flyPhoto", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.bottom_1).performClick();
        assertEquals(BrowserActivity.netalbumAction, shadowOf(app).getNextStartedActivity().getAction());

        // The logout broadcast must finish the main screen, log out, empty user_info and clear
        // app.ready.
        app.sendBroadcast(new Intent(receiver.logoutAction));
        waitFor(main::isFinishing);
        assertFalse(UserSession.isLoggedIn());
        assertTrue(app.getSharedPreferences("user_info", 0).getAll().isEmpty());
        assertFalse(app.ready);
    }
}
