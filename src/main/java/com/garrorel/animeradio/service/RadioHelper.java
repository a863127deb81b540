/*
 * Bridges the screens and RadioService through intents. Static methods start the service with an
 * action, and an instance registers a local broadcast receiver that decodes the service's event
 * intents and calls its listener. Call register() and unregister() in pairs; between them, every
 * event the service broadcasts reaches the listener.
 */
package com.garrorel.animeradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The screens' side of the player: static calls send RadioService its commands, and a registered
 * helper hands the player's events to its listener.
 */
public class RadioHelper {
    /** The kept equalizer levels are in RadioList.PREFS, under EQ_BAND + the band's number. */
    public static final String EQ_BAND = "eq_band_";

    private final Context context;
    private final RadioEventsListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every event carries the station id; events sent without a message leave message
            // null.
            int id = intent.getIntExtra(RadioService.EXTRA_ID, 0);
            String message = intent.getStringExtra(RadioService.EXTRA_MESSAGE);
            // Unknown or missing event codes fall to -1 and are ignored.
            switch (intent.getIntExtra(RadioService.EXTRA_EVENT, -1)) {
                case RadioService.EVENT_CONNECTING:
                    listener.onStartConnecting(id, intent.getStringExtra(RadioService.EXTRA_NAME));
                    break;
                case RadioService.EVENT_STARTED:
                    listener.onStartPlayback(id, message);
                    break;
                case RadioService.EVENT_STOPPED:
                    // The playing argument is always false here, since the service sends this
                    // event only after releasing its player.
                    listener.onStopPlayback(id, message, false);
                    break;
                case RadioService.EVENT_STATUS:
                    listener.onLastStatus(intent.getBooleanExtra(RadioService.EXTRA_PLAYING, false), id,
                            intent.getStringExtra(RadioService.EXTRA_STATUS), message);
                    break;
                case RadioService.EVENT_BUFFERING:
                    listener.onBuffering(intent.getIntExtra(RadioService.EXTRA_PERCENT, 0));
                    break;
            }
        }
    };

    public RadioHelper(Context context, RadioEventsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts delivering events, and asks the player for its last status. */
    public void register() {
        // The receiver is registered before the status request, so the reply cannot arrive
        // unheard. The service answers only after some station has been asked to play.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(RadioService.ACTION_EVENT));
        context.startService(command(context, RadioService.ACTION_STATUS));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Plays the station with the given id. The player looks the station up by its id, so the third
     * and fourth values are taken as the station list gives them and not read.
     */
    public static void playStream(Context context, int id, int source, String name) {
        context.startService(command(context, RadioService.ACTION_PLAY).putExtra(RadioService.EXTRA_ID, id));
    }

    /** Stops playback after the given minutes. */
    public static void setSleepTime(Context context, int minutes) {
        // The service cancels any earlier timer first, so the latest choice wins; 0 minutes stops
        // playback almost at once.
        context.startService(command(context, RadioService.ACTION_SLEEP).putExtra(RadioService.EXTRA_MINUTES, minutes));
    }

    /** Has the player apply the kept equalizer levels now. */
    public static void updateEqualizer(Context context) {
        // With no station playing, the service has no equalizer and the call does nothing; the
        // levels are applied at the next play.
        context.startService(command(context, RadioService.ACTION_EQUALIZER));
    }

    private static Intent command(Context context, String action) {
        // An explicit intent: startService creates the service if needed and delivers the action
        // to onStartCommand.
        return new Intent(context, RadioService.class).setAction(action);
    }
}
