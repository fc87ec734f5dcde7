package kr.co.welmevia.cube;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import kr.co.welmevia.cube.utils.WifiInfomation;

public class baseActivity extends AppCompatActivity {
    ProgressDialog progressDialog;

    public boolean isConnectCubeAP() {
        return WifiInfomation.isConnectCubeAP(this);
    }

    /** shows or hides a progress indicator with the message */
    public void setanimation(boolean play, String message) {
        if (play) {
            if (progressDialog == null)
                progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
