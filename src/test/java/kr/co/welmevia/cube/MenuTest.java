/*
 * Exercises IntroMainActivity's menus. The mode chosen by an image button is kept across
 * relaunches, back asks before finishing, and each tile starts its screen. The help buttons open
 * item sheets whose picks start a screen carrying a URL. The helpers started, sheet and pick click
 * a view, idle the looper, and then read the next started intent or the latest alert from
 * Robolectric's shadows.
 */
package kr.co.welmevia.cube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.welmevia.cube.Settings.cctvAddWizardStep0;
import kr.co.welmevia.cube.blackbox.appInAppActivity;

public class MenuTest extends AppTest {
    Intent started(IntroMainActivity activity, View view) {
        view.performClick();
        idle();
        // getNextStartedActivity consumes the intent, so each click is matched with its own start;
        // it gives null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void productModeIsChosenAndKeptAcrossRestarts() {
        IntroMainActivity activity = launch();
        activity.imgBtnWelmevia.performClick();
        assertEquals(View.VISIBLE, activity.layoutMenu2.getVisibility());
        assertEquals(View.GONE, activity.layoutMenu0.getVisibility());
        // Relaunching destroys this activity and builds a new one, so the visible layout can only
        // come from the kept choice.
        activity = launch();
        assertEquals(View.VISIBLE, activity.layoutMenu2.getVisibility());
        activity.btnHome2.performClick();
        assertEquals(View.VISIBLE, activity.layoutMenu0.getVisibility());
        activity.imgBtnFlower.performClick();
        assertEquals(View.VISIBLE, activity.layoutMenu1.getVisibility());
        assertEquals(View.GONE, activity.layoutIoT.getVisibility());
        activity = launch();
        assertEquals(View.VISIBLE, activity.layoutMenu1.getVisibility());
        activity.btnHome.performClick();
        assertEquals(View.VISIBLE, activity.layoutMenu0.getVisibility());
    }

    @Test
    public void backAsksThenFinishesWithResultOk() {
        IntroMainActivity activity = launch();
        activity.onBackPressed();
        clickOk(awaitAlert(activity.getString(R.string.DO_YOU_WANT_TO_EXIT)));
        assertTrue(activity.isFinishing());
        // The confirmed exit sets RESULT_OK on the activity before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void tilesOpenTheirScreens() {
        IntroMainActivity activity = launch();
        activity.imgBtnWelmevia.performClick();
        Intent camera = started(activity, activity.layoutCamera2);
        assertOpens(cctvMainActivity.class, camera);
        // Both tiles open the same screen class; the VIEWMODE extra holds the ViewMode ordinal
        // that tells them apart, and the default of -1 makes a missing extra fail.
        assertEquals(cctvMainActivity.ViewMode.cctvCameraMode.ordinal(), camera.getIntExtra("VIEWMODE", -1));
        assertEquals(cctvMainActivity.ViewMode.MotionMode.ordinal(), started(activity, activity.layoutMotion2).getIntExtra("VIEWMODE", -1));
        assertOpens(LiveViewActivity.class, started(activity, activity.layoutLive2));
        assertOpens(appInAppActivity.class, started(activity, activity.layoutIoT2));
        assertOpens(settingActivity.class, started(activity, activity.btnSetting2));
        assertOpens(newCubeInstallationActivity.class, started(activity, activity.btnWizard2));
        // Switches to the flower mode through home.
        activity.btnHome2.performClick();
        activity.imgBtnFlower.performClick();
        assertEquals(cctvMainActivity.ViewMode.MotionMode.ordinal(), started(activity, activity.layoutMotion).getIntExtra("VIEWMODE", -1));
        assertOpens(LiveViewActivity.class, started(activity, activity.layoutLive));
        assertOpens(settingActivity.class, started(activity, activity.btnSetting));
        assertOpens(cctvAddWizardStep0.class, started(activity, activity.btnWizard));
        // btnWizard2 opened newCubeInstallationActivity in the other mode but now opens
        // cctvAddWizardStep0, so the wizard target follows the current mode, not the button.
        assertOpens(cctvAddWizardStep0.class, started(activity, activity.btnWizard2));
    }

    AlertDialog sheet(View helpButton) {
        helpButton.performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String pick(IntroMainActivity activity, AlertDialog sheet, int index) {
        shadowOf(sheet).clickOnItem(index);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Some picks start an activity with a URL extra, others a view intent with a data URI;
        // pick returns whichever one the intent carries.
        return intent.hasExtra("URL") ? intent.getStringExtra("URL") : intent.getDataString();
    }

    @Test
    public void helpLeadsToTheChannelOrTheManualOfTheMode() {
        IntroMainActivity activity = launch();
        activity.imgBtnWelmevia.performClick();
        AlertDialog help = sheet(activity.btnCubeHelp2);
        // The welmevia sheet has four items: index 0 is the channel, 1 a nested list of guides,
        // and 3 the FAQ page.
        assertEquals(4, shadowOf(help).getItems().length);
        assertEquals("https://www.youtube.com/channel/UCexampleChannelCube000", pick(activity, help, 0));
        assertEquals("http://www.vendor.example/faq/cctv-faq/", pick(activity, sheet(activity.btnCubeHelp2), 3));
        // Item 1 opens a second sheet instead of starting an activity, so the latest alert then
        // holds the guide list.
        shadowOf(sheet(activity.btnCubeHelp2)).clickOnItem(1);
        AlertDialog guides = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"벤더 큐브", "벤더 아이언", "벤더 빔", "스마트라이트"}, shadowOf(guides).getItems());
        // Guide PDFs open through a document-viewer URL that wraps the PDF's address.
        assertEquals("https://docs.google.com/viewer?url=http://www.vendor.example/data/CubeBEAM_QIG_kor.ver.pdf", pick(activity, guides, 2));
        // the mode changes in the same run: the sheet lists the flower's entries
        activity.btnHome2.performClick();
        activity.imgBtnFlower.performClick();
        help = sheet(activity.btnCubeHelp);
        // The flower sheet has only two items; index 1 is the flower's PDF guide.
        assertEquals(2, shadowOf(help).getItems().length);
        assertEquals("https://docs.google.com/viewer?url=http://www.vendor.example/sunflower.pdf", pick(activity, help, 1));
        // the context menu of btnCubeHelp
        assertTrue(activity.btnCubeHelp.performLongClick());
        // performLongClick is true only when a listener handled it; the list it shows has the
        // flower's channel first.
        assertEquals("https://www.youtube.com/channel/UCexampleChannelFlower0", pick(activity, ShadowAlertDialog.getLatestAlertDialog(), 0));
    }

    @Test
    public void vendorHomePageOpensAfterConfirmation() {
        IntroMainActivity activity = launch();
        activity.imgBtnWelmevia.performClick();
        activity.btnWelmevia.performClick();
        // Nothing is started until the confirmation gets OK.
        clickOk(awaitAlert("홈페이지를 방문 하시겠습니까?"));
        Intent manual = shadowOf(activity).getNextStartedActivity();
        assertOpens(manualActivity.class, manual);
        // The home page opens inside the app's manualActivity through URL and TITLE extras, the
        // same ones ScreensTest feeds that screen.
        assertEquals("http://www.vendor.example/", manual.getStringExtra("URL"));
        assertEquals("벤더 홈페이지", manual.getStringExtra("TITLE"));
    }
}
