/*
 * Calls public members of AppSetup, IcyStreamMeta, StreamRecorder and RecordsAdapter against a
 * local HTTP server started before each test. The server has four streams. /icy carries the
 * icy-metaint header. /inline puts the ICY status and headers in the body. /empty has no body.
 * /live trickles zeros until the client drops it and signals the hang-up on hungUp. record and
 * start turn StreamRecorder's listener into a latch and an event string such as "start bytes", so
 * each case compares a single string.
 */
package com.garrorel.animeradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrorel.animeradio.adapters.RecordsAdapter;
import com.garrorel.animeradio.data.RecordingFile;
import com.garrorel.animeradio.service.IcyStreamMeta;
import com.garrorel.animeradio.service.RecordingListener;
import com.garrorel.animeradio.service.StreamRecorder;
import com.garrorel.classicalradio.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android classes that the adapter and AppSetup need.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    /** A title that fills its metadata block to the last byte. */
    private static final byte[] ICY_STREAM = icy("Bach - Air (1723)");

    /** 16 bytes of sound, then a metadata block of 2 * 16 bytes with the title, then sound again. */
    private static byte[] icy(String title) {
        // 16 sound bytes, one length byte, 32 metadata bytes and 16 more sound bytes: 65 in all.
        byte[] stream = new byte[16 + 1 + 32 + 16];
        Arrays.fill(stream, (byte) 'a');
        // ICY's length byte counts 16-byte units, so 2 means a 32-byte block.
        stream[16] = 2;
        byte[] meta = ("StreamTitle='" + title + "';").getBytes();
        // Zeros pad a shorter title's block. The wrapper StreamTitle='...'; takes 15 bytes, so
        // titles of up to 17 bytes fit.
        Arrays.fill(stream, 17, 49, (byte) 0);
        System.arraycopy(meta, 0, stream, 17, meta.length);
        return stream;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final CountDownLatch hungUp = new CountDownLatch(1);

    @Before
    public void serveStreams() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icy", exchange -> {
            exchange.getResponseHeaders().add("icy-metaint", "16");
            // A fixed length makes the body end after one pass, so the stream finishes on its own.
            exchange.sendResponseHeaders(200, ICY_STREAM.length);
            exchange.getResponseBody().write(ICY_STREAM);
            exchange.close();
        });
        // the ICY headers come in the body, before the sound
        server.createContext("/inline", exchange -> {
            // Length 0 makes the server send a chunked body with no set end.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("ICY 200 OK\r\nicy-name:Classical Piano\r\nicy-metaint:16\r\n\r\n".getBytes());
            exchange.getResponseBody().write(icy("Goldberg Aria"));
            exchange.close();
        });
        server.createContext("/empty", exchange -> {
            // -1 sends the status with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // sound until the listener hangs up, for at most ten seconds
        server.createContext("/live", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // 1000 writes of 1 KiB, 10 ms apart, last about ten seconds.
                for (int i = 0; i < 1000; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                // A write or flush fails once the client has closed, and that is how the test sees
                // the hang-up.
                hungUp.countDown();
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records the URL into the file and returns how the recording went; a live stream is stopped once it writes. */
    private String record(StreamRecorder recorder, String url, File file, boolean splitWithMeta) throws Exception {
        final StringBuilder events = new StringBuilder();
        CountDownLatch stopped = start(recorder, url, file, splitWithMeta, events);
        // A live stream never ends by itself. The loop waits up to 500 × 10 ms for the first bytes
        // on disk, then stops the recording.
        if (url.endsWith("/live")) {
            for (int i = 0; file.length() == 0 && i < 500; i++) Thread.sleep(10);
            recorder.stopRecording();
        }
        // onRecordingStop must arrive within five seconds, whether the stream ended or was
        // stopped.
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        return events.toString();
    }

    private CountDownLatch start(StreamRecorder recorder, String url, File file, boolean splitWithMeta, final StringBuilder events) {
        final CountDownLatch stopped = new CountDownLatch(1);
        recorder.startRecording(url, file.getPath(), splitWithMeta, new RecordingListener() {
            @Override
            public void onRecordingStart(String url, String filename) {
                events.append("start ");
            }

            @Override
            public void onRecordingStop(String url, String filename, int downloaded, boolean error) {
                events.append(downloaded > 0 ? "bytes" : "none").append(error ? " error" : "");
                stopped.countDown();
            }
        });
        return stopped;
    }

    @Test
    public void appSetupReadsTheAsset() {
        // These values are what the setup asset bundled with the test build holds.
        AppSetup setup = AppSetup.get();
        assertTrue(setup.enableAds);
        assertFalse(setup.enableIap);
        assertNull(setup.recordDir);
    }

    @Test
    public void icyMetaGivesTitleAndArtist() throws Exception {
        IcyStreamMeta meta = new IcyStreamMeta(new URL(url("/icy")));
        // The stream title is split at " - " into artist Bach and title "Air (1723)".
        assertEquals("Bach - Air (1723)", meta.getStreamTitle());
        assertEquals("Bach", meta.getArtist());
        assertEquals("Air (1723)", meta.getTitle());

        meta.setStreamUrl(new URL(url("/inline")));
        // The headers sent in the body are skipped before the metadata is read. With no " - " in
        // Goldberg Aria, the artist is empty and the whole string is the title.
        assertEquals("", meta.getArtist());
        assertEquals("Goldberg Aria", meta.getTitle());

        meta.setStreamUrl(new URL(url("/live")));
        // /live sends no icy-metaint and never ends. getMetadata gives null and flags an error,
        // and it must still close the connection, which hungUp confirms.
        assertNull(meta.getMetadata());
        assertTrue(meta.isError());
        assertTrue(hungUp.await(3, TimeUnit.SECONDS));
        // Values lose their quotes, an empty value stays as an empty string, and x='a;b', with a
        // ';' inside its quotes, is not in the result.
        assertEquals("{StreamTitle=A - B, StreamUrl=}", IcyStreamMeta.parseMetadata("StreamTitle='A - B';StreamUrl='';x='a;b'").toString());
    }

    @Test
    public void recorderWritesStopsAndFails() throws Exception {
        // The records folder doesn't exist yet, so the recorder has to make it before it can
        // write.
        File file = new File(folder.getRoot(), "records/live.mp3");
        StreamRecorder recorder = new StreamRecorder();
        assertEquals("start bytes", record(recorder, url("/live"), file, false));
        assertTrue(file.length() > 0);
        // The stop flag stays set after a stop.
        assertTrue(recorder.isStopRecording());

        // a recording that the listener starts as the stopped one ends runs on alone
        final File next = new File(folder.getRoot(), "records/next.mp3");
        final StringBuilder nextEvents = new StringBuilder();
        final CountDownLatch[] nextStopped = new CountDownLatch[1];
        File again = new File(folder.getRoot(), "records/again.mp3");
        // From inside onRecordingStop, this listener starts a new recording on the same recorder.
        recorder.startRecording(url("/live"), again.getPath(), false, new RecordingListener() {
            @Override
            public void onRecordingStart(String url, String filename) {
            }

            @Override
            public void onRecordingStop(String url, String filename, int downloaded, boolean error) {
                nextStopped[0] = start(recorder, url, next, false, nextEvents);
            }
        });
        for (int i = 0; again.length() == 0 && i < 500; i++) Thread.sleep(10);
        recorder.stopRecording();
        for (int i = 0; next.length() == 0 && i < 500; i++) Thread.sleep(10);
        // The flag now belongs to the new recording, so the old stop must not carry over into it.
        assertFalse(recorder.isStopRecording());
        // Only the start event so far, since the new recording is still running.
        assertEquals("start ", nextEvents.toString());
        recorder.stopRecording();
        assertTrue(nextStopped[0].await(5, TimeUnit.SECONDS));
        assertTrue(next.length() > 0);

        // With splitWithMeta on, the /icy stream is still recorded and stops when its body ends.
        assertEquals("start bytes", record(new StreamRecorder(), url("/icy"), new File(folder.getRoot(), "icy.mp3"), true));

        File empty = new File(folder.getRoot(), "empty.mp3");
        assertEquals("start none", record(new StreamRecorder(), url("/empty"), empty, false));
        // A recording that downloads nothing leaves no file behind.
        assertFalse(empty.exists());

        // Binding and then closing a socket leaves a port with nothing listening, so the connect
        // is refused and the stop event reports an error.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals("none error", record(new StreamRecorder(), "http://127.0.0.1:" + closed.getLocalPort() + "/", file, false));
    }

    @Test
    public void recordsAdapterShowsNameAndDate() {
        ArrayList<RecordingFile> files = new ArrayList<>();
        // GregorianCalendar months count from 0, so 4 is May.
        files.add(new RecordingFile("bach.mp3", new GregorianCalendar(2020, 4, 17, 10, 30).getTime()));
        View row = new RecordsAdapter(RuntimeEnvironment.getApplication(), files).getView(0, null, null);
        assertEquals("bach.mp3", ((TextView) row.findViewById(R.id.tvListRecordTitle)).getText().toString());
        String date = ((TextView) row.findViewById(R.id.tvListRecordDate)).getText().toString();
        // The check leaves the date format open and needs only the year and the day in the text.
        assertTrue(date, date.contains("2020") && date.contains("17"));
    }
}
