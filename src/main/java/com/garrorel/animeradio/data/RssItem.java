/*
 * Copies one feed entry's title, date, link and HTML into plain strings when built from a ROME
 * SyndEntry, so the item can be parcelled and rebuilt without the feed library. The private Parcel
 * constructor and writeToParcel must keep the same field order, because parcels are read back by
 * position.
 */
package com.garrorel.animeradio.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEntry;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One entry of an RSS feed. Parcelable, so that FeedListFragment can keep its list.
 */
public class RssItem implements Parcelable {
    public final String title;
    /** The entry's date as text, in the RSS form; empty when the entry has none. */
    public final String pubDate;
    public final String link;
    /** The entry's HTML: its full content where the feed gives one, else its description. */
    public final String content;

    public RssItem(SyndEntry entry) {
        title = entry.getTitle();
        // The English locale keeps the day and month names the same whatever the device language.
        pubDate = entry.getPublishedDate() == null ? ""
                : new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).format(entry.getPublishedDate());
        link = entry.getLink();
        // Only the first content block is kept; an entry with neither content nor description gets
        // an empty string.
        SyndContent html = entry.getContents().isEmpty() ? entry.getDescription() : entry.getContents().get(0);
        content = html == null ? "" : html.getValue();
    }

    private RssItem(Parcel in) {
        title = in.readString();
        pubDate = in.readString();
        link = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(pubDate);
        out.writeString(link);
        out.writeString(content);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are set.
        return 0;
    }

    public static final Creator<RssItem> CREATOR = new Creator<RssItem>() {
        @Override
        public RssItem createFromParcel(Parcel in) {
            return new RssItem(in);
        }

        @Override
        public RssItem[] newArray(int size) {
            return new RssItem[size];
        }
    };
}
