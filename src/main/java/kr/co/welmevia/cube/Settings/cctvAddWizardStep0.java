/*
 * Adds the cube whose own Wi-Fi the phone has joined. The Next button checks that connection,
 * builds a CameraInfo from the access point's MAC and network name, stores it through
 * CamControlCommon, renumbers positions and ends with a confirming alert. Without that connection
 * it only warns and stays on this screen.
 */
package kr.co.welmevia.cube.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.welmevia.cube.R;
import kr.co.welmevia.cube.baseActivity;
import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.utils.Preferences;
import kr.co.welmevia.cube.utils.SimpleAlert;
import kr.co.welmevia.cube.utils.WifiInfomation;

/** On a cube's own Wi-Fi, adds that cube: its serial is the access point's MAC, its name the network's name. */
public class cctvAddWizardStep0 extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        ((TextView) findViewById(R.id.tvGuide)).setText(R.string.wizard_guide);
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isConnectCubeAP()) {
                    SimpleAlert.alert(Preferences.appTitle(), getString(R.string.join_cube_wifi), cctvAddWizardStep0.this);
                    return;
                }
                String ssid = WifiInfomation.getCurrentSSID(cctvAddWizardStep0.this);
                CamControlCommon camControlCommon = CamControlCommon.Instance();
                // The new cube gets an empty password, position and channel 0, now as its
                // registration time, and master 1, which is what puts it in cctvMainActivity's
                // motion list.
                camControlCommon.addCameraInfo(new CameraInfo(WifiInfomation.getCurrentMac(cctvAddWizardStep0.this),
                        "", ssid, 0, 0, System.currentTimeMillis(), 3, 1));
                // Renumbers every cube's position from 0 upward in map order, so the 0 given above
                // is replaced by the cube's place; both this and addCameraInfo save.
                camControlCommon.reAssingPos();
                // The alert can't be dismissed; its OK finishes this screen.
                SimpleAlert.alertwithFinish(Preferences.appTitle(), getString(R.string.cube_added, ssid), cctvAddWizardStep0.this);
            }
        });
    }
}
