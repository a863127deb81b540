/*
 * Loads every station once, on the first getInstance(), from the bundled XML and from the JSON
 * kept in preferences, then marks the favorites by id. Every mutator edits the full channels list,
 * writes favorites and custom stations back through save(), and rebuilds the shown list through
 * update(). That way getList() always reflects the current search text and bitrate filter. The
 * singleton reads its asset and preferences through MyApp.getContext(), so it must not be created
 * before the application's onCreate has run.
 */
package com.garrorel.animeradio.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Xml;

import com.garrorel.animeradio.MyApp;
import com.garrorel.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * Singleton holding the stations of the bundled stations.xml asset and the user's custom stations.
 * getList() holds the stations that pass the search and the bitrate filter: favorites first, then
 * custom stations, then the rest, as the sticky headers of StationsAdapter need. Favorites and
 * custom stations are kept in the "AnimeRadio" preferences.
 */
public class RadioList {
    public static final String PREFS = "AnimeRadio";
    private static final String KEY_FAVORITES = "favorites";
    private static final String KEY_CUSTOM = "custom_stations";
    /** Custom stations take ids from here on, clear of the asset's. */
    private static final int CUSTOM_ID_BASE = 100000;

    private static RadioList instance;
    /**
     * Holds every station, asset ones first in file order, then custom ones; update() derives the
     * shown list from this one.
     */
    private final ArrayList<RadioChannel> channels = new ArrayList<>();
    /**
     * Replaced, not cleared, by update(), so a list obtained earlier from getList() keeps its old
     * contents.
     */
    private ArrayList<RadioChannel> list = new ArrayList<>();
    /**
     * Kept lower-cased; the empty default matches every name.
     */
    private String searchText = "";
    /** The bitrates to show; null shows all. */
    private Set<String> bitrateFilter;

    public static RadioList getInstance() {
        if (instance == null) {
            instance = new RadioList();
        }
        return instance;
    }

