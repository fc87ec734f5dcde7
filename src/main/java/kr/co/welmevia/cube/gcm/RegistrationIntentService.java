/*
 * Runs on IntentService's worker thread, so the blocking token request does not hold up the UI.
 * The token is stored through Preferences before the local broadcast, so a receiver can read it
 * either from the extra or from Preferences.
 */
package kr.co.welmevia.cube.gcm;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

import kr.co.welmevia.cube.R;
import kr.co.welmevia.cube.utils.Preferences;

/** Gets this install's push token, keeps it and announces it with "registrationComplete". */
public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
        Preferences.setToken(this, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete").putExtra("token", token));
    }
}
