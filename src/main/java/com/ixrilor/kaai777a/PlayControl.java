/*
 * Static helpers called from the Qt side to drive Android audio. They send media button
 * broadcasts, read and change the music stream volume, and capture output waveforms through a
 * Visualizer. They also set up or tear down volume and media broadcast listening on the UI thread.
 * All state lives in static fields, so every caller shares one set. The Visualizer calls need
 * initVisualizer first to create viz and size buffer, and registerBroadcastReceiver also pushes
 * the current music volume so native code starts in sync.
 */
package com.ixrilor.kaai777a;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import org.qtproject.qt5.android.QtNative;
import org.qtproject.qt5.android.bindings.QtActivity;

public class PlayControl extends QtActivity
{
	private static AudioBroadcastReceiver receiver;
    private static VolumeObserver observer;
	private static RegisterReceiverRunnable registerRunnable;
    /**
     * Volume saved by Mute; 0 means not muted, so Mute uses it as its toggle state.
     */
    private static int mutedVolume = 0;
	private static MediaPlayer mediaPlayer;
	private static byte[] buffer;
	private static Visualizer viz;

	public PlayControl()
    {
    }
	
	/**
	 * Returns true only when RECORD_AUDIO is already granted or the platform is older than M.
	 * Otherwise it asks for the whole list, blocks the calling thread for ten seconds and returns
	 * false without rechecking the grant.
	 */
	public static boolean requestPermission() {
        boolean havepermissions = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = QtNative.activity();
            if (activity.getApplicationContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] {
				    Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.MODIFY_AUDIO_SETTINGS,
					Manifest.permission.WAKE_LOCK,
					Manifest.permission.ACCESS_NETWORK_STATE,
					Manifest.permission.INTERNET
				}, 1);
                havepermissions = false;
				try {
					Thread.sleep(10000);
				} catch (Exception e) {}
            }
        }
        return havepermissions;
    }

    private static int initVisualizer() {
		int capsize = 0;
		// session 0 attaches to the global output mix
		viz = new Visualizer(0);

		if (viz != null) {
			viz.setEnabled(false);
			// The capture size is read while disabled and the buffer is sized to it, so
			// getWaveForm fills it exactly; the size is returned to the caller.
			capsize = viz.getCaptureSize();
			buffer = new byte[capsize];
			viz.setEnabled(true);
		}
		return capsize;
	}
	
	private static void visualizerOnOff(boolean onoff) {
		if (viz != null) {
			viz.setEnabled(onoff);
		}
	}

	private static void visualizerRelease() {
		if (viz != null) {
			viz.release();
		}
	}
	
	private static boolean getVisualizerData() {
		boolean result;
		// When viz is set and the capture does not return SUCCESS, this returns false without
		// calling native code.
		if (viz != null && viz.getWaveForm(buffer) != Visualizer.SUCCESS) {
			result = false;
		} else {
			NativeCall.convertAudioData(buffer);
			result = true;
		}
		return result;
	}

    private static AudioManager am() {
        Context context = QtNative.activity().getApplicationContext();
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void registerBroadcastReceiver() {
        registerRunnable = new RegisterReceiverRunnable(QtNative.activity());
        // Registration is posted to the UI thread; receiver and observer are then kept so
        // unRegisterBroadcastReceiver can hand the same instances back.
        QtNative.activity().runOnUiThread(registerRunnable);
        receiver = registerRunnable.getreceiver();
        observer = registerRunnable.getobserver();
        NativeCall.setVolume(am().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    public static void unRegisterBroadcastReceiver() {
        QtNative.activity().runOnUiThread(new UnRegisterReceiverRunnable(QtNative.activity(), receiver, observer));
    }

	private static void processButton(int key_code) {
		Context context = QtNative.activity().getApplicationContext();
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Sends two ordered ACTION_MEDIA_BUTTON broadcasts for key_code, the up event before the
        // down event, for any receiver that handles media buttons.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key_code));
        context.sendOrderedBroadcast(intent, null);
        intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key_code));
        context.sendOrderedBroadcast(intent, null);
	}
	
	public static void Play() {
        processButton(KeyEvent.KEYCODE_MEDIA_PLAY);
	}
	
	public static void Pause() {
		processButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
	}
	
	public static void PlayPause() {
		processButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
	}

	public static void Stop() {
		processButton(KeyEvent.KEYCODE_MEDIA_STOP);
	}
	
	public static void Next() {
		processButton(KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	public static void Prev() {
		processButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}

    public static void Mute() {
        AudioManager audioManager = am();
        // At volume 7 the first call saves 7 and sets 0, and the next call restores 7 and clears
        // the save. If the volume was already 0, the saved 0 makes the next call mute again.
        if (mutedVolume == 0) {
            mutedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mutedVolume, 0);
            mutedVolume = 0;
        }
    }

    public static void VolumeUp() {
        // Clearing the saved level makes the next Mute save the current level instead of restoring
        // an old one.
        am().adjustVolume(AudioManager.ADJUST_RAISE, 0);
        mutedVolume = 0;
    }

    public static void VolumeDn() {
        am().adjustVolume(AudioManager.ADJUST_LOWER, 0);
        mutedVolume = 0;
    }

    public static boolean isPlaying() {
        return am().isMusicActive();
    }
	
	public static String getAndroidName() {
        Context context = QtNative.activity();
        // Returns the device's ANDROID_ID value from secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
