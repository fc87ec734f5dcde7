/*
 * Shows one checkbox bound to the test mode flag in Preferences and saves each change as it
 * happens.
 */
package kr.co.welmevia.cube;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import kr.co.welmevia.cube.utils.Preferences;

/** Test mode on or off (the version check reads it). */
public class settingActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CheckBox chkTestMode = findViewById(R.id.chkTestMode);
        // Set before the listener is attached, so showing the kept value does not write it back.
        chkTestMode.setChecked(Preferences.getTestModeOn(this));
        chkTestMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                Preferences.setTestModeOn(settingActivity.this, isChecked);
            }
        });
    }
}
