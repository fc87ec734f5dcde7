/*
 * Robolectric tests that serve a JSON status reply, keep some cubes, launch IntroMainActivity and
 * wait for its camera, IoT and motion tiles or its upgrade alert to show the expected text.
 */
package kr.co.welmevia.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.utils.Preferences;

public class StatusTest extends AppTest {
    static final String UPGRADE = "Cube app 최신버전이 출시 되었습니다. 업그레이드 하시겠습니까?";

    void serve(double version, int code, String cubes) throws Exception {
        // The version goes through %s, so 1.0 prints as 1.0, and the cubes text is placed inside
        // the cubes object; shares and registrations are always empty.
        startServer(String.format("{\"version\": %s, \"code\": %d, \"cubes\": {%s}, \"shares\": {}, \"registrations\": []}", version, code, cubes));
    }

    @Test
    public void onlineTileCountsTheCubesTheServerSeesOnline() throws Exception {
        // Only A is reported online, B offline and C not at all, so of the three kept cubes just
        // one counts, giving Online 1.
        serve(1.0, 1, "\"A\": {\"online\": true, \"list\": []}, \"B\": {\"online\": false, \"list\": []}");
        keepCube("A", "거실");
        keepCube("B", "현관");
        keepCube("C", "창고");
        IntroMainActivity activity = launch();
        await(() -> activity.tvCamera2.getText().toString().equals("Online 1"));
        assertEquals("IoT 0", activity.tvIoT2.getText().toString());
    }

    @Test
    public void onACubesOwnWifiTheTilesShowThatCube() {
        keepCube("00:11:22:33:44:55", "거실");
        CamControlCommon.Instance().getM_blackboxLists().add(new CameraInfo("00:11:22:33:44:55", "", "허브", 0, 0, 0, 5, 0));
        CamControlCommon.Instance().save();
        // No server is started here; the tiles come from the saved cube and camera list matched
        // against the joined Wi-Fi name and address.
        joinWifi("\"CUBE_거실\"", "00:11:22:33:44:55");
        IntroMainActivity activity = launch();
        await(() -> activity.tvCamera.getText().toString().equals("Online 1") && activity.tvIoT.getText().toString().equals("IoT 1"));
    }

    @Test
    public void motionTileCountsTheAlarmsSinceTheLastLook() throws Exception {
        // With A's last look at 4000, motions at 6000 and 7000 count while 1000 is older and the
        // record event is another type, giving 2; B's null list must not fail.
        serve(1.0, 1, "\"A\": {\"online\": true, \"list\": [{\"type\": \"motion\", \"time\": 1000}, {\"type\": \"record\", \"time\": 5000},"
                + " {\"type\": \"motion\", \"time\": 6000}, {\"type\": \"motion\", \"time\": 7000}]}, \"B\": {\"online\": true, \"list\": null}");
        keepCube("B", "현관");
        keepCube("A", "거실").LastMotionUpdateTime = 4000;
        CamControlCommon.Instance().save();
        IntroMainActivity activity = launch();
        await(() -> activity.tvMotion.getText().toString().equals("모션 알람 2"));
    }

    @Test
    public void newerVersionOffersTheMarket() throws Exception {
        serve(2.0, 2, "");
        IntroMainActivity activity = launch();
        clickOk(awaitAlert(UPGRADE));
        assertEquals("market://details?id=kr.co.welmevia.cube", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void testModeOffersAnyOtherVersion() throws Exception {
        // A version below the one served still brings the alert in test mode, and the message
        // shows it with three decimals, 0.900, followed by the code.
        serve(0.9, 1, "");
        Preferences.setTestModeOn(app, true);
        launch();
        String message = String.valueOf(shadowOf(awaitAlert(UPGRADE)).getMessage());
        assertTrue(message, message.endsWith("최신버전 : 0.900(Code 1)\nTest mode"));
    }
}
