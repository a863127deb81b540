/*
 * Shows the station list held by the RadioList singleton in a sticky-header list and drives
 * playback, favorites, search and station menus from it. bindUI creates the StationsAdapter and
 * wires taps to playChannel and long presses to showChannelMenu. The menu's SearchView writes the
 * filter into RadioList through updateSearch, and updateAdapters redraws the list. The RadioHelper
 * is registered in initFragment and unregistered in releaseFragment, and its events move the
 * adapter's connecting and playing marker by looking up channels by id. Favorite and delete
 * actions change RadioList first and then notify the adapter.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.garrorel.animeradio.Dependence;
import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.adapters.ChannelSetFavoriteListener;
import com.garrorel.animeradio.adapters.HistoryAdapter;
import com.garrorel.animeradio.adapters.StationsAdapter;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.RadioEventsListener;
import com.garrorel.animeradio.service.RadioHelper;
import com.garrorel.animeradio.ui.dialogs.EditStationDialog;
import com.garrorel.animeradio.ui.dialogs.SleepTimeDialog;
import com.garrorel.animeradio.ui.dialogs.StationFilterDialog;
import com.garrorel.base.ui.fragments.BaseFragmentWithMenu;
import com.garrorel.classicalradio.R;
import com.garrorel.utils.IntentUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StationsFragment extends BaseFragmentWithMenu {

    @BindView(R.id.listView)
    StickyListHeadersListView lvChannels;

    /**
     * Created in bindUI. Every path that changes favorites, deletes a channel, applies a search or
     * filter, or reports playback state goes through this adapter.
     */
    StationsAdapter stationsAdapter;
    HistoryAdapter songsAdapter;

    /**
     * Set on each tap and on each connecting, status or start event from the service, so it
     * follows whichever channel the service reports, not only taps.
     */
    RadioChannel currentChannel;
    private RadioHelper radioHelper;
    SharedPreferences prefs;
    Handler handler;

    SearchView searchView;

    /**
     * Plays since the last interstitial was shown, counted in playChannel.
     */
    int clickedStation = 0;

    /**
     * An empty string means no search text. It is kept in the field so setupOptionsMenu can put an
     * active query back into a rebuilt SearchView.
     */
    String searchFilter = "";

    /**
     * Handed to the adapter, which calls it when a row's favorite toggle changes.
     */
    ChannelSetFavoriteListener setFavListener = new ChannelSetFavoriteListener() {
        @Override
        public void setFavorite(RadioChannel channel, boolean isFavorite) {
            if (isFavorite) {
                addToFavorites(channel);
            } else {
                removeFromFavorites(channel);
            }
            stationsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Given to StationFilterDialog. The dialog's choice is not read here; a click only redraws the
     * list from RadioList.
     */
    DialogInterface.OnClickListener updateFilterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            updateAdapters();
        }
    };

    /**
     * Needs lvChannels already bound, and runs from initFragment after the RadioHelper is
     * registered.
     */
    private void bindUI() {
        // tabs
        showTabs();

        // list
        setTitle(com.garrorel.animeradio.base.R.string.app_name);

        stationsAdapter = new StationsAdapter(getActivity(), setFavListener);
        lvChannels.setAdapter(stationsAdapter);
        lvChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive while the fragment is detached or hidden are ignored, so a
                // covered list cannot start playback.
                if (!isAdded() || !isVisible()) return;
                RadioChannel channel = (RadioChannel) lvChannels.getAdapter().getItem(position);
                playChannel(channel);
            }
        });
        lvChannels.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns true even when ignored, so the long press is consumed and no normal
                // click follows it.
                if (!isAdded() || !isVisible()) return true;
                RadioChannel channel = (RadioChannel) lvChannels.getAdapter().getItem(position);
                showChannelMenu(channel);
                return true;
            }
        });
    }

    private RadioActivity getBaseActivity() {
        return (RadioActivity) getActivity();
    }

    public static Fragment getInstance() {
        return new StationsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return com.garrorel.animeradio.base.R.layout.fragment_stations;
    }

    @Override
    protected int getMenuResource() {
        return com.garrorel.animeradio.base.R.menu.player_menu;
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        handler = new Handler();
        // The helper delivers playback events to radioEventsListener. register here is paired with
        // unregister in releaseFragment.
        radioHelper = new RadioHelper(getActivity(), radioEventsListener);
        radioHelper.register();
        bindUI();
    }

    @Override
    protected void releaseFragment() {
        radioHelper.unregister();
    }

    /**
     * Nothing is saved, so a new instance starts with an empty searchFilter.
     */
    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle inState) {

    }

    @Override
    protected void setupOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(com.garrorel.animeradio.base.R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    // Live typing filters only from three characters on. For example "ab" clears
                    // the filter and shows the full list, while "abc" filters by "abc".
                    if (query.length() >= 3) {
                        searchFilter = query;
                        updateSearch();
                    } else {
                        searchFilter = "";
                        updateSearch();
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A submitted query is applied at any length, so submitting "ab" does filter
                    // by "ab".
                    searchFilter = query;
                    updateSearch();
                    return true;
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchFilter = "";
                    updateSearch();
                    // Returns false so SearchView still performs its own close and collapse after
                    // the filter is cleared.
                    return false;
                }
            });

            // Restores an active query when the menu is rebuilt. clearFocus keeps the keyboard
            // from opening for the restored text.
            if (!TextUtils.isEmpty(searchFilter)) {
                searchView.setIconified(false);
                searchView.setQuery(searchFilter, false);
                searchView.clearFocus();
            }

            // The close button clears the query, which resets the filter through
            // onQueryTextChange, and then collapses the view.
            searchView.findViewById(com.garrorel.animeradio.base.R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                }
            });
            // Swaps the support library's default search icon for the app's own drawable.
            ImageView searchButton = searchView.findViewById(android.support.v7.appcompat.R.id.search_button);
            searchButton.setImageResource(com.garrorel.animeradio.base.R.drawable.ic_action_search);
        }
    }

    /**
     * Returns false for ids not listed here, so other handlers can still act on them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == com.garrorel.animeradio.base.R.id.item_add) {
            // A blank RadioChannel opens the edit dialog for adding a new station instead of
            // editing an existing one.
            EditStationDialog.newInstance(new RadioChannel()).show(getFragmentManager(), "EditStationDialog");
            return true;
        } else if (itemId == com.garrorel.animeradio.base.R.id.item_sleep) {
            SleepTimeDialog.newInstance().show(getFragmentManager(), "SleepTimeDialog");
            return true;
        } else if (itemId == com.garrorel.animeradio.base.R.id.action_filter) {
            showFilterDialog();
            return true;
        } else if (itemId == com.garrorel.animeradio.base.R.id.item_settings) {
            showFragment(PrefsFragment.getInstance(), true);
            return true;
        } else if (itemId == com.garrorel.animeradio.base.R.id.item_eq) {
            showFragment(EQSettingsFragment.getInstance(), true);
            return true;
        } else
            return false;
    }

    /**
     * Apostrophes are removed before the text reaches RadioList, so "rock'n" becomes "rockn". The
     * toast shows the size of RadioList.getList() after the new text is set. It appears only for a
     * non-empty filter.
     */
    protected void updateSearch() {
        RadioList.getInstance().setSearchText(searchFilter.replaceAll("\'", ""));
        updateAdapters();
        if (!searchFilter.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getString(com.garrorel.animeradio.base.R.string.found) + " " + RadioList.getInstance().getList().size(), Toast.LENGTH_SHORT).show();
        }
    }

    // ----------------------------------------------------------------------------------------------------------
    private void scrollToStation(RadioChannel channel) {

    }

    private void showFilterDialog() {
        // The bitrates offered in the dialog come from the current RadioList.
        new StationFilterDialog(getActivity(), RadioList.getInstance().getBitrates(), updateFilterListener).show();
    }

    public void updateAdapters() {
        // Invalidated rather than changed, so the list rebuilds its rows from the adapter's
        // current data.
        stationsAdapter.notifyDataSetInvalidated();
    }

    // ----------------------------------------------------------------------------------------------------------
    // events

    private void playChannel(RadioChannel channel) {
        // A null channel, for example a header row with no item, does nothing.
        if (channel != null) {
            RadioHelper.playStream(getActivity(), channel.id, 1, channel.name);
            currentChannel = channel;
            clickedStation++;
            // An interstitial appears from the fifth play on, as soon as one is loaded. The counter
            // restarts only after an ad is shown, and a new ad is requested right away.
            if (clickedStation >= 5 && getBaseActivity().getInterstitialAd().isLoaded()) {
                getBaseActivity().getInterstitialAd().show();
                getBaseActivity().requestNewInterstitial();
                clickedStation = 0;
            }
        }
    }

    protected void addToFavorites(RadioChannel channel) {
        // The flag is set before updateFavorites, so RadioList sees the new value when it rebuilds
        // its favorites.
        channel.isFavorite = true;
        RadioList.getInstance().updateFavorites();
        stationsAdapter.notifyDataSetChanged();
    }

    protected void deleteChannel(RadioChannel channel) {
        // The channel is removed from RadioList before the adapter is told to redraw.
        RadioList.getInstance().removeChannel(channel);
        stationsAdapter.notifyDataSetChanged();
    }

    protected void removeFromFavorites(RadioChannel channel) {
        channel.isFavorite = false;
        RadioList.getInstance().updateFavorites();
        stationsAdapter.notifyDataSetChanged();
    }

    protected void shareChannel(String name) {
        IntentUtils.shareText(getActivity(), getString(com.garrorel.animeradio.base.R.string.share_station_text).
                replace("@station@", name).
                replace("@link@", Dependence.APP_FULL_URL));
    }

    /**
     * Chooses one of three item arrays. isFavorite is tested first, so a custom station that is a
     * favorite gets the favorite menu, without edit or delete. Each switch index must match the
     * order of items in its array.
     */
    protected void showChannelMenu(final RadioChannel channel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(com.garrorel.animeradio.base.R.string.what);
        if (channel.isFavorite) {
            builder.setItems(com.garrorel.animeradio.base.R.array.favorite_chanel_menu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    switch (index) {
                        case 0:
                            removeFromFavorites(channel);
                            break;
                        case 1:
                            shareChannel(channel.name);
                            break;
                        case 2:
                            IntentUtils.viewUrl(getActivity(), channel.site);
                            break;
                        case 3:
                            IntentUtils.copyToClipboard(getActivity(), channel.stream);
                            break;
                    }
                }
            });
        } else if (channel.isCustom) {
            builder.setItems(com.garrorel.animeradio.base.R.array.custom_chanel_menu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    switch (index) {
                        case 0:
                            addToFavorites(channel);
                            break;
                        case 1:
                            shareChannel(channel.name);
                            break;
                        case 2:
                            // Passing the existing channel opens the dialog to edit it, unlike the
                            // blank channel used for adding.
                            EditStationDialog.newInstance(channel).show(getFragmentManager(), "EditStationDialog");
                            break;
                        case 3:
                            deleteChannel(channel);
                            break;
                    }
                }
            });
        } else {
            builder.setItems(com.garrorel.animeradio.base.R.array.chanel_menu, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    switch (index) {
                        case 0:
                            addToFavorites(channel);
                            break;
                        case 1:
                            shareChannel(channel.name);
                            break;
                        case 2:
                            IntentUtils.viewUrl(getActivity(), channel.site);
                            break;
                        case 3:
                            IntentUtils.copyToClipboard(getActivity(), channel.stream);
                            break;
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * Service events carry a channel id. Connecting, last-status and start events resolve it
     * through RadioList.getChannel and mark that channel in the adapter.
     */
    RadioEventsListener radioEventsListener = new RadioEventsListener() {

        @Override
        public void onStartConnecting(int id, String name) {
            currentChannel = RadioList.getInstance().getChannel(id);
            stationsAdapter.setConnecting(currentChannel.id);
        }

        @Override
        public void onLastStatus(final boolean playing, int id, String statusString, String errMsg) {
            currentChannel = RadioList.getInstance().getChannel(id);
            stationsAdapter.setPlaying(playing, currentChannel.id);
        }

        @Override
        public void onStartPlayback(int id, String errMsg) {
            currentChannel = RadioList.getInstance().getChannel(id);
            stationsAdapter.setPlaying(true, currentChannel.id);
        }

        @Override
        public void onStopPlayback(int id, String errMsg, boolean playing) {
            // Passes 0 rather than the stopped id, so the adapter's playing marker is cleared
            // whatever channel stopped.
            stationsAdapter.setPlaying(false, 0);
        }

        @Override
        public void onBufferStatus(final int status) {

        }

        @Override
        public void onSongInfo(int id, String artist, String title) {

        }

        @Override
        public void onBuffering(int percentsAvailable) {

        }
    };
}
