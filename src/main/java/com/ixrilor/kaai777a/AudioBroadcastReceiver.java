/*
 * Turns each received broadcast into one native getData call. A missing action or string extra is
 * replaced by a fixed placeholder text, and a missing length or playbackPosition becomes -1, so
 * native code never gets null.
 */
package com.ixrilor.kaai777a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AudioBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        action = action == null ? "No action" : action;
        String command = intent.getStringExtra("command");
        command = command == null ? "No command" : command;
        String artist = intent.getStringExtra("artist");
        artist = artist == null ? "No artist" : artist;
        String album = intent.getStringExtra("album");
        album = album == null ? "No title" : album;
        String track = intent.getStringExtra("track");
        track = track == null ? "No name" : track;
        // getIntExtra returns -1 when the extra is absent or not an int, which marks an unknown
        // duration or position.
        Integer duration = intent.getIntExtra("length", -1);
        Integer pos = intent.getIntExtra("playbackPosition", -1);
        NativeCall.getData(action, command, artist, album, track, duration, pos );
    }

}
