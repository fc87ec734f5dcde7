/*
 * Keeps the app's state in the private SharedPreferences file "cube": the CamControlCommon model
 * as three JSON array strings, plus the app mode, test mode, install id and push token.
 * loadCubeList must run first, because it stores the application context that setAppMode, appTitle
 * and every CamControlCommon save rely on. saveCubeList writes the whole model back on each
 * change.
 */
package kr.co.welmevia.cube.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

import kr.co.welmevia.cube.R;
import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.model.CameraInfoForJSON;
import kr.co.welmevia.cube.model.LiveInfo;

/** What the app keeps: its cubes, blackboxes and lives (JSON), the app mode and its settings. */
public class Preferences {
    /**
     * Holds the application context, so no activity is kept alive; it is null until loadCubeList
     * runs.
     */
    static Context context;
    /**
     * Read from the kept value by loadCubeList and changed only through setAppMode.
     */
    static int appMode;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cube", Context.MODE_PRIVATE);
    }

    /** fills CamControlCommon with what is kept, and reads the app mode */
    public static void loadCubeList(Context context) {
        Preferences.context = context.getApplicationContext();
        SharedPreferences prefs = prefs(context);
        appMode = prefs.getInt("appMode", 0);
        CamControlCommon camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(Preferences.context);
        try {
            // All three arrays are parsed before anything is cleared, so malformed text leaves the
            // model untouched; an absent key reads as an empty array.
            JSONArray cubes = new JSONArray(prefs.getString("cubes", "[]"));
            JSONArray blackboxes = new JSONArray(prefs.getString("blackboxes", "[]"));
            JSONArray lives = new JSONArray(prefs.getString("lives", "[]"));
            // Filled under the map's lock, keyed by decoded serial as CamControlCommon expects.
            synchronized (camControlCommon.m_cameraMap) {
                camControlCommon.m_cameraMap.clear();
                for (int i = 0; i < cubes.length(); i++) {
                    // An entry that fails here stops the load: the cubes read so far stay, and the
                    // blackbox and live lists are left as they were.
                    CameraInfo cameraInfo = CameraInfoForJSON.fromJSON(cubes.getJSONObject(i));
                    camControlCommon.m_cameraMap.put(cameraInfo.decSerialNum(), cameraInfo);
                }
            }
            List<CameraInfo> blackboxList = camControlCommon.getM_blackboxLists();
            blackboxList.clear();
            for (int i = 0; i < blackboxes.length(); i++)
                blackboxList.add(CameraInfoForJSON.fromJSON(blackboxes.getJSONObject(i)));
            camControlCommon.m_liveLists.clear();
            for (int i = 0; i < lives.length(); i++) {
                JSONObject live = lives.getJSONObject(i);
                // Lives are kept under the keys sn, name, pwd, beg and end, with the serial in
                // CubeEnc form.
                camControlCommon.m_liveLists.add(new LiveInfo(CubeEnc.dec(live.getString("sn")), live.getString("name"),
                        live.getString("pwd"), live.getLong("beg"), live.getLong("end")));
            }
        } catch (JSONException e) {
            Logging.d("cube list not read: " + e);
        }
    }

    public static void saveCubeList(Context context) {
        CamControlCommon camControlCommon = CamControlCommon.Instance();
        try {
            JSONArray cubes = new JSONArray();
            // Only the map needs the lock; the copy-on-write lists are read from snapshots.
            synchronized (camControlCommon.m_cameraMap) {
                for (CameraInfo cameraInfo : camControlCommon.m_cameraMap.values())
                    cubes.put(CameraInfoForJSON.toJSON(cameraInfo));
            }
            JSONArray blackboxes = new JSONArray();
            for (CameraInfo blackbox : camControlCommon.getM_blackboxLists())
                blackboxes.put(CameraInfoForJSON.toJSON(blackbox));
            JSONArray lives = new JSONArray();
            for (LiveInfo live : camControlCommon.m_liveLists)
                lives.put(new JSONObject().put("sn", CubeEnc.enc(live.decSerialNum())).put("name", live.m_name)
                        .put("pwd", live.m_password).put("beg", live.m_begin).put("end", live.m_end));
            // The three arrays go in one edit, so they change together; apply writes them in the
            // background.
            prefs(context).edit().putString("cubes", cubes.toString()).putString("blackboxes", blackboxes.toString())
                    .putString("lives", lives.toString()).apply();
        } catch (JSONException e) {
            Logging.d("cube list not kept: " + e);
        }
    }

    public static int getAppMode() {
        return appMode;
    }

    public static void setAppMode(int mode) {
        appMode = mode;
        // Uses the stored context, so this needs loadCubeList to have run first.
        prefs(context).edit().putInt("appMode", mode).apply();
    }

    public static boolean getTestModeOn(Context context) {
        return prefs(context).getBoolean("testMode", false);
    }

    public static void setTestModeOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("testMode", on).apply();
    }

    /** this install's id, made once and kept */
    public static synchronized String getUUID(Context context) {
        String uuid = prefs(context).getString("uuid", null);
        // The method is synchronized, so two first calls cannot make and keep two different ids.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** the push token that gcm.RegistrationIntentService keeps */
    public static String getToken(Context context) {
        // Empty until RegistrationIntentService stores a token.
        return prefs(context).getString("token", "");
    }

    public static void setToken(Context context, String token) {
        prefs(context).edit().putString("token", token).apply();
    }

    public static String appTitle() {
        return context.getString(R.string.app_name);
    }

    public static boolean canComm(Context context) {
        // False when there is no active network or it is not connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
