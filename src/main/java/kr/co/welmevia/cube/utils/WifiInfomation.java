package kr.co.welmevia.cube.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The joined Wi-Fi: a cube's own access point is named CUBE_..., and its MAC is the cube's serial. */
public class WifiInfomation {
    static final String CUBE_AP_PREFIX = "CUBE_";

    static WifiInfo info(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    public static String getCurrentMac(Context context) {
        return info(context).getBSSID();
    }

    public static String getCurrentSSID(Context context) {
        return String.valueOf(info(context).getSSID()).replace("\"", "");
    }

    public static boolean isConnectCubeAP(Context context) {
        return getCurrentSSID(context).startsWith(CUBE_AP_PREFIX);
    }
}
