package kr.co.welmevia.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kr.co.welmevia.cube.Settings.IOT433SensorManagerActivity;
import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.model.Iot433Item;
import kr.co.welmevia.cube.model.LiveInfo;
import kr.co.welmevia.cube.utils.CubeEnc;
import kr.co.welmevia.cube.utils.Preferences;

public class ShareTest extends AppTest {
    static final String CUBE = "00:11:22:33:44:55";
    /**
     * The confirmation text carries the encoded serial, not the plain one.
     */
    static final String SHARED = String.format("공유받은 큐브 거실 (%s)를 추가하시겠습니까?", CubeEnc.enc(CUBE));

    /** the server knows CUBE and holds these shares; the device's own uuid stands for "mine" */
    void serve(String shares) throws Exception {
        // CUBE is the only cube the server knows, online with an empty list; the word mine in
        // shares is swapped for this device's UUID.
        startServer(("{\"version\": 1.0, \"code\": 1, \"registrations\": [], \"cubes\": {\"" + CUBE + "\": {\"online\": true, \"list\": []}},"
                + " \"shares\": {" + shares + "}}").replace("mine", Preferences.getUUID(app)));
    }

    static String share(String key, String serial, String uuid, long expire, String more) {
        // more is appended verbatim inside the object, so it must start with a comma. An expire of
        // 1000 is already past, while Long.MAX_VALUE never expires.
        return String.format("\"%s\": {\"sn\": \"%s\", \"name\": \"거실\", \"pwd\": \"1234\", \"uuid\": \"%s\", \"expire\": %d%s}",
                key, serial, uuid, expire, more);
    }

    void newLink(String query) {
        // Delivers the link to the activity already running, through onNewIntent rather than a
        // relaunch.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("welmeviacube://share?" + query)));
    }

    @Test
    public void sharedCubeLinkAddsTheCubeAfterConfirmation() {
        launchLink("sn=" + CubeEnc.enc(CUBE) + "&name=거실");
        clickOk(awaitAlert(SHARED));
        // After relaunching, the confirmed cube is listed at index 0.
        launch();
        assertEquals(0, CamControlCommon.Instance().getCameraIndex(CUBE));
        assertEquals("거실", CamControlCommon.Instance().getCameraInfo(CUBE).m_name);
    }

    @Test
    public void shareKeyAddsTheCubeWithItsPassword() throws Exception {
        serve(share("k1", CUBE, "other", Long.MAX_VALUE, ""));
        launchLink("type=3&key=k1");
        clickOk(awaitAlert(SHARED));
        // Reloading from preferences shows that the password came from the share and was saved.
        Preferences.loadCubeList(app);
        assertEquals("1234", CamControlCommon.Instance().getCameraInfo(CUBE).m_password);
    }

    @Test
    public void shareKeyThatIsExpiredUnknownUnansweredOrMineAddsNothing() throws Exception {
        // No server runs yet, so the look-up fails with a communication error.
        launchLink("type=3&key=k1");
        clickOk(awaitAlert("통신 error."));
        serve(share("old", CUBE, "other", 1000, "") + "," + share("me", CUBE, "mine", Long.MAX_VALUE, ""));
        newLink("type=3&key=old");
        clickOk(awaitAlert("Share URL is expired."));
        newLink("type=3&key=none");
        clickOk(awaitAlert("Unknown error."));
        // With AsyncTasks run on the calling thread, the missing alert below cannot be a look-up
        // that has not finished yet.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the look-up is done when onNewIntent returns
        newLink("type=3&key=me");
        idle();
        // A share made under this device's own UUID shows no alert, and the alert dismissed
        // earlier stays hidden.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(-1, CamControlCommon.Instance().getCameraIndex(CUBE));
    }

    @Test
    public void liveLinkAddsTheLiveAndOpensTheLiveView() throws Exception {
        long now = System.currentTimeMillis();
        // The live ends 1830000 ms after it starts, thirty and a half minutes, which the alert
        // shows as thirty minutes left, followed by msg.
        serve(share("live", CUBE, "other", Long.MAX_VALUE, String.format(", \"msg\": \"우리 집\", \"beg\": %d, \"end\": %d", now, now + 1830000)));
        IntroMainActivity activity = launchLink("type=2&key=live");
        String message = String.valueOf(shadowOf(awaitAlert("거실 라이브")).getMessage());
        assertTrue(message, message.contains("남은 시간: 30분\n우리 집"));
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        // The live count on tvLive2 is updated once the live is added.
        assertEquals("라이브 1", activity.tvLive2.getText().toString());
        assertEquals(LiveViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Preferences.loadCubeList(app);
        assertEquals(1, CamControlCommon.Instance().m_liveLists.size());
    }

    @Test
    public void endedLiveIsDroppedByTheAliveTimer() {
        long now = System.currentTimeMillis();
        // The live ended a second ago; the activity's timer must drop it and set the count label
        // to zero.
        CamControlCommon.Instance().addLiveInfo(new LiveInfo(CUBE, "거실", "", now - 60000, now - 1000));
        IntroMainActivity activity = launch();
        await(() -> CamControlCommon.Instance().m_liveLists.isEmpty() && activity.tvLive.getText().toString().equals("라이브 0"));
    }

    @Test
    public void iot433LinkAddsTheCubeThenKeepsTheSensorTheServerAccepts() throws Exception {
        // Extra fields of an Iot433 share: sensor id, name and type number 0, which the app reads
        // as DOOR.
        String sensor = ", \"iotdevid\": \"A1\", \"iotname\": \"현관문\", \"iottype\": 0";
        serve(share("door", CUBE, "other", Long.MAX_VALUE, sensor) + "," + share("stranger", "00:11:22:33:44:99", "other", Long.MAX_VALUE, sensor));
        launchLink("type=4&key=door");
        clickOk(awaitAlert(SHARED));
        // The REG_IOT433_REFRESH broadcast marks the end of the sensor registration, so the server
        // state can be read after it.
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> IOT433SensorManagerActivity.REG_IOT433_REFRESH.equals(i.getAction())));
        // The server stored the sensor under the cube with its devid.
        assertEquals("A1", serverState().getJSONObject("cubes").getJSONObject(CUBE).getJSONArray("iot433").getJSONObject(0).getString("devid"));
        Preferences.loadCubeList(app);
        Iot433Item item = CamControlCommon.Instance().getCameraInfo(CUBE).m_iot433Items.get(0);
        assertEquals("현관문", item.name);
        assertEquals(Iot433Item.IotType.DOOR, item.type);
        // a cube the server does not know: refused
        newLink("type=4&key=stranger");
        // The cube the server does not know is still confirmed and added; only then does the
        // server refuse its sensor.
        clickOk(awaitAlert(String.format("공유받은 큐브 거실 (%s)", CubeEnc.enc("00:11:22:33:44:99"))));
        awaitAlert("Unknown error");
        CameraInfo stranger = CamControlCommon.Instance().getCameraInfo("00:11:22:33:44:99");
        // The refused sensor is not kept on the added cube.
        assertTrue(stranger.m_iot433Items.isEmpty());
    }
}
