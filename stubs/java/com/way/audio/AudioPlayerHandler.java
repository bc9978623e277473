/*
 * Stand-in for com.way.audio.AudioPlayerHandler, the voice-message player of an in-house audio
 * module that no package registry serves. Written from its callers (ChatAdapter, ChatSysAdapter,
 * ChatHelpAdapter, ChatMucAdapter): one player for the app, which plays one voice file at a time
 * through Android's MediaPlayer. startPlay is called from a worker thread, the other members from
 * the main thread.
 */
package com.way.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class AudioPlayerHandler {

    private static final String TAG = "AudioPlayerHandler";

    private static AudioPlayerHandler instance;

    private MediaPlayer mPlayer;

    private AudioPlayerHandler() {
    }

    public static synchronized AudioPlayerHandler getInstance() {
        if (instance == null) {
            instance = new AudioPlayerHandler();
        }
        return instance;
    }

    /** Whether a voice file is playing now. */
    public synchronized boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Stops the file that is playing, if any, and frees the player. */
    public synchronized void stopPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop: " + e.getMessage());
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Plays the voice file at this path from its start, stopping whatever played before. */
    public synchronized void startPlay(String path) {
        stopPlayer();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + path, e);
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (AudioPlayerHandler.this) {
                    if (mPlayer == mp) {
                        mPlayer = null;
                    }
                }
                mp.release();
            }
        });
        mPlayer = player;
        player.start();
    }
}
