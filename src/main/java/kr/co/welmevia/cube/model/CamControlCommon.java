/*
 * Holds the app's one shared model, made eagerly as a singleton. Cubes sit in an insertion-ordered
 * map keyed by decoded serial; blackboxes and lives sit in copy-on-write lists that need no lock
 * to read. Each add, renumber or removal writes all of it through Preferences.saveCubeList, using
 * the context given to setContext, which Preferences.loadCubeList sets.
 */
package kr.co.welmevia.cube.model;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.welmevia.cube.utils.Preferences;

/** The app's cubes, blackboxes and lives; every change is kept through Preferences. */
public class CamControlCommon {
    private static final CamControlCommon instance = new CamControlCommon();
    Context m_context;
    /** keyed by the decoded serial; callers synchronize on it */
    public final Map<String, CameraInfo> m_cameraMap = new LinkedHashMap<>();
    public final List<LiveInfo> m_liveLists = new CopyOnWriteArrayList<>();
    final List<CameraInfo> m_blackboxLists = new CopyOnWriteArrayList<>();

    public static CamControlCommon Instance() {
        return instance;
    }

    public void setContext(Context context) {
        m_context = context;
    }

    public List<CameraInfo> getM_blackboxLists() {
        return m_blackboxLists;
    }

    public CameraInfo getCameraInfo(String serial) {
        synchronized (m_cameraMap) {
            return m_cameraMap.get(serial);
        }
    }

    /**
     * Linear search by decoded serial; null when none matches.
     */
    public CameraInfo getBlackboxInfo(String mac) {
        for (CameraInfo blackbox : m_blackboxLists) {
            if (blackbox.decSerialNum().equals(mac))
                return blackbox;
        }
        return null;
    }

    /**
     * Position in insertion order: keys A, B, C give 1 for B, and an absent serial gives -1.
     */
    public int getCameraIndex(String serial) {
        synchronized (m_cameraMap) {
            int index = 0;
            for (String key : m_cameraMap.keySet()) {
                if (key.equals(serial))
                    return index;
                index++;
            }
        }
        return -1;
    }

    public void addCameraInfo(CameraInfo cameraInfo) {
        synchronized (m_cameraMap) {
            // An existing serial is replaced in place and keeps its old place in the map's order.
            m_cameraMap.put(cameraInfo.decSerialNum(), cameraInfo);
        }
        save();
    }

    public void reAssingPos() {
        synchronized (m_cameraMap) {
            int pos = 0;
            for (CameraInfo cameraInfo : m_cameraMap.values())
                cameraInfo.m_cameraPos = pos++;
        }
        save();
    }

    public void addLiveInfo(LiveInfo liveInfo) {
        m_liveLists.add(liveInfo);
        save();
    }

    public void removeLiveInfo(String serial) {
        // The loop runs over a snapshot of the copy-on-write list, so removing inside it doesn't
        // disturb the loop. Every match is removed, and the list is saved even when none matches.
        for (LiveInfo liveInfo : m_liveLists) {
            if (liveInfo.decSerialNum().equals(serial))
                m_liveLists.remove(liveInfo);
        }
        save();
    }

    public void save() {
        Preferences.saveCubeList(m_context);
    }
}
