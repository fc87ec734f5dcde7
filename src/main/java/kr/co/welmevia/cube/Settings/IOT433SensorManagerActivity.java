package kr.co.welmevia.cube.Settings;

import kr.co.welmevia.cube.baseActivity;

/** The IoT433 sensor list; its refresh broadcast is sent when a shared sensor is kept. */
public class IOT433SensorManagerActivity extends baseActivity {
    public static final String REG_IOT433_REFRESH = "kr.co.welmevia.cube.REG_IOT433_REFRESH";
}
