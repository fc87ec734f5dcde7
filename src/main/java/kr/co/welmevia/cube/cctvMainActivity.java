/*
 * Builds one list from the cubes in CamControlCommon's map, in the map's order. The VIEWMODE extra
 * picks what each row shows: the name and online state, or, for master cubes only, the motion
 * alarm count. In the motion case each listed cube's seen time is set to now and the model is
 * saved.
 */
package kr.co.welmevia.cube;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;

/** The kept cubes with their online state, or (MotionMode) each master cube's new motion alarms, which it marks seen. */
public class cctvMainActivity extends baseActivity {
    public enum ViewMode { cctvCameraMode, MotionMode }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is an ordinal of ViewMode: when absent it is 0, the camera mode, and 1 is
        // MotionMode.
        ViewMode viewMode = ViewMode.values()[getIntent().getIntExtra("VIEWMODE", 0)];
        List<String> rows = new ArrayList<>();
        CamControlCommon camControlCommon = CamControlCommon.Instance();
        // Other code changes the map under this same lock, so the loop holds it while reading.
        synchronized (camControlCommon.m_cameraMap) {
            for (CameraInfo cameraInfo : camControlCommon.m_cameraMap.values()) {
                if (viewMode == ViewMode.cctvCameraMode) {
                    rows.add(getString(R.string.camera_row, cameraInfo.m_name, getString(cameraInfo.m_state ? R.string.online : R.string.offline)));
                } else if (cameraInfo.getM_cameraMaster() == 1) {
                    rows.add(getString(R.string.motion_row, cameraInfo.m_name, cameraInfo.motionAlarmCount));
                    cameraInfo.LastMotionUpdateTime = System.currentTimeMillis();
                }
            }
        }
        // Saved once after the loop, so the new seen times are kept.
        if (viewMode == ViewMode.MotionMode)
            camControlCommon.save();
        showList(getString(viewMode == ViewMode.MotionMode ? R.string.motion_list : R.string.camera_list), rows);
    }
}
