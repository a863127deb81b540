/*
 * Loads the list of news feeds from the feeds.xml asset and keeps it in one shared instance.
 * getInstance creates the instance on its first call, and the constructor parses the asset at that
 * point. Each feed element's attributes become a FeedItem with an increasing internal id. Parse
 * failures are printed, and the list keeps whatever items were added before the failure.
 */
package com.garrorel.animeradio.data;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garrorel.animeradio.MyApp;
import com.garrorel.utils.FileUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class FeedList {
	private static FeedList instance;
	public ArrayList<FeedItem> feedList = new ArrayList<>();
	/**
	 * Next id for a parsed feed: the first feed gets 0, the next 1, and so on.
	 */
	private int lastInternalId = 0;
	
	public static FeedList getInstance() {
		if (instance == null) {
			instance = new FeedList();
		}
		return instance;
	}

	private FeedList() {
		try {
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void load() throws UnsupportedEncodingException, IOException {
		String feedsXml = FileUtils.readAssetTextFile(MyApp.getContext(), "feeds.xml");
		
		RootElement root = new RootElement("feeds");
		Element station = root.getChild("feed");
		station.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				feedList.add(new FeedItem(lastInternalId++,
						attributes.getValue("name"), 
						attributes.getValue("rss"), 
						attributes.getValue("site"),
						attributes.getValue("flag"),
						attributes.getValue("logo"),
						attributes.getValue("encoding")
					));
			}
		});
		
		try {
			feedList.clear();
			Xml.parse(feedsXml, root.getContentHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
