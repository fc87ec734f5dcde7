/*
 * Sends each request to the server on a new thread through WebRequest.post and passes the answer
 * to a Callback. send builds the JSON body from alternating keys and values. The typed requests
 * wrap the caller's Callback in an Answer that parses the text and answers through the int or
 * Boolean overload instead. An unreachable server gives empty text, which reads as failure.
 */
package kr.co.welmevia.cube.http;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.utils.CubeEnc;
import kr.co.welmevia.cube.utils.Logging;
import kr.co.welmevia.cube.utils.Preferences;

/** Asynchronous requests to the server; each Callback is called off the UI thread. */
public class cameraRequest {
    /**
     * Each request answers through only one of these three overloads, and which one depends on the
     * request.
     */
    public interface Callback {
        void onResponse(Boolean success, String response);
        void onResponse(Boolean success, int nId);
        void onResponse(Boolean success, Boolean ret);
    }

    /** a Callback that reads only the server's text */
    static abstract class Answer implements Callback {
        /**
         * Left empty so a subclass needs to write only the String overload.
         */
        @Override
        public void onResponse(Boolean success, int nId) {
        }
        @Override
        public void onResponse(Boolean success, Boolean ret) {
        }
    }

    /** on a thread of its own: posts key/value pairs and answers onResponse(reached, text) when a callback is given */
    static void send(final Context context, final String path, final Callback callback, final Object... keyValues) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty on a JSON error, so the callback then sees success false.
                String response = "";
                try {
                    JSONObject body = new JSONObject();
                    // keyValues must alternate a String key and its value, as in "sn", encoded,
                    // "type", 2.
                    for (int i = 0; i < keyValues.length; i += 2)
                        body.put((String) keyValues[i], keyValues[i + 1]);
                    response = WebRequest.post(context, path, body);
                } catch (JSONException e) {
                    Logging.d(path + ": " + e);
                }
                // With a null callback, as in cctvUpdateRegistration, the request is sent and
                // nothing waits on the answer.
                if (callback != null)
                    callback.onResponse(!response.isEmpty(), response);
            }
        }).start();
    }

    /**
     * Empty or malformed text yields an empty object, so opt reads fall back to their defaults.
     */
    static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** answers the server's {"Version", "Code"} text */
    public static void checkAppVersion(Context context, Callback callback) {
        // No key values are passed, so the body is {}.
        send(context, "version", callback);
    }

    /** registers the cube for this device's push messages */
    public static void cctvUpdateRegistration(CameraInfo cameraInfo, Context context) {
        // Re-encodes the decoded serial with CubeEnc, which gives the same form that CameraInfo
        // keeps.
        send(context, "register", null, "sn", CubeEnc.enc(cameraInfo.decSerialNum()),
                "uuid", Preferences.getUUID(context), "token", Preferences.getToken(context));
    }

    /** sets the cube's m_state and answers onResponse(success, online) */
    public static void cctvOnline(final CameraInfo cameraInfo, Context context, final Callback callback) {
        send(context, "online", new Answer() {
            @Override
            public void onResponse(Boolean success, String response) {
                // On failure the text is empty, so online reads false and the cube is marked
                // offline.
                cameraInfo.m_state = parse(response).optBoolean("online");
                callback.onResponse(success, cameraInfo.m_state);
            }
        }, "sn", CubeEnc.enc(cameraInfo.decSerialNum()));
    }

    /** answers onResponse(success, accepted) */
    public static void iot433RegistrationWithSerialNo(Context context, CameraInfo cameraInfo, String devId, int type, final Callback callback) {
        send(context, "iot433", new Answer() {
            @Override
            public void onResponse(Boolean success, String response) {
                // Accepted only for result 0; a missing result counts as -1 and so as rejected.
                callback.onResponse(success, parse(response).optInt("result", -1) == 0);
            }
        }, "sn", CubeEnc.enc(cameraInfo.decSerialNum()), "devid", devId, "type", type);
    }
}
