package kr.co.welmevia.cube.blackbox;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.iot_list);
        List<String> rows = new ArrayList<>();
        for (CameraInfo blackbox : CamControlCommon.Instance().getM_blackboxLists())
            rows.add(blackbox.m_name + " (" + blackbox.decSerialNum() + ")");
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
