/*
 * Holds one live share of a cube: its serial in CubeEnc form and its window as begin and end in
 * epoch milliseconds. From the clock it works out whether the share has ended, its start time as
 * text and the seconds left.
 */
package kr.co.welmevia.cube.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.welmevia.cube.utils.CubeEnc;

/** A live share of a cube; begin and end in epoch milliseconds. */
public class LiveInfo {
    final String m_serialNum;
    public final String m_name;
    public final String m_password;
    public final long m_begin;
    public final long m_end;

    public LiveInfo(String serialNum, String name, String password, long begin, long end) {
        m_serialNum = CubeEnc.enc(serialNum);
        m_name = name;
        m_password = password;
        m_begin = begin;
        m_end = end;
    }

    public boolean endLive() {
        return System.currentTimeMillis() > m_end;
    }

    public String decSerialNum() {
        return CubeEnc.dec(m_serialNum);
    }

    public String strStartTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(m_begin));
    }

    /** seconds left */
    public long remainTime() {
        // Whole seconds, never below 0: an end 90,500 ms from now gives 90, and an end already
        // past gives 0.
        return Math.max(0, (m_end - System.currentTimeMillis()) / 1000);
    }
}
