/*
 * Lazily makes one MediaPlayer, keeps it in a static field and hands it to every caller. The
 * screen tests clear that field by reflection before each test.
 */
package com.evlelor.learning.preschool;

import android.media.MediaPlayer;

/**
 * The one player that the short sounds share, so each new sound cuts off the one before.
 */
public class SharedPlayer {
    private static MediaPlayer player;

    /**
     * Makes the player on the first call and returns that same player ever after; it is never
     * released.
     */
    public static MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }
}
