/*
 * Writes debug log lines under one fixed tag; a null message logs as "null".
 */
package kr.co.welmevia.cube.utils;

import android.util.Log;

public class Logging {
    public static void d(String message) {
        Log.d("WelmeviaCube", String.valueOf(message));
    }
}
