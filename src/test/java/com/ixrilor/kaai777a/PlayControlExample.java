/*
 * Runs one scripted session under Robolectric the way the Qt application drives PlayControl. It
 * sets the music volume and Android ID, starts the activity, then calls PlayControl's static
 * methods by name in the Qt side's order and prints each result. Calls into NativeCall print
 * through ShadowNativeCall, so the output interleaves both sides. It asserts nothing.
 */
package com.ixrilor.kaai777a;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The Qt application's part: Android launches PlayControl, then the Qt side calls it over JNI.
@RunWith(RobolectricTestRunner.class)
public class PlayControlExample {
    /**
     * Finds a no-argument method by name and invokes it with a null receiver, which only works for
     * static methods; setAccessible lets it reach private ones. Void methods print just the call;
     * others append the returned value.
     */
    private static void jni(String name) throws Exception {
        Method m = PlayControl.class.getDeclaredMethod(name);
        m.setAccessible(true);
        Object result = m.invoke(null);
        System.out.println("Qt side: " + name + "()" + (m.getReturnType() == void.class ? "" : " -> " + result));
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e8b7a6");
        // setup() runs onCreate; PlayControlTest shows this makes the activity the one
        // QtNative.activity() returns.
        Robolectric.buildActivity(PlayControl.class).setup();

        // Granting first lets requestPermission return true without asking, as PlayControlTest
        // checks.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO); // as the user does in the dialog
        jni("requestPermission");
        // Registering must come before the broadcast below, or nothing is received.
        jni("registerBroadcastReceiver");
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("artist", "Nina Simone")
                .putExtra("album", "Pastel Blues").putExtra("track", "Sinnerman")
                .putExtra("length", 622000).putExtra("playbackPosition", 0));
        // The volume goes from 7 to 11 before the change notice, so the observer sees a differing
        // value and reports it.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        // Delivery of the broadcast and the settings change waits in the main looper's queue until
        // idle() runs it.
        shadowOf(Looper.getMainLooper()).idle();
        jni("PlayPause");
        jni("Mute");
        jni("isPlaying");
        jni("getAndroidName");
        // Runs before getVisualizerData so there is a capture to read.
        jni("initVisualizer");
        jni("getVisualizerData");
        jni("unRegisterBroadcastReceiver");
    }
}
