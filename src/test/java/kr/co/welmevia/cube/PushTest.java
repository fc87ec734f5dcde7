/*
 * Covers push messages and push registration. Messages reach pushDlg through a launch extra, a new
 * intent or a RECEIVE_PUSH local broadcast, each carrying the JSON built by push. Registration is
 * checked against the state file of the server script. Once the phone-state permission is granted,
 * the kept cube is registered with this device's UUID and a stale entry for this UUID is dropped.
 * Refusing the permission ends the app.
 */
package kr.co.welmevia.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import kr.co.welmevia.cube.gcm.RegistrationIntentService;
import kr.co.welmevia.cube.utils.CubeEnc;
import kr.co.welmevia.cube.utils.Preferences;

public class PushTest extends AppTest {
    static final String CUBE = "00:11:22:33:44:55";

    static String push(String message) {
        // Builds the payload that pushDlg reads, with the serial encoded as the app expects; the
        // message goes in unescaped, so it must hold no quote.
        return "{\"sn\": \"" + CubeEnc.enc(CUBE) + "\", \"msg\": \"" + message + "\"}";
    }

    @Test
    public void pushMessagesShowWithTheCubesName() {
        keepCube(CUBE, "거실");
        launch(new Intent(Intent.ACTION_MAIN).putExtra("data", push("모션 감지")));
        assertEquals("거실 : 모션 감지", ShadowToast.getTextOfLatestToast());
        controller.newIntent(new Intent().putExtra("data", push("문 열림")));
        assertEquals("거실 : 문 열림", ShadowToast.getTextOfLatestToast());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.sendBroadcast(new Intent("RECEIVE_PUSH").putExtra("data", push("연기 감지")));
        idle();
        assertEquals("거실 : 연기 감지", ShadowToast.getTextOfLatestToast());
        // Unparseable data leaves the previous toast as the latest, so no new toast was made.
        broadcasts.sendBroadcast(new Intent("RECEIVE_PUSH").putExtra("data", "not a message"));
        idle();
        assertEquals("거실 : 연기 감지", ShadowToast.getTextOfLatestToast());
    }

    /** the server's registrations of this cube by this device */
    String tokenOnServer() {
        JSONArray registrations = serverState().optJSONArray("registrations");
        // A missing array, as while the file is half written, just yields null and the caller
        // keeps polling.
        for (int i = 0; registrations != null && i < registrations.length(); i++) {
            if (registrations.optJSONObject(i).optString("sn").equals(CUBE)
                    && registrations.optJSONObject(i).optString("uuid").equals(Preferences.getUUID(app)))
                return registrations.optJSONObject(i).optString("token");
        }
        return null;
    }

    @Test
    public void grantedPermissionRegistersTheKeptCubesThenCleansUp() throws Exception {
        // Two registrations of a cube named gone: one under this device's UUID and one under
        // another device's.
        startServer(("{\"version\": 1.0, \"code\": 1, \"cubes\": {}, \"shares\": {}, \"registrations\": ["
                + "{\"sn\": \"gone\", \"uuid\": \"mine\", \"token\": \"\"}, {\"sn\": \"gone\", \"uuid\": \"other\", \"token\": \"\"}]}")
                .replace("mine", Preferences.getUUID(app)));
        keepCube(CUBE, "거실");
        IntroMainActivity activity = launch();
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Two entries, one of them this device's registration of CUBE, mean the stale entry for
        // this UUID was removed; the next line checks that the other device's entry stayed.
        await(() -> tokenOnServer() != null && serverState().optJSONArray("registrations").length() == 2);
        assertTrue(serverState().toString().contains("{\"sn\":\"gone\",\"uuid\":\"other\""));
        // the push service's token: kept, announced, and registered
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Runs the registration service directly once the permission is held; the token it keeps
        // in preferences must reach this device's entry on the server.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        String token = Preferences.getToken(app);
        // The kept token is expected to be 36 characters long.
        assertEquals(36, token.length());
        await(() -> token.equals(tokenOnServer()));
    }

    @Test
    public void refusedPermissionEndsTheApp() {
        IntroMainActivity activity = launch();
        // A denial leads to an apology alert, and its OK finishes the activity.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        clickOk(awaitAlert("죄송합니다."));
        assertTrue(activity.isFinishing());
    }
}
