import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fy.mike_fusion.MainActivity;
import com.welbelix.fusionserver.FusionServerStub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part only: start the stand-in fusion server, point the server setting at it, launch
 * MainActivity (Robolectric is the Android host here) and make the calls a Unity game makes. What
 * reaches Unity is printed by the UnityPlayer stand-in ("SDKManager.<method>: <json>").
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/mk_thirdcomponent_config")), StandardCharsets.UTF_8);
        FusionServerStub server = new FusionServerStub(new JSONObject(config).getString("ku_api_key"));
        System.setProperty("fusion.sdk.url", server.start());
        try {
            MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get(); // onCreate: init
            runFor(2000);
            game.login();          // first start: a new guest account
            runFor(2000);
            game.getUserInfo();
            game.getProducts();    // product details cached when billing connected
        } finally {
            server.stop();
        }
    }

    /** Lets the SDK's network answers, which arrive on the main thread, run. */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
