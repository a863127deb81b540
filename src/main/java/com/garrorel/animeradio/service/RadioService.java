/*
 * Runs playback as a started service. Each command intent from RadioHelper arrives in
 * onStartCommand, and every state change goes out as a local broadcast carrying an event code and
 * the current station id. play() releases the previous MediaPlayer and equalizer, then prepares a
 * new player asynchronously; stopPlayback() and the sleep timer release them again. Commands,
 * player callbacks and the timer all run on the main thread, so the fields are touched from that
 * thread alone.
 */
package com.garrorel.animeradio.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;

/**
 * The player: plays a station's stream with MediaPlayer, under the kept equalizer levels, and
 * reports what it does to the registered RadioHelpers.
 */
public class RadioService extends Service {
    static final String ACTION_PLAY = "com.garrorel.animeradio.PLAY";
    static final String ACTION_STATUS = "com.garrorel.animeradio.STATUS";
    static final String ACTION_SLEEP = "com.garrorel.animeradio.SLEEP";
    static final String ACTION_EQUALIZER = "com.garrorel.animeradio.EQUALIZER";
    static final String ACTION_EVENT = "com.garrorel.animeradio.RADIO_EVENT";

    static final String EXTRA_EVENT = "event";
    static final String EXTRA_ID = "id";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_PLAYING = "playing";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_PERCENT = "percent";
    static final String EXTRA_MINUTES = "minutes";

    static final int EVENT_CONNECTING = 0;
    static final int EVENT_STARTED = 1;
    static final int EVENT_STOPPED = 2;
    static final int EVENT_STATUS = 3;
    static final int EVENT_BUFFERING = 4;

    /**
     * Created on the main thread, so the sleep task runs there too.
     */
    private final Handler handler = new Handler();
    private MediaPlayer player;
    private Equalizer equalizer;
    /** The last station played; 0 before the first. */
    private int channelId;
    private boolean playing;
    /**
     * errMsg and channelId survive a stop, so a later status request still reports the station as
     * stopped, along with its error.
     */
    private String errMsg;

    private final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            stopPlayback(null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as no command. START_NOT_STICKY keeps the system from restarting
        // the service after it is killed.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            play(intent.getIntExtra(EXTRA_ID, 0));
        } else if (ACTION_STATUS.equals(action) && channelId != 0) {
            // The status text follows the fields: "playing" when playing, else "connecting" while
            // a player exists but has not prepared, else "stopped".
            send(event(EVENT_STATUS).putExtra(EXTRA_PLAYING, playing)
                    .putExtra(EXTRA_STATUS, playing ? "playing" : player != null ? "connecting" : "stopped").putExtra(EXTRA_MESSAGE, errMsg));
        } else if (ACTION_SLEEP.equals(action)) {
            handler.removeCallbacks(sleepTask);
            // Long multiplication keeps large minute values from overflowing; 45 minutes gives
            // 2,700,000 ms.
            handler.postDelayed(sleepTask, intent.getIntExtra(EXTRA_MINUTES, 0) * 60000L);
        } else if (ACTION_EQUALIZER.equals(action)) {
            applyEqualizer();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this, a pending timer would fire after the service is gone.
        handler.removeCallbacks(sleepTask);
        release();
        super.onDestroy();
    }

    private void play(int id) {
        RadioChannel channel = RadioList.getInstance().getChannel(id);
        // The old player is released silently, since release() sends no event. channelId is set
        // before the CONNECTING event because event() stamps every broadcast with it.
        release();
        channelId = id;
        playing = false;
        errMsg = null;
        send(event(EVENT_CONNECTING).putExtra(EXTRA_NAME, channel.name));

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once prepareAsync has finished, and only then does the
                // state turn to playing.
                mp.start();
                playing = true;
                send(event(EVENT_STARTED));
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlayback("MediaPlayer error " + what + ", " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call a
                // completion listener.
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                send(event(EVENT_BUFFERING).putExtra(EXTRA_PERCENT, percent));
            }
        });
        try {
            player.setDataSource(channel.stream);
            // The equalizer is attached to the player's audio session with priority 0, and the
            // kept levels are applied before preparing, so playback starts already equalised.
            equalizer = new Equalizer(0, player.getAudioSessionId());
            equalizer.setEnabled(true);
            applyEqualizer();
            player.prepareAsync();
        } catch (Exception e) {
            // A bad stream URL and an equalizer that cannot be created end the same way: playback
            // stops, with the exception text as the error.
            stopPlayback(e.toString());
        }
    }

    private void applyEqualizer() {
        if (equalizer == null) return;
        SharedPreferences prefs = getSharedPreferences(RadioList.PREFS, MODE_PRIVATE);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            // Bands missing from the preferences get level 0. The stored int is cast to short
            // because Equalizer takes its millibel levels as a short.
            equalizer.setBandLevel(band, (short) prefs.getInt(RadioHelper.EQ_BAND + band, 0));
        }
    }

    private void stopPlayback(String error) {
        release();
        playing = false;
        errMsg = error;
        // A null error marks a requested stop, such as the one the sleep timer makes.
        send(event(EVENT_STOPPED).putExtra(EXTRA_MESSAGE, error));
    }

    private void release() {
        // Nulling both fields lets applyEqualizer, the status reply and a later play() see that
        // nothing is open.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private Intent event(int event) {
        return new Intent(ACTION_EVENT).putExtra(EXTRA_EVENT, event).putExtra(EXTRA_ID, channelId);
    }

    private void send(Intent event) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(event);
    }
}
