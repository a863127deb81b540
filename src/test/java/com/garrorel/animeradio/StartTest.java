package com.garrorel.animeradio;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.garrorel.animeradio.ui.fragments.StationsFragment;
import com.garrorel.classicalradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void opensWithStationsTab() {
        RadioActivity activity = Robolectric.setupActivity(RadioActivity.class);
        ShadowLooper.idleMainLooper();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("Stations", bar.getTabAt(0).getText());
        assertEquals("News", bar.getTabAt(1).getText());
        assertEquals(StationsFragment.class, activity.getFragmentManager().findFragmentById(R.id.container).getClass());
        StickyListHeadersListView list = activity.findViewById(R.id.listView);
        assertEquals(5, list.getAdapter().getCount());
    }
}
