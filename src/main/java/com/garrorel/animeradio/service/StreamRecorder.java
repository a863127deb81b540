package com.garrorel.animeradio.service;

import android.os.Build;
import android.util.Log;

import com.garrorel.utils.ArraysUtils;
import com.garrorel.utils.FileUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Copies an HTTP stream into a file on a background thread. Each recording has its own stop flag;
 * stopRecord holds the latest one, which is true whenever that recording is not running.
 */
public class StreamRecorder {
	
    static String tag = "StreamRecorder";
    static boolean inDebug = true;
    
    public static void log(String msg) {
        if (inDebug && msg != null)
        Log.i(tag, msg);
    }
	
    private volatile AtomicBoolean stopRecord = new AtomicBoolean(true);
    
    /**
     * Skips metadataOffset audio bytes, reads one metadata block and returns the number of bytes
     * consumed.
     */
    private int readMetadata(int metadataOffset, InputStream stream) throws IOException {
        // Read metadata
        int b;
        int count = 0;
        int metaDataLength = 4080; // 4080 is the max length
        boolean inData = false;
        StringBuilder metaData = new StringBuilder();
        // Stream position should be either at the beginning or right after headers
        while ((b = stream.read()) != -1) {
            count++;

            // Length of the metadata
            if (count == metadataOffset + 1) {
                metaDataLength = b * 16;
            }
            
            inData = count > metadataOffset + 1 && count <= (metadataOffset + 1 + metaDataLength);
            if (inData) {
                if (b != 0) {
                    metaData.append((char)b);
                }
            }
            if (count > (metadataOffset + metaDataLength)) {
                break;
            }
        }
        
        // Set the data
        Map<String, String> metaDataMap = IcyStreamMeta.parseMetadata(metaData.toString());
        System.out.println(metaDataMap.values());
        return count;
    }

    public boolean isStopRecording() {
    	return stopRecord.get();
    }
    
    public void startRecording(final String url, final String filename, final boolean splitWithMeta, 
    		final RecordingListener listener) {
    	
    	// Set before the thread starts, so isStopRecording reports false as soon as this returns. A
    	// new flag, so that a recording still finishing cannot stop this one or be kept running by it.
    	final AtomicBoolean stop = stopRecord = new AtomicBoolean(false);
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					log("startRecording");
		            
					URL streamUrl = new URL(url);  
					HttpURLConnection connection;
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						OkHttpClient client = new OkHttpClient();
						connection = new OkUrlFactory(client).open(streamUrl);
					} else {
						connection = (HttpURLConnection) streamUrl.openConnection();		            	
		            }

		            // Preparation
		            connection.setDoInput(true);
		            // Only the connect phase is limited to 5 seconds. Reads can block until the
		            // server sends data.
		            connection.setConnectTimeout(5000);
		            connection.setRequestProperty("Accept", null);
		            connection.connect();

		            InputStream stream;
		            int metaDataOffset = 0;
		            Map<String, List<String>> headers = connection.getHeaderFields();
		            stream = connection.getInputStream();

		            if (headers.containsKey("icy-metaint")) {
		                // Headers are sent via HTTP
		                String strMetaInt = headers.get("icy-metaint").get(0);
		            	metaDataOffset = Integer.parseInt(strMetaInt);
		            	log("metaDataOffset " + metaDataOffset);
		            } else {
		                // Headers are sent within a stream
		            	log("Headers are sent within a stream");
		            }
		        
					FileUtils.checkDir(filename);
					File file = new File(filename);
					FileOutputStream fileStream = new FileOutputStream(file, false);
					byte[] buffer = new byte[128];
					int len;
					int downloaded = 0;
					int thisMeta = 0;

					listener.onRecordingStart(url, filename);
					// The flag is checked after each read returns, so a stop takes effect up to
					// one 128-byte buffer later. A read returning 0 also ends the loop.
					while ((len = stream.read(buffer)) > 0 && !stop.get()) {
						downloaded += len;
						
						if (splitWithMeta) {
							if (downloaded > thisMeta + metaDataOffset) {
								int metaStart = len - (downloaded - thisMeta - metaDataOffset);
								thisMeta = metaDataOffset * (downloaded / metaDataOffset);
								byte[] subB = ArraysUtils.getSubArray(buffer, metaStart, len - metaStart);
								log("downloaded " + downloaded);
								log("this meta " + thisMeta);
								log(new String(subB));
							}
						} else {
							fileStream.write(buffer, 0, len);
						}
					}
					
					fileStream.close();
					stream.close();
		            connection.disconnect();
		            // An empty recording leaves no file behind.
		            if (downloaded == 0) {
		            	file.delete();
		            } else {
		            	log("recorded " + downloaded);
		            }
		            
					listener.onRecordingStop(url, filename, downloaded, false);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception reports 0 bytes with the error flag set, so the listener
					// always gets exactly one stop callback.
					listener.onRecordingStop(url, filename, 0, true);
				}

				// Runs after both success and failure, marking this recording as stopped.
				stop.set(true);
			}
    	}).start();
    }
    
    public void stopRecording() {
    	stopRecord.set(true);
    }
}
