/*
 * Shows each blackbox that CamControlCommon holds as one row of its name and decoded serial, under
 * the IoT list title.
 */
package kr.co.welmevia.cube.blackbox;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.cube.R;
import kr.co.welmevia.cube.baseActivity;
import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;

/** The kept blackboxes (IoT devices). */
public class appInAppActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<>();
        // The list is copy-on-write, so it is read here without a lock even while other threads
        // change it.
        for (CameraInfo blackbox : CamControlCommon.Instance().getM_blackboxLists())
            rows.add(blackbox.m_name + " (" + blackbox.decSerialNum() + ")");
        showList(getString(R.string.iot_list), rows);
    }
}
