/*
 * Drives the player through Robolectric: a test taps a station row with the AppTest helpers, lets
 * the player run, and advances the main looper's clock so that the shadowed MediaPlayer's delays
 * and the app's timers elapse. Before each test, every listed stream gets media info and a
 * RadioHelper listener is registered that writes each reported stop into stops. Assertions then
 * compare the rows, the ads, the settings screen and the equalizer with what the player reported.
 * The equalizer test also installs DeviceEqualizer so that bands have a level range.
 */
package com.garrorel.animeradio.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.RadioEventsListener;
import com.garrorel.animeradio.service.RadioHelper;
import com.garrorel.animeradio.service.RadioService;
import com.garrorel.classicalradio.BuildConfig;
import com.garrorel.classicalradio.R;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTest {
    /** The stops that the player reported, as "id: error". */
    private final List<String> stops = new ArrayList<>();

    /**
     * Runs before every test, so each one starts with all streams registered and an empty stops
     * list.
     */
    @Before
    public void streams() {
        // the device's player: each stream connects in a second
        for (RadioChannel channel : RadioList.getInstance().getList()) {
            // MediaInfo takes a duration of -1 and a 1000 ms preparation delay, so a stream
            // finishes preparing only after the looper has advanced one second.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(channel.stream), new ShadowMediaPlayer.MediaInfo(-1, 1000));
        }
        new RadioHelper(activity, new RadioEventsListener() {
            public void onStartConnecting(int id, String name) {}
            public void onLastStatus(boolean playing, int id, String statusString, String errMsg) {}
            public void onStartPlayback(int id, String errMsg) {}
            public void onStopPlayback(int id, String errMsg, boolean playing) {
                // String concatenation turns a null errMsg into "null". A stop with no error
                // therefore reads "1: null", as sleepTimerStopsPlayback expects.
                stops.add(id + ": " + errMsg);
            }
            public void onBufferStatus(int status) {}
            public void onSongInfo(int id, String artist, String title) {}
            public void onBuffering(int percentsAvailable) {}
        }).register();
    }

    /**
     * Taps the row, then passes one second so that the stream's preparation delay ends and
     * playback has started when this returns.
     */
    private void play(int position) {
        tapRow(position);
        runPlayer();
        pass(Duration.ofSeconds(1));
    }

    /** What Back does on a device; Robolectric's Activity shadow only finishes the activity. */
    private void back() {
        // Pops the fragment back stack at once, and idle runs the queued work so that the previous
        // screen is in place before the test asserts.
        activity.getFragmentManager().popBackStackImmediate();
        idle();
    }

    private static void pass(Duration time) {
        // Moves the main looper's clock forward by time and runs every task that falls due,
        // including the stream delay and the sleep timer.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private int titleColor(int position) {
        return ((TextView) row(position).findViewById(R.id.tvListStationTitle)).getCurrentTextColor();
    }

    /**
     * Reads RadioService's private equalizer field by reflection from the service that player
     * holds, then reads band 1. Equalizer levels are in millibels, so 1500 is +15 dB.
     */
    private short bandLevel() throws Exception {
        Field equalizer = RadioService.class.getDeclaredField("equalizer");
        equalizer.setAccessible(true);
        return ((Equalizer) equalizer.get(player.get())).getBandLevel((short) 1);
    }

    @Test
    public void tapPlaysTheStationAndMarksItsRow() {
        int accent = activity.getResources().getColor(R.color.colorAccent);
        tapRow(1);
        runPlayer();
        // The row shows this before the one-second delay passes; after it, the station's site
        // shows instead.
        assertEquals("Buffering…", rowText(1, R.id.tvListStationUrl));
        pass(Duration.ofSeconds(1));
        assertEquals("http://baroquehall.example", rowText(1, R.id.tvListStationUrl));
        assertEquals(accent, titleColor(1));
        assertNotEquals(accent, titleColor(0));

        // Showing the stations fragment again rebuilds its rows, and the playing row must still be
        // accented afterwards.
        activity.showFragment(StationsFragment.getInstance(), false);
        idle();
        runPlayer();
        assertEquals(accent, titleColor(1));
        assertTrue(stops.isEmpty());
    }

    @Test
    public void failingStreamReportsItsError() {
        // setDataSource on the Opera Stage stream throws this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://stream.operastage.example/opera.mp3"), new IOException("refused"));
        play(2);
        // Row position 2 holds the channel with id 3, because the default rows run in id order
        // from 1. The stop therefore carries id 3 and the exception's toString.
        assertEquals("[3: java.io.IOException: refused]", stops.toString());
        assertNotEquals(activity.getResources().getColor(R.color.colorAccent), titleColor(2));
    }

    @Test
    public void fifthPlayShowsTheInterstitial() {
        InterstitialAd first = activity.getInterstitialAd();
        // Plays one to four leave the first ad loaded. The fifth shows it, which clears loaded in
        // the stub, and the activity then holds a new, loaded ad.
        for (int i = 0; i < 4; i++) play(i);
        assertTrue(first.isLoaded());
        play(4);
        assertFalse(first.isLoaded());
        InterstitialAd second = activity.getInterstitialAd();
        assertTrue(second.isLoaded());

        // not loaded at the next fifth play: it shows on the first play once loaded
        second.show();
        for (int i = 0; i < 5; i++) play(i);
        assertSame(second, activity.getInterstitialAd());
        second.loadAd();
        play(0);
        assertNotSame(second, activity.getInterstitialAd());
    }

    @Test
    public void sleepTimerStopsPlayback() {
        play(0);
        clickMenu(R.id.item_sleep);
        // Picks the first choice of the sleep dialog. Playback must still be on at 14 minutes and
        // stopped, with no error, by 15 minutes.
        shadowOf(dialog()).clickOnItem(0);
        idle();
        runPlayer();
        pass(Duration.ofMinutes(14));
        assertTrue(stops.isEmpty());
        pass(Duration.ofMinutes(1));
        assertEquals("[1: null]", stops.toString());
    }

    @Test
    public void settingsShowVersionAndMoreApps() {
        clickMenu(R.id.item_settings);
        PreferenceFragment prefs = screen();
        assertEquals(BuildConfig.VERSION_NAME, prefs.findPreference("version").getSummary());
        // Calls the more-apps click listener directly. The started activity's data must then be
        // the more-apps URL.
        prefs.findPreference("more_apps").getOnPreferenceClickListener().onPreferenceClick(null);
        assertEquals(BuildConfig.MORE_APPS_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        back();
        assertTrue(screen() instanceof StationsFragment);
    }

    /** The device's equalizer: Robolectric's gives its bands no level range; this one's is -15 to +15 dB. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Handles only the PARAM_LEVEL_RANGE query, compared as the parameter's bytes. It answers
         * -1500 and 1500 millibels; every other query goes to ShadowEqualizer.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            if (!parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
                return super.getDefaultParameter(parameter);
            }
            return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                    AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
        }
    }

    @Test
    @Config(shadows = DeviceEqualizer.class)
    public void equalizerLevelsApplyToThePlayer() throws Exception {
        play(0);
        clickMenu(R.id.item_eq);
        LinearLayout bands = screen().getView().findViewById(R.id.bands);
        // The layout holds two children per band, so child 3 is the second child of pair 1. That
        // is band 1, the band bandLevel reads.
        assertEquals(2 * new Equalizer(0, 0).getNumberOfBands(), bands.getChildCount());
        SeekBar band1 = (SeekBar) bands.getChildAt(3);
        // Full progress maps to the top of the range, 1500.
        band1.setProgress(band1.getMax());
        runPlayer();
        assertEquals(1500, bandLevel());
        back();
        // After Back and a play on another station the level is still 1500, so the setting
        // outlasts a station change.
        play(1);
        assertEquals(1500, bandLevel());
    }
}
