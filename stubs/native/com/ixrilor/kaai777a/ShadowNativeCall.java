// Stand-in for the Qt application's native (C++) library, which implements NativeCall's
// natives and can't be built here: a Robolectric shadow, joined in robolectric.properties,
// that prints each call it receives and keeps them in order in calls.
package com.ixrilor.kaai777a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeCall.class)
public class ShadowNativeCall {
    public static final List<String> calls = new ArrayList<>();

    private static void received(String call) {
        System.out.println("native side: " + call);
        calls.add(call);
    }

    @Implementation
    public static void getData(String action, String command, String artist, String album,
            String track, int duration, int position) {
        received("getData(" + action + ", " + command + ", " + artist + ", " + album + ", "
                + track + ", " + duration + ", " + position + ")");
    }

    @Implementation
    public static void setVolume(int volume) {
        received("setVolume(" + volume + ")");
    }

    @Implementation
    public static void convertAudioData(byte[] data) {
        received("convertAudioData(" + Arrays.toString(data) + ")");
    }
}
