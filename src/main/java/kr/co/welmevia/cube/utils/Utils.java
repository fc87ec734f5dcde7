/*
 * Looks up a string meta-data entry on this app's manifest application by asking the package
 * manager for its own package info.
 */
package kr.co.welmevia.cube.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
    /** a meta-data value of the manifest's application, or null */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest declares no meta-data at all, the bundle is null, so a null result
            // covers that case too.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
