/*
 * Turns a push payload into a long toast. The serial is decoded with CubeEnc and matched to a kept
 * camera for its name, which is shown before the message text.
 */
package kr.co.welmevia.cube.utils;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.model.CamControlCommon;

/** Shows a push message: {"sn": cube serial in CubeEnc form, "msg": text}. */
public class pushDlg {
    public static void processPush(Context context, String data) {
        try {
            JSONObject push = new JSONObject(data);
            String serial = CubeEnc.dec(push.getString("sn"));
            CameraInfo cameraInfo = CamControlCommon.Instance().getCameraInfo(serial);
            // An unknown serial shows the decoded serial itself in place of a name.
            String name = cameraInfo == null ? serial : cameraInfo.m_name;
            Toast.makeText(context, name + " : " + push.getString("msg"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            // Malformed JSON, or a missing sn or msg key, is only logged, and no toast appears.
            Logging.d("push message not read: " + e);
        }
    }
}
