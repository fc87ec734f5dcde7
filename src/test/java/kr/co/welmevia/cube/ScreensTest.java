/*
 * Opens each screen directly with Robolectric and reads what it lists. rows joins the adapter
 * items of the screen's R.id.list, one per line, through each item's toString. Cubes and lives go
 * into CamControlCommon before a screen is built, because the screens read the singleton during
 * setup. Preferences.loadCubeList afterwards shows what a screen saved.
 */
package kr.co.welmevia.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import kr.co.welmevia.cube.Settings.cctvAddWizardStep0;
import kr.co.welmevia.cube.blackbox.appInAppActivity;
import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.model.LiveInfo;
import kr.co.welmevia.cube.utils.Preferences;

public class ScreensTest extends AppTest {
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.list)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.append(adapter.getItem(i)).append('\n');
        return rows.toString();
    }

    @Test
    public void cameraAndMotionListsShowTheKeptCubes() {
        // One cube is marked online and the other has two motion alarms, so each mode's rows show
        // a different field.
        keepCube("00:11:22:33:44:55", "거실").m_state = true;
        keepCube("00:11:22:33:44:66", "현관").motionAlarmCount = 2;
        Intent intent = new Intent().putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
        assertEquals("거실 : 온라인\n현관 : 오프라인\n", rows(open(cctvMainActivity.class, intent)));
        intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.MotionMode.ordinal());
        assertEquals("거실 : 새 알람 0\n현관 : 새 알람 2\n", rows(open(cctvMainActivity.class, intent)));
        // Reloading from preferences shows that the motion screen saved a LastMotionUpdateTime for
        // the second cube.
        Preferences.loadCubeList(app);
        assertTrue(CamControlCommon.Instance().getCameraInfo("00:11:22:33:44:66").LastMotionUpdateTime > 0);
    }

    @Test
    public void liveAndIoTScreensShowTheirLists() {
        keepCube("00:11:22:33:44:55", "거실");
        long now = System.currentTimeMillis();
        // The live ends 600500 ms after now, ten minutes and half a second. The few milliseconds
        // before the screen is built still leave ten whole minutes for the row.
        CamControlCommon.Instance().addLiveInfo(new LiveInfo("00:11:22:33:44:55", "거실", "", now, now + 600500));
        assertTrue(rows(open(LiveViewActivity.class, new Intent())).endsWith("남은 시간 10분\n"));
        // Black boxes come from their own list in CamControlCommon, not from addCameraInfo.
        CamControlCommon.Instance().getM_blackboxLists().add(new CameraInfo("00:11:22:33:44:77", "", "블랙박스", 0, 0, 0, 5, 0));
        assertEquals("블랙박스 (00:11:22:33:44:77)\n", rows(open(appInAppActivity.class, new Intent())));
    }

    @Test
    public void settingTurnsTestModeOn() {
        settingActivity screen = open(settingActivity.class, new Intent());
        // A click on the test-mode checkbox is saved to preferences at once.
        screen.findViewById(R.id.chkTestMode).performClick();
        assertTrue(Preferences.getTestModeOn(app));
    }

    @Test
    public void manualShowsTheUrlWithItsTitle() {
        manualActivity screen = open(manualActivity.class, new Intent().putExtra("URL", "http://www.vendor.example/").putExtra("TITLE", "벤더 홈페이지"));
        // The web view loads the URL extra, and the title view shows TITLE.
        assertEquals("http://www.vendor.example/", shadowOf(screen.<android.webkit.WebView>findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("벤더 홈페이지", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void wizardAddsTheCubeOnlyOnItsOwnWifi() {
        newCubeInstallationActivity install = open(newCubeInstallationActivity.class, new Intent());
        // The next button starts the step-0 wizard, and that intent is then used to build the
        // wizard activity.
        install.findViewById(R.id.btnNext).performClick();
        Intent step0 = shadowOf(install).getNextStartedActivity();
        cctvAddWizardStep0 wizard = open(cctvAddWizardStep0.class, step0);
        wizard.findViewById(R.id.btnNext).performClick();
        // Before the cube's Wi-Fi is joined, next only shows an alert asking to join it, and no
        // cube is added.
        awaitAlert(app.getString(R.string.join_cube_wifi));
        assertEquals(-1, CamControlCommon.Instance().getCameraIndex("00:11:22:33:44:55"));
        // The SSID is quoted as Android reports it; WifiInfomation strips the quotes and checks
        // the CUBE_ prefix, and the BSSID becomes the cube's serial.
        joinWifi("\"CUBE_거실\"", "00:11:22:33:44:55");
        wizard.findViewById(R.id.btnNext).performClick();
        // The added cube takes the SSID, without its quotes, as its name.
        clickOk(awaitAlert(app.getString(R.string.cube_added, "CUBE_거실")));
        assertTrue(wizard.isFinishing());
        Preferences.loadCubeList(app);
        assertEquals("CUBE_거실", CamControlCommon.Instance().getCameraInfo("00:11:22:33:44:55").m_name);
    }
}
