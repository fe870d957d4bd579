package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.Meltavex.Main_Block.Register_Activity;
import com.quariro.photo.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.ApiServer;

/** Test support: the stand-in API server, and a login through the app's own login screen. */
public final class StandIn {
    private static ApiServer server;

    private StandIn() {
    }

    /** Starts the stand-in once per JVM and points the app's api.host setting at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Logs in as user through Register_Activity against the stand-in; returns the session. */
    public static UserSession login(String user) {
        server();
        Register_Activity activity = Robolectric.buildActivity(Register_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_username_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password_input)).setText("secret");
        activity.findViewById(R.id.login_btnLogin).performClick();
        await(() -> UserSession.getInstance() != null && UserSession.getInstance().getSecretKey() != null);
        return UserSession.getInstance();
    }

    /** Runs the main looper until the condition holds, for up to 10 s of the app's own threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
