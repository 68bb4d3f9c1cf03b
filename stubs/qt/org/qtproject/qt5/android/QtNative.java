// Stand-in for Qt for Android's QtNative (Qt 5), which no registry serves:
// only what kaai777a calls, the activity that Qt's Java side runs in.
package org.qtproject.qt5.android;

import android.app.Activity;

public class QtNative {
    private static Activity m_activity = null;

    public static Activity activity() {
        return m_activity;
    }

    public static void setActivity(Activity qtMainActivity) {
        m_activity = qtMainActivity;
    }
}
