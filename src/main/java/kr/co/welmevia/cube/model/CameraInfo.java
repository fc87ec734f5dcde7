package kr.co.welmevia.cube.model;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.cube.utils.CubeEnc;

/** A cube (or a blackbox): its serial is kept in CubeEnc form and handed out decoded. */
public class CameraInfo {
    final String m_serialNum;
    public String m_password;
    public String m_name;
    public int m_cameraPos;
    public int m_cameraChannel;
    public long m_regTime;
    public int m_cameraType;
    int m_cameraMaster;
    /** online, as the server last answered */
    public boolean m_state;
    public int motionAlarmCount;
    /** when the user last looked at the motion alarms */
    public long LastMotionUpdateTime;
    public final List<Iot433Item> m_iot433Items = new ArrayList<>();

    public CameraInfo(String serialNum, String password, String name, int pos, int channel, long regTime, int type, int master) {
        m_serialNum = CubeEnc.enc(serialNum);
        m_password = password;
        m_name = name;
        m_cameraPos = pos;
        m_cameraChannel = channel;
        m_regTime = regTime;
        m_cameraType = type;
        m_cameraMaster = master;
    }

    public String decSerialNum() {
        return CubeEnc.dec(m_serialNum);
    }

    public int getM_cameraMaster() {
        return m_cameraMaster;
    }
}
