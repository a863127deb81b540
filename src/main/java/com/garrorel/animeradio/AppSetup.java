/*
 * Loads app settings once from the bundled asset app_setup.xml into a lazily created singleton
 * whose public fields other code reads directly. The private constructor calls load, which reads
 * the asset text, registers one start-tag listener per child of the root "app" element, and then
 * parses. Each listener copies that element's attributes into fields. Any failure is printed and
 * swallowed, so fields not yet assigned keep their defaults: null for strings and true for the two
 * flags.
 */
package com.garrorel.animeradio;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.garrorel.utils.FileUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;

public class AppSetup {

	static private AppSetup instance;
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	static public synchronized AppSetup get() {
		if (instance == null)
			instance = new AppSetup();
		return instance;
	}
	/**
	 * Construction never throws; a failed read leaves every field at its initial value.
	 */
	private AppSetup() {
		try {
			load();
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	// app_billing_key
	public String billingPublicKey;

	// crittercism_id
	public String crittercismId;

	// recordings dir
	public String recordDir;

	// version info url
	public String versionUrl;

	// playlist download url
	public String playlistUrl;

    //# URL ссылка в ВК
	public String vkUrl = null;

    //# URL ссылка в facebook
	public String facebookUrl = null;

    //# URL ссылка для Promotions
	public String promoUrl = null;

    /**
     * These defaults survive only when the config element is absent; see the parsing rule below.
     */
    public boolean enableAds = true;
	public boolean enableIap = true;


	private void load() throws UnsupportedEncodingException, IOException {
		
		String content = FileUtils.readAssetTextFile(MyApp.getContext(), "app_setup.xml");
		
		// As the xml is single-level, there is no need to use complicated nested listeners or anything.
		final RootElement root = new RootElement("app");
		// A listener fires on the start tag of a direct child of app, and a missing attribute
		// yields null, overwriting the field; if an element repeats, the last one wins.
		root.getChild("billing").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				billingPublicKey = attributes.getValue("key");
			}
		});
		root.getChild("crittercism").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				crittercismId = attributes.getValue("id");
			}
		});
		root.getChild("paths").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				recordDir = attributes.getValue("records");
				vkUrl = attributes.getValue("vkUrl");
				facebookUrl = attributes.getValue("facebookUrl");
				promoUrl = attributes.getValue("promoUrl");
			}
		});
		root.getChild("files").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				playlistUrl = attributes.getValue("playlist");
				versionUrl = attributes.getValue("version");
			}
		});
		root.getChild("config").setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
                // Boolean.valueOf is true only for "true" in any case, so a missing attribute
                // (null) or other text turns the flag off once a config element exists.
                enableAds = Boolean.valueOf(attributes.getValue("enableAds"));
				enableIap = Boolean.valueOf(attributes.getValue("enableIap"));
			}
		});
		try {
		    // Listeners assign as parsing proceeds, so values from elements read before a parse
		    // error stay set.
		    Xml.parse(content, root.getContentHandler());
    	} catch (Exception ex) { ex.printStackTrace(); }
    }
	
}
