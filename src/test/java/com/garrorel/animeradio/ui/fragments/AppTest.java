/*
 * Base class for the screen tests. Before each test it clears the RadioList and FeedList
 * singletons by reflection, runs RadioActivity through setup and drains the main looper. Helpers
 * read the fragment in R.id.container, click menu items, fetch the latest dialog and reach into
 * StationsFragment's adapter and list. runPlayer replays every service start the app requested on
 * one RadioService controller, created on first use, so the player's state carries across calls
 * within a test.
 */
package com.garrorel.animeradio.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.TextView;

import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.data.FeedList;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.RadioService;
import com.garrorel.classicalradio.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts RadioActivity as a user does, and hands what the screens ask of the player service to
 * one RadioService, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<RadioActivity> app;
    protected RadioActivity activity;
    protected ServiceController<RadioService> player;

    @Before
    public void startApp() throws Exception {
        // Cleared before the activity starts, so it loads the lists anew and doesn't reuse ones an
        // earlier test changed.
        reload(RadioList.class);
        reload(FeedList.class);
        app = Robolectric.buildActivity(RadioActivity.class).setup();
        activity = app.get();
        idle();
    }

    /** Drops a singleton, so that it loads anew, as after a restart of the app. */
    protected static void reload(Class<?> singleton) throws Exception {
        // Needs a static field named instance. The null receiver works only because the field is
        // static.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void idle() {
        // Runs everything posted to the main looper, so posted UI work is done before the next
        // check.
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T screen() {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    protected void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected void runPlayer() {
        Intent command;
        // Each call removes one recorded intent, so the loop ends once none are left. Intents
        // queued while a command runs are handled in the same loop.
        while ((command = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (player == null) player = Robolectric.buildService(RadioService.class).create();
            // Every command gets flags 0 and start id 0.
            player.withIntent(command).startCommand(0, 0);
            idle();
        }
    }

    /** The station list's row at the position, as the list draws it now. */
    protected View row(int position) {
        StationsFragment stations = screen();
        // With no recycled view, getView builds the row fresh from the adapter's current data.
        return stations.stationsAdapter.getView(position, null, stations.lvChannels);
    }

    protected String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Counts how often the station list is told that its stations changed. */
    protected int[] watchList() {
        // An array, so the anonymous observer can change the count and the caller sees it as it
        // changes.
        final int[] told = {0};
        ((StationsFragment) screen()).stationsAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }

            @Override
            public void onInvalidated() {
                told[0]++;
            }
        });
        return told;
    }

    protected void tapRow(int position) {
        StationsFragment stations = screen();
        // No view is passed, and the position doubles as the row id.
        stations.lvChannels.getWrappedList().performItemClick(null, position, position);
        idle();
    }
}
