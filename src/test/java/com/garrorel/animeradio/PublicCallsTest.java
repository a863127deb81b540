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

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    /** 16 bytes of sound, then a metadata block of 2 * 16 bytes, then sound again. */
    private static final byte[] ICY_STREAM = new byte[16 + 1 + 32 + 16];

    static {
        Arrays.fill(ICY_STREAM, (byte) 'a');
        ICY_STREAM[16] = 2;
        byte[] meta = "StreamTitle='Bach - Air';".getBytes();
        Arrays.fill(ICY_STREAM, 17, 49, (byte) 0);
        System.arraycopy(meta, 0, ICY_STREAM, 17, meta.length);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serveStreams() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icy", exchange -> {
            exchange.getResponseHeaders().add("icy-metaint", "16");
            exchange.sendResponseHeaders(200, ICY_STREAM.length);
            exchange.getResponseBody().write(ICY_STREAM);
            exchange.close();
        });
        server.createContext("/empty", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // sound until the listener hangs up, for at most ten seconds
        server.createContext("/live", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 1000; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(10);
                }
            } catch (Exception hungUp) {
                // the recorder stopped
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
        final CountDownLatch stopped = new CountDownLatch(1);
        final StringBuilder events = new StringBuilder();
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
        if (url.endsWith("/live")) {
            for (int i = 0; file.length() == 0 && i < 500; i++) Thread.sleep(10);
            recorder.stopRecording();
        }
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        return events.toString();
    }

    @Test
    public void appSetupReadsTheAsset() {
        AppSetup setup = AppSetup.get();
        assertTrue(setup.enableAds);
        assertFalse(setup.enableIap);
        assertNull(setup.recordDir);
    }

    @Test
    public void icyMetaGivesTitleAndArtist() throws Exception {
        IcyStreamMeta meta = new IcyStreamMeta(new URL(url("/icy")));
        assertEquals("Bach - Air", meta.getStreamTitle());
        assertEquals("Bach", meta.getArtist());
        assertEquals("Air", meta.getTitle());
        assertEquals("{StreamTitle=A - B, StreamUrl=}", IcyStreamMeta.parseMetadata("StreamTitle='A - B';StreamUrl='';x='a;b'").toString());
    }

    @Test
    public void recorderWritesStopsAndFails() throws Exception {
        File file = new File(folder.getRoot(), "records/live.mp3");
        StreamRecorder recorder = new StreamRecorder();
        assertEquals("start bytes", record(recorder, url("/live"), file, false));
        assertTrue(file.length() > 0);
        assertTrue(recorder.isStopRecording());

        assertEquals("start bytes", record(new StreamRecorder(), url("/icy"), new File(folder.getRoot(), "icy.mp3"), true));

        File empty = new File(folder.getRoot(), "empty.mp3");
        assertEquals("start none", record(new StreamRecorder(), url("/empty"), empty, false));
        assertFalse(empty.exists());

        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals("none error", record(new StreamRecorder(), "http://127.0.0.1:" + closed.getLocalPort() + "/", file, false));
    }

    @Test
    public void recordsAdapterShowsNameAndDate() {
        ArrayList<RecordingFile> files = new ArrayList<>();
        files.add(new RecordingFile("bach.mp3", new GregorianCalendar(2020, 4, 17, 10, 30).getTime()));
        View row = new RecordsAdapter(RuntimeEnvironment.getApplication(), files).getView(0, null, null);
        assertEquals("bach.mp3", ((TextView) row.findViewById(R.id.tvListRecordTitle)).getText().toString());
        String date = ((TextView) row.findViewById(R.id.tvListRecordDate)).getText().toString();
        assertTrue(date, date.contains("2020") && date.contains("17"));
    }
}
