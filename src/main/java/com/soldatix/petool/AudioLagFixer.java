package com.soldatix.petool;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

/**
 * Works around the lag before a sound starts on Android: the audio output goes to standby after a
 * few seconds of quiet and needs time to wake up for the next sound. A short silent track is
 * played again on the given Handler every {@link #INTERVAL_MS}, so the output never goes to
 * standby. Where audio is missing, it logs that and does nothing.
 */
class AudioLagFixer {
    private static final String TAG = "AudioLagFixer";

    private static final int SAMPLE_RATE = 8000;
    /** 50 ms of silence. */
    private static final int SILENCE_FRAMES = SAMPLE_RATE / 20;
    /** Shorter than the output's standby delay, which is 3 seconds by default. */
    private static final long INTERVAL_MS = 2000;

    private final Handler handler;
    private final Runnable playSilence = this::playSilence;
    private AudioTrack silence;

    AudioLagFixer(Handler handler) {
        this.handler = handler;
        silence = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, SILENCE_FRAMES * 2, AudioTrack.MODE_STATIC);
        // A new Java byte array is all zeros, so this writes silence. A static track needs its
        // data before play().
        silence.write(new byte[SILENCE_FRAMES * 2], 0, SILENCE_FRAMES * 2);
        // A track that could not get an audio output stays uninitialized instead of throwing.
        if (silence.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.w(TAG, "No audio output; nothing to keep awake.");
            // Releases the track. Nothing has been posted yet, so playSilence never runs.
            dispose();
            return;
        }
        handler.post(playSilence);
    }

    private void playSilence() {
        // A static track stops at the end of its data. stop() and reloadStaticData() rewind it so
        // that play() starts from the beginning.
        silence.stop();
        silence.reloadStaticData();
        silence.play();
        // Posts itself again; dispose() removes the pending post.
        handler.postDelayed(playSilence, INTERVAL_MS);
    }

    void dispose() {
        handler.removeCallbacks(playSilence);
        // The track is null after the first dispose, so a second call only removes callbacks.
        if (silence != null) {
            silence.release();
            silence = null;
        }
    }
}
