package kr.co.welmevia.cube.http;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kr.co.welmevia.cube.R;
import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.utils.CubeEnc;
import kr.co.welmevia.cube.utils.Logging;
import kr.co.welmevia.cube.utils.Preferences;

/** Blocking requests to the server (call them off the UI thread); each answers the server's JSON text, "" when it can't be reached. */
public class WebRequest {
    public String cctvGetShareWithData(Context context, String key) throws JSONException {
        return post(context, "share", new JSONObject().put("key", key));
    }

    public String cctvFileList(Context context, String serial) throws JSONException {
        return post(context, "filelist", new JSONObject().put("sn", CubeEnc.enc(serial)));
    }

    /** the server drops this device's registrations for the cubes it no longer holds */
    public String cctvCleanup(Context context) throws JSONException {
        JSONArray held = new JSONArray();
        CamControlCommon camControlCommon = CamControlCommon.Instance();
        synchronized (camControlCommon.m_cameraMap) {
            for (String serial : camControlCommon.m_cameraMap.keySet())
                held.put(CubeEnc.enc(serial));
        }
        return post(context, "cleanup", new JSONObject().put("uuid", Preferences.getUUID(context)).put("sns", held));
    }

    /** the one HTTP helper: POSTs the JSON body to the server's path */
    static String post(Context context, String path, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Logging.d(path + ": " + e);
            return "";
        }
    }
}
