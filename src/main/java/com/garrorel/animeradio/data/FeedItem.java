/*
 * Immutable record of one feed's id, name, RSS URL, site, flag, logo and encoding. Every field is
 * final and set once by the constructor, so an item never changes after it is built.
 */
package com.garrorel.animeradio.data;

/**
 * One news feed of feeds.xml.
 */
public class FeedItem {
    public final int id;
    public final String name;
    public final String rssUrl;
    public final String site;
    public final String flag;
    public final String logo;
    public final String encoding;

    public FeedItem(int id, String name, String rssUrl, String site, String flag, String logo, String encoding) {
        this.id = id;
        this.name = name;
        this.rssUrl = rssUrl;
        this.site = site;
        this.flag = flag;
        this.logo = logo;
        this.encoding = encoding;
    }
}
