// Stand-in for Qt for Android's QtActivity (Qt 5), which no registry serves:
// an Activity that, once created, is the one QtNative.activity() returns.
// It loads no Qt libraries and starts no Qt application.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

import org.qtproject.qt5.android.QtNative;

public class QtActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QtNative.setActivity(this);
    }
}
