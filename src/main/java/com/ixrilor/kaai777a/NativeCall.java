/*
 * Declares the static native entry points through which the Java side pushes media metadata, the
 * music stream volume and waveform bytes to native code.
 */
package com.ixrilor.kaai777a;

class NativeCall {
    public static native void getData(
            String action,
            String command,
            String artist,
            String album,
            String track,
            int duration,
            int position
    );

    public static native void setVolume(int volume);
    public static native void convertAudioData(byte[] data);
}
