/*
 * Base for the app's screens: it checks for a cube access point, keeps one progress dialog that is
 * created once and reused, and builds a list layout from a title and rows of text.
 */
package kr.co.welmevia.cube;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import kr.co.welmevia.cube.utils.WifiInfomation;

public class baseActivity extends AppCompatActivity {
    ProgressDialog progressDialog;

    public boolean isConnectCubeAP() {
        return WifiInfomation.isConnectCubeAP(this);
    }

    /** shows or hides a progress indicator with the message */
    public void setanimation(boolean play, String message) {
        if (play) {
            // The dialog is made on the first show and kept, so later calls change the message of
            // the same dialog.
            if (progressDialog == null)
                progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** a list screen: the title above its rows */
    protected void showList(CharSequence title, List<String> rows) {
        // Replaces the whole content view, so callers use this instead of their own layout.
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