    /**
     * A load failure is printed and swallowed, like FeedList's, leaving the stations read before it.
     */
    private RadioList() {
        try {
            load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failed load, so getList() holds whatever stations were read before the
        // failure.
        update();
    }

    private void load() throws IOException, JSONException {
        String stationsXml = FileUtils.readAssetTextFile(MyApp.getContext(), "stations.xml");

        RootElement root = new RootElement("stations");
        root.getChild("station").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                RadioChannel channel = new RadioChannel();
                channel.id = Integer.parseInt(attributes.getValue("id"));
                channel.name = attributes.getValue("name");
                channel.stream = attributes.getValue("stream");
                channel.site = attributes.getValue("site");
                channel.logo = attributes.getValue("logo");
                channel.bitrate = attributes.getValue("bitrate");
                channels.add(channel);
            }
        });
        // Parse errors are caught here rather than in the constructor, so a broken asset still
        // lets the custom stations and favorites load.
        try {
            Xml.parse(stationsXml, root.getContentHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Custom stations are stored as a JSON array of objects with id, name, stream and an
        // optional site. They carry no bitrate, so the bitrate filter never hides them.
        JSONArray custom = new JSONArray(prefs().getString(KEY_CUSTOM, "[]"));
        for (int i = 0; i < custom.length(); i++) {
            JSONObject json = custom.getJSONObject(i);
            RadioChannel channel = new RadioChannel();
            channel.id = json.getInt("id");
            channel.name = json.getString("name");
            channel.stream = json.getString("stream");
            channel.site = json.optString("site", null);
            channel.isCustom = true;
            channels.add(channel);
        }
        // Favorites are stored as the ids' decimal strings. They are applied after both sources
        // are read, so custom stations get their flags too.
        Set<String> favorites = prefs().getStringSet(KEY_FAVORITES, new HashSet<String>());
        for (RadioChannel channel : channels) {
            channel.isFavorite = favorites.contains(String.valueOf(channel.id));
        }
    }

    private static SharedPreferences prefs() {
        return MyApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save() {
        Set<String> favorites = new HashSet<>();
        JSONArray custom = new JSONArray();
        try {
            // Both keys are rebuilt from channels on every save, so a removed station drops out of
            // the favorites and of the custom array.
            for (RadioChannel channel : channels) {
                if (channel.isFavorite) favorites.add(String.valueOf(channel.id));
                if (channel.isCustom) custom.put(new JSONObject().put("id", channel.id)
                        .put("name", channel.name).put("stream", channel.stream).put("site", channel.site));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        prefs().edit().putStringSet(KEY_FAVORITES, favorites).putString(KEY_CUSTOM, custom.toString()).apply();
    }

    /**
     * Rebuilds getList(): favorites, custom stations, the rest, each in the order of the stations.
     */
    private void update() {
        ArrayList<RadioChannel> shown = new ArrayList<>();
        // Three passes over channels keep each group in list order, and a favorite custom station
        // goes into group 0. Example: with A custom, B favorite and C plain, the shown order is B,
        // A, C.
        for (int group = 0; group < 3; group++) {
            for (RadioChannel channel : channels) {
                int channelGroup = channel.isFavorite ? 0 : channel.isCustom ? 1 : 2;
                // The name test is a substring match on the lower-cased name, so the search "fm"
                // matches "Jazz FM".
                if (channelGroup == group && channel.name.toLowerCase().contains(searchText)
                        && (TextUtils.isEmpty(channel.bitrate) || isBitrateShown(channel.bitrate))) {
                    shown.add(channel);
                }
            }
        }
        list = shown;
    }

    public ArrayList<RadioChannel> getList() {
        return list;
    }

    /** Any station by its id, whether shown or not; null when there is none. */
    public RadioChannel getChannel(int id) {
        for (RadioChannel channel : channels) {
            if (channel.id == id) return channel;
        }
        return null;
    }

    /** Regroups the stations by their isFavorite flags and keeps the favorites. */
    public void updateFavorites() {
        // Callers flip isFavorite on the instances obtained from this class before calling,
        // because save() reads the flags from channels.
        save();
        update();
    }

    public void removeChannel(RadioChannel channel) {
        // RadioChannel does not override equals, so this removes the very instance held in
        // channels.
        channels.remove(channel);
        save();
        update();
    }

    /**
     * Adds a custom station, or replaces the one with the same id (an edited copy).
     */
    public void saveCustomChannel(RadioChannel channel) {
        channel.isCustom = true;
        // A station found by id means an edit: the new instance takes the old one's slot, so its
        // place in the list order is kept.
        RadioChannel old = getChannel(channel.id);
        if (old == null) {
            // A new id is one above the highest id of any station, and never below CUSTOM_ID_BASE.
            // Example: asset ids 1 to 50 plus customs 100000 and 100001 give 100002.
            channel.id = CUSTOM_ID_BASE;
            for (RadioChannel other : channels) {
                channel.id = Math.max(channel.id, other.id + 1);
            }
            channels.add(channel);
        } else {
            channels.set(channels.indexOf(old), channel);
        }
        save();
        update();
    }

    /** Shows only the stations whose name holds the text, in any case. */
    public void setSearchText(String text) {
        searchText = text.toLowerCase();
        update();
    }

    /** The distinct bitrates of the stations, lowest first. */
    public String[] getBitrates() {
        TreeSet<Integer> bitrates = new TreeSet<>();
        for (RadioChannel channel : channels) {
            // Parsed as integers so the set sorts numerically: "64" comes before "128", and
            // duplicates collapse to one entry.
            if (!TextUtils.isEmpty(channel.bitrate)) bitrates.add(Integer.valueOf(channel.bitrate));
        }
        String[] result = new String[bitrates.size()];
        int i = 0;
        for (Integer bitrate : bitrates) {
            result[i++] = String.valueOf(bitrate);
        }
        return result;
    }

    public boolean isBitrateShown(String bitrate) {
        // Compares text, so the filter's strings must match the stations' bitrate strings exactly.
        return bitrateFilter == null || bitrateFilter.contains(bitrate);
    }

    /**
     * Shows only the stations of the given bitrates (a station without one is always shown); null
     * shows all.
     */
    public void setBitrateFilter(Set<String> bitrates) {
        bitrateFilter = bitrates;
        update();
    }
}
