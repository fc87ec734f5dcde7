/*
 * Robolectric base for the app's tests. It drives IntroMainActivity through launch, answering the
 * splash that the activity starts for a result, and it seeds kept cubes and the joined Wi-Fi. It
 * can also run the Python script stubs/server.py on a temporary JSON file at the port of the app's
 * server_url. Subclasses call launch or launchLink, then wait on the main looper with await or
 * awaitAlert while background work answers. setUp reloads the cube list before each test, tearDown
 * destroys the activity and the server process, and serverState reads the file the script keeps.
 */
package kr.co.welmevia.cube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.utils.Preferences;

/** Starts IntroMainActivity as the launcher does, and the server stand-in of stubs/ on a test's own data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<IntroMainActivity> controller;
    Process server;
    File serverData;
    Intent introIntent;

    /** starts the activity, and returns from the splash that it starts for its result */
    IntroMainActivity launch(Intent intent) {
        // Destroying the previous activity before building the next lets a test relaunch, as after
        // a restart, without two instances alive at once.
        if (controller != null)
            controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(IntroMainActivity.class, intent).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // Drains every activity started for a result, since getNextStartedActivityForResult
        // removes what it returns. Only the splash's request code is answered with RESULT_OK, and
        // its intent is kept in introIntent.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode == IntroMainActivity.INTRO_RESULT) {
                introIntent = started.intent;
                shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
            }
        }
        // Runs posted main-looper work so the activity has reacted to the result before it is
        // returned.
        idle();
        return controller.get();
    }

    IntroMainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    IntroMainActivity launchLink(String query) {
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse("welmeviacube://share?" + query)));
    }

    /** keeps a cube as the app does */
    CameraInfo keepCube(String serial, String name) {
        CameraInfo cameraInfo = new CameraInfo(serial, "", name, 0, 0, 0, 3, 1);
        // Putting the cube into the CamControlCommon singleton makes it known to any activity
        // built afterwards.
        CamControlCommon.Instance().addCameraInfo(cameraInfo);
        return cameraInfo;
    }

    /** joins a Wi-Fi network */
    void joinWifi(String ssid, String mac) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(mac);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    void startServer(String json) throws Exception {
        serverData = File.createTempFile("cube-server", ".json");
        Files.write(serverData.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The port comes from the app's own server_url resource, so the script listens where the
        // app connects; a URL with no explicit port gives -1.
        int port = Uri.parse(app.getString(R.string.server_url)).getPort();
        // Output and errors are discarded, so the script never blocks on a pipe nobody reads;
        // python3 must be on the path.
        server = new ProcessBuilder("python3", "stubs/server.py", serverData.getPath(), String.valueOf(port))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Polls until a TCP connect to the port succeeds, meaning the script is listening; after
        // ten seconds the test fails.
        await(() -> {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** what the server keeps, as it wrote it last; empty while it writes */
    JSONObject serverState() {
        try {
            // Any read or parse failure yields the empty object, so callers using opt methods see
            // missing keys instead of an exception and keep polling.
            return new JSONObject(new String(Files.readAllBytes(serverData.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** the app's singletons start each test from what is kept: nothing */
    @Before
    public void setUp() {
        Preferences.loadCubeList(app);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null)
            controller.pause().stop().destroy();
        // waitFor after destroy lets the process exit and free the port before the next test
        // starts its own server.
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds (background threads answer meanwhile) */
    static void await(BooleanSupplier condition) {
        // Wall-clock deadline of ten seconds; a condition that already holds returns without
        // idling at all.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // The pause gives background threads time to post their results; an interrupt becomes
            // a test failure.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** waits for a showing alert whose message starts so */
    static AlertDialog awaitAlert(String message) {
        // Only the latest alert is checked, so an older alert still showing does not count; the
        // prefix match lets a formatted tail vary.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(message));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void clickOk(AlertDialog dialog) {
        // The positive button runs its listener at once; idle then runs anything that listener
        // posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
