package com.lge.pegsolitaire.review;

import android.content.Context;
import android.media.MediaPlayer;

import com.lge.pegsolitaire.prefs.PrefsManager;
import com.lge.pegsolitaire.v2.R;

/**
 * Plays looping background music and persists whether it should be on under isMusicPlaying, which
 * defaults to on. playMusic and pauseMusic change that setting. pauseIfPlaying and resumeIfPlaying
 * only pause or restart the player according to the setting and leave it unchanged.
 */
public class MusicPlayer {
    private MediaPlayer player;
    final private PrefsManager settings;

    public MusicPlayer(Context context) {
        this.settings = PrefsManager.getInstance();

        player = MediaPlayer.create(context, R.raw.game_music);
        player.setLooping(true);
    }

    public void pauseMusic() {
        player.pause();
        settings.putBoolean("isMusicPlaying", false);
    }

    public void playMusic() {
        player.start();
        settings.putBoolean("isMusicPlaying", true);
    }

    public boolean isMusicPlaying() {
        return settings.getBoolean("isMusicPlaying", true);
    }

    /**
     * After release the MediaPlayer cannot be used again, so a new MusicPlayer is needed.
     */
    public void release() {
        player.release();
    }

    public void pauseIfPlaying() {
        if (settings.getBoolean("isMusicPlaying", true)) {
            player.pause();
        }
    }

    public void resumeIfPlaying() {
        if (settings.getBoolean("isMusicPlaying", true)) {
            player.start();
        }
    }
}
