/*
 * Checks PlayControl's static API under Robolectric: permission requests, forwarding of music
 * broadcasts and volume changes to the native side, media and volume keys, mute, system queries
 * and the visualizer. Each test starts a fresh PlayControl activity and an empty
 * ShadowNativeCall.calls. It then drives PlayControl directly or by reflection and compares the
 * recorded native calls or shadow state. Broadcasts and settings changes are only delivered once
 * the main looper idles, so the helpers idle after each one.
 */
package com.ixrilor.kaai777a;

import static android.Manifest.permission.*;
import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.QtNative;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
public class PlayControlTest {
    private Application app;
    private AudioManager am;
    private PlayControl activity;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        activity = Robolectric.buildActivity(PlayControl.class).setup().get();
        // calls is a static list shared by every test, so it is cleared after launch, and anything
        // the setup recorded is dropped.
        ShadowNativeCall.calls.clear();
    }

    // the Qt application calls PlayControl's private methods over JNI
    private static Object call(String name, Object... args) throws Exception {
        // The first declared method with a matching name wins, so overloads are not told apart.
        // Arguments are passed through, which lets visualizerOnOff take its boolean.
        for (Method m : PlayControl.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        // Reached only when no declared method has that name.
        throw new NoSuchMethodException(name);
    }

    /**
     * sendBroadcast only queues the delivery; idling runs the receiver before the caller asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void volumeSettingChanged(int volume) {
        // The stream volume is set before the change notice, so the value reported, e.g. 4, is the
        // new one. The notice is sent even when the volume is unchanged.
        am.setStreamVolume(STREAM_MUSIC, volume, 0);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startMakesPlayControlTheQtActivity() {
        assertSame(activity, QtNative.activity());
    }

    @Test
    public void requestPermissionIsTrueWhenRecordAudioIsGranted() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        assertTrue(PlayControl.requestPermission());
        // With the permission held, nothing is requested, so the last request stays null.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void requestPermissionAsksForTheSevenPermissionsWhenRecordAudioIsDenied() {
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        assertFalse(PlayControl.requestPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 and exactly these seven permissions, in this order.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] { WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO,
                MODIFY_AUDIO_SETTINGS, WAKE_LOCK, ACCESS_NETWORK_STATE, INTERNET }, request.requestedPermissions);
    }

    @Test
    public void trackInfoReachesTheNativeSide() {
        // The volume is set before registering; the expected list shows that registration itself
        // reports setVolume(6) first.
        am.setStreamVolume(STREAM_MUSIC, 6, 0);
        PlayControl.registerBroadcastReceiver();
        broadcast(new Intent("com.android.music.metachanged").putExtra("command", "next")
                .putExtra("artist", "Artist").putExtra("album", "Album").putExtra("track", "Track")
                .putExtra("length", 200000).putExtra("playbackPosition", 1500));
        // An intent with no extras: the expected call shows the defaults "No command", "No
        // artist", "No title" for album, "No name" for track, and -1 for length and position.
        broadcast(new Intent("com.spotify.music.playbackstatechanged"));
        assertEquals(Arrays.asList("setVolume(6)",
                "getData(com.android.music.metachanged, next, Artist, Album, Track, 200000, 1500)",
                "getData(com.spotify.music.playbackstatechanged, No command, No artist, No title, No name, -1, -1)"),
                ShadowNativeCall.calls);
    }

    @Test
    public void volumeChangeIsReportedOnceWhenItDiffers() {
        PlayControl.registerBroadcastReceiver();
        volumeSettingChanged(3);
        // The change to 3 sets a baseline; clearing keeps only the later calls.
        ShadowNativeCall.calls.clear();
        volumeSettingChanged(4);
        // Repeating 4 adds no second call, so only a volume that differs from the last one is
        // reported.
        volumeSettingChanged(4);
        assertEquals(Arrays.asList("setVolume(4)"), ShadowNativeCall.calls);
    }

    @Test
    public void afterUnRegisterNothingIsReceived() {
        PlayControl.registerBroadcastReceiver();
        PlayControl.unRegisterBroadcastReceiver();
        // Cleared after unregistering, so both the broadcast path and the volume path must stay
        // silent.
        ShadowNativeCall.calls.clear();
        broadcast(new Intent("com.android.music.metachanged"));
        volumeSettingChanged(9);
        assertEquals(Arrays.asList(), ShadowNativeCall.calls);
    }

    @Test
    public void mediaKeysSendKeyUpAndKeyDown() {
        Runnable[] keys = { PlayControl::Play, PlayControl::Pause, PlayControl::PlayPause,
                PlayControl::Stop, PlayControl::Next, PlayControl::Prev };
        int[] codes = { KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS };
        // For each key, the recorded broadcasts are cleared first. Exactly two ACTION_MEDIA_BUTTON
        // intents must follow: ACTION_UP, then ACTION_DOWN, both with that key's code.
        for (int i = 0; i < keys.length; i++) {
            shadowOf(app).clearBroadcastIntents();
            keys[i].run();
            List<String> sent = new ArrayList<>();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.class);
                sent.add(intent.getAction() + " " + event.getAction() + " " + event.getKeyCode());
            }
            assertEquals(Arrays.asList(Intent.ACTION_MEDIA_BUTTON + " " + KeyEvent.ACTION_UP + " " + codes[i],
                    Intent.ACTION_MEDIA_BUTTON + " " + KeyEvent.ACTION_DOWN + " " + codes[i]), sent);
        }
    }

    @Test
    public void muteRestoresTheVolumeAndVolumeKeysForgetIt() {
        am.setStreamVolume(STREAM_MUSIC, 5, 0);
        // Two rounds show that Mute toggles: 5 to 0, back to 5, and it can repeat.
        for (int i = 0; i < 2; i++) {
            PlayControl.Mute();
            assertEquals(0, am.getStreamVolume(STREAM_MUSIC));
            PlayControl.Mute();
            assertEquals(5, am.getStreamVolume(STREAM_MUSIC));
        }
        // Mute, then a volume key, then Mute ends at 0 rather than 5, so the key drops the saved
        // level.
        for (Runnable key : new Runnable[] { PlayControl::VolumeUp, PlayControl::VolumeDn }) {
            am.setStreamVolume(STREAM_MUSIC, 5, 0);
            PlayControl.Mute();
            key.run();
            PlayControl.Mute();
            assertEquals(0, am.getStreamVolume(STREAM_MUSIC));
        }
    }

    @Test
    public void isPlayingAndAndroidNameAreWhatTheSystemReports() {
        // Robolectric reports no music active until setIsMusicActive changes it.
        assertFalse(PlayControl.isPlaying());
        shadowOf(am).setIsMusicActive(true);
        assertTrue(PlayControl.isPlaying());
        // getAndroidName must return the ANDROID_ID setting exactly as stored.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e8b7a6");
        assertEquals("4f2a9c01d3e8b7a6", PlayControl.getAndroidName());
    }

    @Test
    public void visualizerHandsTheWaveformOnOrReportsAFailedRead() throws Exception {
        // initVisualizer returns the capture size; the private static viz is read by reflection to
        // compare against it.
        int capsize = (Integer) call("initVisualizer");
        Field field = PlayControl.class.getDeclaredField("viz");
        field.setAccessible(true);
        Visualizer viz = (Visualizer) field.get(null);
        assertEquals(viz.getCaptureSize(), capsize);
        call("visualizerOnOff", false);
        assertFalse(viz.getEnabled());
        // Re-enabled after the off check so the reads below use an enabled visualizer.
        call("visualizerOnOff", true);

        // A one-element array lets the anonymous source see the status changed later.
        int[] status = { Visualizer.SUCCESS };
        shadowOf(viz).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                return status[0];
            }
        });
        assertEquals(true, call("getVisualizerData"));
        // On SUCCESS the data is handed on once; the expected call shows an empty array reached
        // the native side.
        assertEquals(Arrays.asList("convertAudioData([])"), ShadowNativeCall.calls);
        status[0] = Visualizer.ERROR;
        // On ERROR the method returns false and makes no native call, so the count stays at 1.
        assertEquals(false, call("getVisualizerData"));
        assertEquals(1, ShadowNativeCall.calls.size());

        call("visualizerRelease");
        // After release, the visualizer throws IllegalStateException on use.
        assertThrows(IllegalStateException.class, viz::getEnabled);
    }
}
