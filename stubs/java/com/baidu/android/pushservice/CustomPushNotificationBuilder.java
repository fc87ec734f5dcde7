/* Stand-in for Baidu's push SDK, which no registry serves: the called members only; it does nothing. */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawable) {
    }

    public void setNotificationSound(String sound) {
    }
}
