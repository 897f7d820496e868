/*
 * Exercises several utilities against Robolectric fakes: a downloader against a local HTTP config
 * server, camera size listing, matching and string round trip over ShadowCamera, RSA signing with
 * a fresh key pair, and a music player over ShadowMediaMetadataRetriever. The events list is
 * shared by the download and music tests. Listeners append "success" or "failed", progress ints or
 * play positions to it, and the assertions read that sequence back.
 */
package com.mm.mediasdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.media.MediaMetadataRetriever;

import com.core.glcore.config.Size;
import com.immomo.moment.mediautils.AudioSpeedControlPlayer;
import com.mm.configserver.ConfigServer;
import com.mm.mmutil.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Removed after each test; it holds the served file, every download target and the song file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Object> events = new ArrayList<>();

    /**
     * Blocks until the downloader reports success or failure, then checks that the URL is no
     * longer marked as downloading; the short sleep gives that mark time to clear after the
     * callback has fired.
     */
    private void download(String url, File save) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        DownloadUtil.get().download(url, save.getPath(), new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess() { events.add("success"); done.countDown(); }
            public void onDownloading(int progress) { events.add(progress); }
            public void onDownloadFailed() { events.add("failed"); done.countDown(); }
        });
        // await gives false after 10 seconds with no callback, so a stuck download fails the test
        // instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertFalse(DownloadUtil.get().isDownloading(url));
    }

    @Test
    public void downloadWritesThroughTmpAndFailsOnErrors() throws Exception {
        File folder = tmp.newFolder();
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 'x');
        Files.write(new File(folder, "model.json").toPath(), data);
        // start() returns the port, which goes into the base URL.
        ConfigServer server = new ConfigServer(0, folder);
        // appid=model is expected to serve the 5000 bytes of model.json, and appid=none, with no
        // such file, to fail.
        String base = "http://127.0.0.1:" + server.start() + "/config?appid=";
        File save = new File(tmp.getRoot(), "model");
        try {
            download(base + "model", save);
            assertEquals("success", events.get(events.size() - 1));
            // Progress must reach 100 just before success is reported.
            assertEquals(100, events.get(events.size() - 2));
            assertEquals(5000, save.length());
            // The download is expected to go through a "_tmp" sibling file and leave none behind.
            assertFalse(new File(save.getPath() + "_tmp").exists());
            // Cleared so that the two failures below are the only events left.
            events.clear();
            download(base + "none", new File(tmp.getRoot(), "none"));
        } finally {
            // Stops the server even if an assertion above fails, so the last download finds
            // nothing listening.
            server.stop();
        }
        download(base + "model", new File(tmp.getRoot(), "dead"));
        // Only two "failed" entries are expected, with no progress ints, so neither failed
        // download reports progress.
        assertEquals(Arrays.<Object>asList("failed", "failed"), events);
    }

    @Test
    public void cameraSizesAreListedMatchedAndRoundTripped() {
        // Registers camera 0, so one camera is found; its listed sizes are expected as 320x240
        // then 640x480.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        List<Size> sizes = CameraSizeUtil.getCameraSupportSizeList(RuntimeEnvironment.getApplication());
        // Each size becomes "WxH" plus a newline, the last one included.
        assertEquals("320x240\n640x480\n", CameraSizeUtil.getSizesString(sizes));
        // Both sizes have aspect 4/3. The expected heights fit taking the smallest size that
        // covers the spec on one side: for short sides 240 and 480 against 300 this gives 480, and
        // with the extra 1, for long sides 320 and 640 against 300 it gives 240.
        Size match = CameraSizeUtil.selectMatchSize(RuntimeEnvironment.getApplication(), new Size(300, 400), 4 / 3f);
        assertEquals(480, match.getHeight());
        match = CameraSizeUtil.selectMatchSize(RuntimeEnvironment.getApplication(), new Size(300, 300), 1, 4 / 3f);
        assertEquals(240, match.getHeight());
        assertEquals("1280x720\n", CameraSizeUtil.getSizesString(
                CameraSizeUtil.parseSizeList("1280x720\nbad\n1x2x3\nax5\n\n")));
        // Empty input gives null, not an empty list, and an empty list gives null, not "".
        assertNull(CameraSizeUtil.parseSizeList(""));
        assertNull(CameraSizeUtil.getSizesString(new ArrayList<Size>()));
    }

    @Test
    public void rsaSignsAndVerifies() throws Exception {
        // A fresh 1024-bit pair per run; the keys are passed on as Base64 of their standard
        // encodings (PKCS#8 for the private key, X.509 for the public key).
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String privateKey = Base64.encode(pair.getPrivate().getEncoded());
        String publicKey = Base64.encode(pair.getPublic().getEncoded());
        // Signing with a null charset and verifying with "utf-8" must agree for this ASCII text.
        String sign = RSA.sign("text", privateKey, null);
        assertTrue(RSA.verifySign("text", sign, publicKey, "utf-8"));
        assertFalse(RSA.verifySign("text!", sign, publicKey, null));
        try {
            // A public key's encoding read as a private key must throw InvalidKeySpecException;
            // the AssertionError on the next line is no Exception, so the catch below cannot
            // swallow it.
            RSA.getPrivateKey(publicKey);
            throw new AssertionError("a public key is no private key");
        } catch (Exception expected) {
            assertTrue(expected instanceof java.security.spec.InvalidKeySpecException);
        }
    }

    @Test
    public void musicPlayerAppliesThePendingSeekOnceAndDropsListenersOnRelease() throws Exception {
        File song = tmp.newFile("song.mp3");
        // The file is empty; its 3000 ms length comes only from the shadow's metadata for this
        // path.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        MusicPlayer player = new MusicPlayer();
        AudioSpeedControlPlayer.OnPlayPositionListener listener = (p, position) -> events.add(position);
        player.addOnPlayingPositionListener(listener);
        // The same listener is added twice, yet 1000 and 200 each appear once below, so each
        // position report is expected to reach it once.
        player.addOnPlayingPositionListener(listener);
        assertFalse(player.setMusic(""));
        assertTrue(player.setMusic(song.getPath()));
        assertEquals(3000, player.getDuration());
        // Set before start, so it is pending; it must show up when playback starts but not on the
        // later start at 200.
        player.setSeekPos(500);
        player.start(0, 3000, false, 1f);
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        // Neither pause nor resume may add an event, since 1000 from seekTo directly follows the
        // two 500s.
        player.resume(2f);
        player.seekTo(1000);
        player.start(200, 3000, false, 1f);
        assertEquals(Arrays.<Object>asList(500, 500, 1000, 200), events);
        // The last start's offset is the current position.
        assertEquals(200, player.getCurrentPosition());
        player.stop();
        assertFalse(player.isPlaying());
        player.release();
        // After release, even a looping start must report nothing, so the count stays at 4.
        player.start(0, 3000, true, 1f);
        assertEquals(4, events.size());
        player.reset();
        // reset drops the source, so the length falls back to 0.
        assertEquals(0, player.getDuration());
    }
}
