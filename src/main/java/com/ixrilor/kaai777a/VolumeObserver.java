/*
 * On each external change, reads the music stream volume and forwards it to native code only when
 * it differs from the last forwarded value.
 */
package com.ixrilor.kaai777a;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import org.qtproject.qt5.android.QtNative;

class VolumeObserver extends ContentObserver {
    public boolean busy = true;

    /**
     * Static, so all instances share the last forwarded volume; because it starts at 0, a first
     * reading of 0 is not sent.
     */
    private static int prevvolume = 0;
    private boolean ignore = false;
    private AudioManager am = null;

    public VolumeObserver(Context context, Handler handler) {
        super(handler);
        am = (AudioManager) QtNative.activity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onChange(boolean selfChange) {
        // busy stays true while the check runs and false after it, and changes flagged as
        // selfChange are skipped. Example: with a last value of 5, a new 6 sends 6, while a new 5
        // sends nothing.
        busy = true;
        if (!selfChange) {
            int newvolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (newvolume != prevvolume) {
                NativeCall.setVolume(newvolume);
                prevvolume = newvolume;
            }
        }
        busy = false;
    }
}
