/*
 * Checks the stations tab: the sticky headers over favorites, custom stations and the rest, the
 * row contents, favorites, the long-press channel menu, search, the custom-station dialog and the
 * bitrate filter. Most assertions read the RadioList singleton, whose order matches the adapter's
 * rows. reload(RadioList.class) rebuilds that singleton from saved preferences, which shows
 * whether a change was stored. In the default order, positions 0 to 4 hold ids 1 to 5.
 */
package com.garrorel.animeradio.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.animeradio.Dependence;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.classicalradio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StationsTest extends AppTest {

    /**
     * Asks the adapter for the header of a row, passing no view to reuse, and reads its title.
     */
    private String header(int position) {
        StationsFragment stations = screen();
        View header = stations.stationsAdapter.getHeaderView(position, null, stations.lvChannels);
        return ((TextView) header.findViewById(R.id.tvHeaderTitle)).getText().toString();
    }

    /**
     * Reads RadioList's current list, which is filtered and sorted as the rows are, so positions
     * match.
     */
    private String name(int position) {
        return RadioList.getInstance().getList().get(position).name;
    }

    private void channelMenu(int position, int item) {
        StationsFragment stations = screen();
        // Calls the long-click listener directly, with the position also as the id, to open the
        // channel menu. Then it clicks the chosen menu item.
        stations.lvChannels.getWrappedList().getOnItemLongClickListener().onItemLongClick(null, null, position, position);
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    /**
     * Fills the name and stream fields of the dialog now showing, presses OK and lets the result
     * settle.
     */
    private void saveStation(String name, String stream) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        ((EditText) dialog.findViewById(R.id.etStream)).setText(stream);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensOnStationsTab() {
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        assertEquals("Stations", activity.getSupportActionBar().getTabAt(0).getText());
        assertEquals("News", activity.getSupportActionBar().getTabAt(1).getText());
        assertTrue(screen() instanceof StationsFragment);
        // The default list has five stations.
        assertEquals(5, ((StationsFragment) screen()).lvChannels.getAdapter().getCount());
    }

    @Test
    public void rowsStandUnderTheirHeaders() throws Exception {
        // Saves id 5 as the only favorite and one custom station with id 100000, then reloads so
        // that RadioList reads them.
        activity.getSharedPreferences("AnimeRadio", Context.MODE_PRIVATE).edit()
                .putStringSet("favorites", java.util.Collections.singleton("5"))
                .putString("custom_stations", "[{id:100000,name:'My station',stream:'http://my.example/s'}]").commit();
        reload(RadioList.class);
        // Favorites come first, then custom stations, then the rest, so Classical Piano moves down
        // to row 2 and Chamber Music to row 5.
        assertEquals("Favorites Symphony One", header(0) + " " + name(0));
        assertEquals("Custom stations My station", header(1) + " " + name(1));
        assertEquals("Stations Classical Piano", header(2) + " " + name(2));
        assertEquals("http://www.radionomy.com", rowText(2, R.id.tvListStationUrl));
        assertEquals("128 kbps", rowText(2, R.id.tvBitrate));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.ivLabel).getVisibility());
        // A favorite's star and a plain row's star must not be the same drawable object.
        assertNotSame(((ImageView) row(0).findViewById(R.id.ivFavorite)).getDrawable(),
                ((ImageView) row(2).findViewById(R.id.ivFavorite)).getDrawable());
        // a station with no site shows its stream, and a custom one no bitrate
        assertEquals("http://stream.chamber.example/low.aac", rowText(5, R.id.tvListStationUrl));
        assertEquals(View.GONE, row(5).findViewById(R.id.ivLabel).getVisibility());
        assertEquals("", rowText(1, R.id.tvBitrate));
    }

    @Test
    public void starAndMenuToggleFavorites() throws Exception {
        // Row 2 is Opera Stage, id 3. Its star moves it under Favorites at row 0, and the reload
        // shows that the change was saved.
        row(2).findViewById(R.id.btnToggleFavorite).performClick();
        idle();
        assertEquals("Favorites Opera Stage", header(0) + " " + name(0));
        reload(RadioList.class);
        assertTrue(RadioList.getInstance().getChannel(3).isFavorite);
        // Menu item 0 toggles the favorite: unfavoriting row 0 restores the default order, then
        // favoriting row 3 (Chamber Music) moves it to the top.
        channelMenu(0, 0);
        assertEquals("Stations Classical Piano", header(0) + " " + name(0));
        channelMenu(3, 0);
        assertEquals("Chamber Music", name(0));
    }

    @Test
    public void channelMenuSharesOpensAndCopies() {
        // The share text must hold the name exactly, "$" included.
        RadioList.getInstance().getChannel(1).name = "Classical Piano $";
        channelMenu(0, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Classical Piano $") && text.contains(Dependence.APP_FULL_URL));
        // On a listed station, item 2 opens the site and item 3 copies the stream URL.
        channelMenu(1, 2);
        assertEquals("http://baroquehall.example", shadowOf(activity).getNextStartedActivity().getDataString());
        channelMenu(1, 3);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://stream.baroquehall.example/live.mp3", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void searchFiltersByName() {
        StationsFragment stations = screen();
        // Typing without submitting filters at once, and "cla" leaves only Classical Piano along
        // with a count toast.
        stations.searchView.setQuery("cla", false);
        assertEquals(1, RadioList.getInstance().getList().size());
        assertEquals("Found 1", ShadowToast.getTextOfLatestToast());
        // Typed, "op" leaves all five rows. Submitted, it puts Opera Stage first.
        stations.searchView.setQuery("op", false);
        assertEquals(5, RadioList.getInstance().getList().size());
        stations.searchView.setQuery("op", true);
        assertEquals("Opera Stage", name(0));
        stations.searchView.findViewById(R.id.search_close_btn).performClick();
        assertEquals(5, RadioList.getInstance().getList().size());
    }

    @Test
    public void customStationsAreAddedEditedAndDeleted() throws Exception {
        clickMenu(R.id.item_add);
        // An empty name is refused with a toast and adds nothing.
        saveStation("", "http://my.example/s");
        assertEquals("Enter a name and a stream URL", ShadowToast.getTextOfLatestToast());
        assertEquals(5, RadioList.getInstance().getList().size());
        int[] told = watchList();
        saveStation("My station", "http://my.example/s");
        // A save notifies the list exactly once.
        assertEquals(1, told[0]);
        assertEquals("Custom stations My station", header(0) + " " + name(0));
        assertEquals("http://my.example/s", rowText(0, R.id.tvListStationUrl));

        reload(RadioList.class);
        // On a custom row, item 2 edits and item 3 deletes. The edit renames the station in place,
        // leaving 6 rows (5 plus 1).
        channelMenu(0, 2);
        saveStation("Our station", "http://my.example/s");
        assertEquals("Our station", name(0));
        assertEquals(6, RadioList.getInstance().getList().size());
        channelMenu(0, 3);
        assertEquals("Stations Classical Piano", header(0) + " " + name(0));
    }

    /** Ticks or unticks the bitrates at these places in the filter dialog, then OK. */
    private void toggleBitrates(int... places) {
        clickMenu(R.id.action_filter);
        // Each click toggles one bitrate.
        for (int place : places) shadowOf(dialog()).clickOnItem(place);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void filterShowsTheTickedBitrates() {
        int[] told = watchList();
        // Toggling places 0, 2 and 3 leaves only the two 128 kbps stations, with one list
        // notification. The same clicks again restore all five.
        toggleBitrates(0, 2, 3);
        assertEquals(1, told[0]);
        assertEquals(2, ((StationsFragment) screen()).lvChannels.getAdapter().getCount());
        for (RadioChannel channel : RadioList.getInstance().getList()) assertEquals("128", channel.bitrate);
        toggleBitrates(0, 2, 3);
        assertEquals(5, RadioList.getInstance().getList().size());
    }
}
