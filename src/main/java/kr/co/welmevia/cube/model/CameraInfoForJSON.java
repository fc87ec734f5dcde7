/*
 * Converts a CameraInfo to and from the JSON object that Preferences keeps for each cube and
 * blackbox, with its IoT433 sensors as a nested array. It also adds sensors to a cube that
 * CamControlCommon holds.
 */
package kr.co.welmevia.cube.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.welmevia.cube.utils.CubeEnc;

/** A CameraInfo as it is kept: JSON, with its IoT433 sensors. */
public class CameraInfoForJSON {
    public static JSONObject toJSON(CameraInfo cameraInfo) throws JSONException {
        JSONArray items = new JSONArray();
        for (Iot433Item item : cameraInfo.m_iot433Items)
            items.put(new JSONObject().put("devid", item.devId).put("name", item.name).put("type", item.type.name()));
        // The serial is written in its stored CubeEnc form. m_state and motionAlarmCount are not
        // written, so after a load they start at false and 0.
        return new JSONObject().put("sn", cameraInfo.m_serialNum).put("pwd", cameraInfo.m_password)
                .put("name", cameraInfo.m_name).put("pos", cameraInfo.m_cameraPos)
                .put("channel", cameraInfo.m_cameraChannel).put("reg", cameraInfo.m_regTime)
                .put("type", cameraInfo.m_cameraType).put("master", cameraInfo.m_cameraMaster)
                .put("lastMotion", cameraInfo.LastMotionUpdateTime).put("iot433", items);
    }

    public static CameraInfo fromJSON(JSONObject json) throws JSONException {
        // The stored serial is decoded here because the constructor encodes it again. Every key is
        // read with get, so one missing key throws JSONException.
        CameraInfo cameraInfo = new CameraInfo(CubeEnc.dec(json.getString("sn")),
                json.getString("pwd"), json.getString("name"), json.getInt("pos"), json.getInt("channel"),
                json.getLong("reg"), json.getInt("type"), json.getInt("master"));
        cameraInfo.LastMotionUpdateTime = json.getLong("lastMotion");
        JSONArray items = json.getJSONArray("iot433");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // The sensor type is kept by its enum name and read back with valueOf.
            cameraInfo.m_iot433Items.add(new Iot433Item(item.getString("devid"), item.getString("name"),
                    Iot433Item.IotType.valueOf(item.getString("type"))));
        }
        return cameraInfo;
    }

    /** keeps an IoT433 sensor of a cube that CamControlCommon holds */
    public static void addIoT433Item(String serial, String devId, String name, Iot433Item.IotType type) {
        CamControlCommon camControlCommon = CamControlCommon.Instance();
        camControlCommon.getCameraInfo(serial).m_iot433Items.add(new Iot433Item(devId, name, type));
        // Saves the whole model so that the new sensor is kept.
        camControlCommon.save();
    }
}
