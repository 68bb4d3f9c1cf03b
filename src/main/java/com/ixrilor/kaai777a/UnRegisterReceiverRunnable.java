/*
 * Runnable posted to the UI thread that undoes the volume observer and broadcast receiver
 * registrations, using the instances PlayControl passed in. run delegates to onPause, which
 * removes the observer before the receiver.
 */
package com.ixrilor.kaai777a;

import android.app.Activity;

class UnRegisterReceiverRunnable implements Runnable {
    private Activity activity;
    private AudioBroadcastReceiver receiver = null;
    private VolumeObserver observer = null;

    public UnRegisterReceiverRunnable(Activity a, AudioBroadcastReceiver r, VolumeObserver o) {
        activity = a;
        receiver = r;
        observer = o;
    }

    public void run() {
        onPause();
    }

    public void onPause() {
        activity.getApplicationContext().getContentResolver().unregisterContentObserver(observer);
        activity.unregisterReceiver(receiver);
    }
}
