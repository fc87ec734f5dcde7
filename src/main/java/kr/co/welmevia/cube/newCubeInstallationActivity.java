/*
 * Shows the installation guide on the wizard layout it shares with cctvAddWizardStep0, and its
 * Next button opens that step.
 */
package kr.co.welmevia.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kr.co.welmevia.cube.Settings.cctvAddWizardStep0;

/** The installation step that leads on to cctvAddWizardStep0. */
public class newCubeInstallationActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        ((TextView) findViewById(R.id.tvGuide)).setText(R.string.install_guide);
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(newCubeInstallationActivity.this, cctvAddWizardStep0.class));
                // Finished after starting the next step, so going back from the wizard skips this
                // guide.
                finish();
            }
        });
    }
}
