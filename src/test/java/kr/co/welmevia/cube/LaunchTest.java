/*
 * Checks a plain launch: the splash started is IntroActivity, and only the first menu layout
 * shows. Push registration goes one of two ways, depending on whether the services framework
 * package is installed.
 */
package kr.co.welmevia.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {
    static final String NO_GSF = "Google Registration Service 가 아닐경우 서비스가 되지 않습니다.";

    @Test
    public void launchStartsTheSplashThenShowsTheKeptModeAndAsksForPushRegistration() {
        IntroMainActivity activity = launch();
        assertEquals(IntroActivity.class.getName(), introIntent.getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.layoutMenu0.getVisibility());
        assertEquals(View.GONE, activity.layoutMenu1.getVisibility());
        assertEquals(View.GONE, activity.layoutMenu2.getVisibility());
        // No gsf package is installed by default, so the launch ends with this toast.
        assertEquals(NO_GSF, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheServicesFrameworkPlayServicesAreAsked() {
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        // A package info carrying only the gsf name is enough to take the other branch: a dialog
        // shows and no toast is made.
        Shadows.shadowOf(app.getPackageManager()).installPackage(gsf);
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
