/*
 * Callbacks for the player's events, each keyed by the id of the station the player was last asked
 * to play. RadioHelper turns the broadcast event codes into these calls.
 */
package com.garrorel.animeradio.service;

/**
 * The player's events, as RadioHelper delivers them on the main thread while registered.
 */
public interface RadioEventsListener {
    void onStartConnecting(int id, String name);

    /** The player's state when the listener registers; sent only while it has a station. */
    void onLastStatus(boolean playing, int id, String statusString, String errMsg);

    void onStartPlayback(int id, String errMsg);

    /** errMsg is null when playback stopped without an error. */
    void onStopPlayback(int id, String errMsg, boolean playing);

    void onBufferStatus(int status);

    void onSongInfo(int id, String artist, String title);

    /**
     * The percentage comes straight from MediaPlayer's buffering updates.
     */
    void onBuffering(int percentsAvailable);
}
