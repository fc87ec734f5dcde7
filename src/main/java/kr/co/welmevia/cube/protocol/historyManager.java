package kr.co.welmevia.cube.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

/** A cube's recording list from the server: entries {"type": "motion" or another kind, "time": epoch ms, ...}. */
public class historyManager {
    final JSONArray m_list;

    public historyManager(JSONArray list) {
        m_list = list;
    }

    /** the motion alarms later than lastTime */
    public int getRecentMotionAlarmWithLastTime(long lastTime) {
        int count = 0;
        for (int i = 0; i < m_list.length(); i++) {
            JSONObject entry = m_list.optJSONObject(i);
            if (entry != null && "motion".equals(entry.optString("type")) && entry.optLong("time") > lastTime)
                count++;
        }
        return count;
    }
}
