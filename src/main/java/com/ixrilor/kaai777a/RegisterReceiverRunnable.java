/*
 * Bundles one music broadcast receiver and one settings observer and registers both only when
 * run() executes, not at construction. The getters hand back those same two instances, which the
 * caller needs later to unregister them.
 */
package com.ixrilor.kaai777a;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

class RegisterReceiverRunnable implements Runnable {
    private Activity activity;
    private AudioBroadcastReceiver receiver = null;
    private VolumeObserver observer = null;

    public RegisterReceiverRunnable(Activity a) {
        activity = a;
        receiver = new AudioBroadcastReceiver();
        // The Handler on the main looper makes the observer's change callbacks arrive on the main
        // thread.
        observer = new VolumeObserver(a, new Handler(Looper.getMainLooper()));
    }

    public void run() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.metachanged");
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.android.music.playbackcomplete");
        filter.addAction("com.android.music.queuechanged");
        filter.addAction("com.android.music.musicservicecommand");
        // Spotify's two actions sit beside the com.android.music ones, so either player's
        // broadcasts reach the same receiver.
        filter.addAction("com.spotify.music.metadatachanged");
        filter.addAction("com.spotify.music.playbackstatechanged");
        activity.registerReceiver(receiver, filter);
        // Registered with descendants set to true, so a change under any Settings.System key, such
        // as volume_music_speaker, reaches the observer. It goes through the application context,
        // while the receiver above is registered on the activity.
        activity.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
    }

    public AudioBroadcastReceiver getreceiver() {
        return receiver;
    }

    public VolumeObserver getobserver() {
        return observer;
    }
}
