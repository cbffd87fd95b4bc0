/*
 * A tappable row that streams one audio clip. setAudio stores the clip's url and label, and each
 * tap switches between play and stop. A non-null player is the only playback state: play sets it,
 * and stop clears it whether playback finished, failed or was cancelled.
 */
package com.eltevio.dgc.widget.custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.dgc.ImageUrlUtils;

import selnotia.yocheese.R;

/**
 * Plays an audio's url on a tap, and stops.
 */
public class AudioPlayLayout extends LinearLayout {
    private final TextView label;
    private String url;
    /**
     * Non-null from the moment play starts until stop releases it, including while the clip is
     * still preparing. So isPlaying is already true before any sound begins.
     */
    private MediaPlayer player;

    public AudioPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label);
        setOnClickListener(v -> {
            if (player != null) {
                stop();
            } else {
                play();
            }
        });
    }

    public void setAudio(String id, long len) {
        url = ImageUrlUtils.getUrl(getContext(), R.string.audio_url, id);
        label.setText(getContext().getString(R.string.audio_play, len));
    }

    public boolean isPlaying() {
        return player != null;
    }

    void play() {
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            // prepareAsync returns at once. Playback starts only in the prepared callback, and
            // completion releases the player through stop.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> stop());
            player.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        // Releasing and nulling together lets a later tap create a fresh player. A second stop
        // call does nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
