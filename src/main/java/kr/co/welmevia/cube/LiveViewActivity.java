/*
 * Lists every live share held by CamControlCommon as one row each, and shows them through
 * baseActivity.showList under a title that carries their count.
 */
package kr.co.welmevia.cube;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.LiveInfo;

/** The live shares: name, start and minutes left. */
public class LiveViewActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<>();
        // Minutes left are whole minutes rounded down, so 119 seconds shows as 1.
        for (LiveInfo liveInfo : CamControlCommon.Instance().m_liveLists)
            rows.add(getString(R.string.live_row, liveInfo.m_name, liveInfo.strStartTime(), liveInfo.remainTime() / 60));
        showList(String.format(getString(R.string.new_main_live_title), rows.size()), rows);
    }
}
