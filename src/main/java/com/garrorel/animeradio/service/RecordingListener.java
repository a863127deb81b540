package com.garrorel.animeradio.service;

/**
 * Told by StreamRecorder, on its own thread, when a recording starts and when it stops.
 */
public interface RecordingListener {
    void onRecordingStart(String url, String filename);

    /** error is true when the recording failed; downloaded is 0 then. */
    void onRecordingStop(String url, String filename, int downloaded, boolean error);
}
