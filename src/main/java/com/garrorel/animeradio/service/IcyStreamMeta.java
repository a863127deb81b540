/*
 * Fetches ICY metadata from an audio stream URL and splits its StreamTitle into artist and title.
 * Every getter goes through getMetadata, which connects and reads up to the first metadata block
 * only when nothing is cached. setStreamUrl clears the cache and the error flag, so the next
 * getter fetches again. The metadata interval comes from the icy-metaint header, found either in
 * the HTTP headers or in headers read from the start of the body. The block after that many audio
 * bytes is parsed into key/value pairs.
 */
package com.garrorel.animeradio.service;

import android.os.Build;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcyStreamMeta {
	protected URL streamUrl;
	private Map<String, String> metadata;
	/**
	 * Set only when no metadata interval was found; other failures in retrieveMetadata are printed
	 * by refreshMeta and leave this false.
	 */
	private boolean isError;

    /**
     * Parses ICY metadata.
     * metaString - raw metadata string
     *           
     * @return metadata - {StreamTitle="title", StreamUrl="url", ...
     */
    public static Map<String,String> parseMetadata(String metaString) {
        Map<String,String> metaData = new HashMap<>();

        // Each ';'-separated part must be exactly a letters-only key, '=', and a single-quoted
        // value with no quote inside; other parts are skipped. For example StreamTitle='A -
        // B';StreamUrl=''; maps StreamTitle to "A - B" and StreamUrl to an empty string.
        String[] metaParts = metaString.split(";");
        Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'([^\\']*)\\'$");
        Matcher m;
        for (String metaPart : metaParts) {
            m = p.matcher(metaPart);
            if (m.find()) {
                metaData.put(m.group(1), m.group(2));
            }
        }

        return metaData;
    }
    
    public IcyStreamMeta(URL streamUrl) {
        setStreamUrl(streamUrl);
        isError = false;
    }   

    /**
     * Reads stream metadata into the metadata field
     */
    private void retrieveMetadata() throws IOException {
    	URLConnection con;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			OkHttpClient client = new OkHttpClient();
			con = new OkUrlFactory(client).open(streamUrl);
		} else {
			con = streamUrl.openConnection();
		}

    	// Asks the server to interleave metadata blocks in the stream; without them there is no
    	// icy-metaint, and the method returns with isError set.
    	con.setRequestProperty("Icy-MetaData", "1");
        con.setRequestProperty("Connection", "close");
        con.setRequestProperty("Accept", null);
        con.connect();
        
        InputStream stream;
        int metaDataOffset = 0;
        Map<String, List<String>> headers = con.getHeaderFields();
        stream = con.getInputStream();

        // Closed on every way out, so that no connection is left open.
        try {
            if (headers.containsKey("icy-metaint")) {
                // Headers are sent via HTTP
                metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));
            } else {
                // Headers are sent within a stream
            	StringBuilder strHeaders = new StringBuilder();
                byte[] buf =  new byte[1];
                while ((buf[0] = (byte) stream.read()) != -1) {
                	String utf8 = new String(buf, "UTF-8");
                	strHeaders.append(utf8);
                    int len = strHeaders.length();
                    // Stops at the blank line that ends the headers, or once more than 4096 characters
                    // have been read.
                    if ((len > 5 && strHeaders.substring(len - 4, len).equals("\r\n\r\n")) || len > 4096) {
                        break;
                    }
                }

                // Match headers to get metadata offset within a stream
                Pattern p = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                Matcher m = p.matcher(strHeaders.toString()); 
                if (m.find()) {
                    String headerValue = m.group(2);
                    metaDataOffset = Integer.parseInt(headerValue);
                }
            }

            // In case no data was sent
            if (metaDataOffset == 0) {
            	isError = true;
                return;
            }

            // Read metadata
            int b;
            int count = 0;
            // Placeholder until the length byte at position metaDataOffset + 1 is read; the break
            // test below cannot fire before then.
            int metaDataLength = 4080; // 4080 is the max length
            boolean inData = false;
            StringBuilder metaData = new StringBuilder();
            // Stream position should be either at the beginning or right after headers
            while ((b = stream.read()) != -1) {
                count++;

                // Length of the metadata
                if (count == metaDataOffset + 1) {
                    metaDataLength = b * 16;
                }
            
                inData = count > metaDataOffset + 1 && count <= (metaDataOffset + 1 + metaDataLength);
                if (inData) {
                    // Zero bytes pad the block to a multiple of 16 and are dropped.
                    if (b != 0) {
                        metaData.append((char)b);
                    }
                }
                if (count > (metaDataOffset + metaDataLength)) {
                    break;
                }
            }

            // Set the data
            metadata = parseMetadata(metaData.toString());
        } finally {
            stream.close();
        }
    }
     
    public String getArtist() throws IOException {
        Map<String,String> meta = getMetadata();
        String artist = "";
        if (meta != null && meta.containsKey("StreamTitle")) {
            String streamTitle = meta.get("StreamTitle");
            // A title without '-' has no artist part, so the artist is empty.
            artist = streamTitle.substring(0, Math.max(0, streamTitle.indexOf("-"))).trim();
        }
        return artist;
    }

    public Map<String, String> getMetadata() throws IOException {
        // A null cache means the metadata was never fetched, was reset by setStreamUrl, or the
        // last fetch failed, so a failed fetch is retried on the next call.
        if (metadata == null) {
            refreshMeta();
        }
        return metadata;
    }
    
    public String getStreamTitle() throws IOException {
        Map<String,String> meta = getMetadata();
        if (meta == null) return "";
        
        String streamTitle = "";
        
        if (meta.containsKey("StreamTitle")) {
            streamTitle = meta.get("StreamTitle");
            try {
            	// URLDecoder also turns '+' into a space; if decoding throws, the undecoded title
            	// is returned.
            	streamTitle = URLDecoder.decode(streamTitle, "UTF-8");
            } catch (Exception e) {
            }
        }
        
        return streamTitle;
    }
    
    public URL getStreamUrl() {
        return this.streamUrl;
    }

    public String getTitle() throws IOException {
        Map<String,String> meta = getMetadata();
        String title = "";
        if (meta != null && meta.containsKey("StreamTitle")) {
            String streamTitle = meta.get("StreamTitle");
            // Takes everything after the first '-'. With no '-', indexOf gives -1, so the whole
            // title is returned; 'A - B' gives 'B'.
            title = streamTitle.substring(streamTitle.indexOf("-") + 1).trim();
        }
        return title;
    }

    public boolean isError() {
        return isError;
    }
    
    public void refreshMeta() {
        try {
            retrieveMetadata();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStreamUrl(URL streamUrl) {
        this.metadata = null;
        this.streamUrl = streamUrl;
        this.isError = false;
    }
}
