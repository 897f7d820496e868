/*
 * Runs the media SDK end to end inside a Robolectric test and prints what each call returns
 * instead of asserting it. It writes a config file and serves it from a local ConfigServer. It
 * sets the system property that ConfigRequester reads, so the config request made after init
 * reaches that server. A recorder, a video processor and an image processor are then created, used
 * and released one after another. The config JSON fetched at the start is handed to the image
 * processor, where its "filter" entries become presets.
 */
package com.mm.mediasdk.example;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.core.glcore.config.MRConfig;
import com.immomo.moment.config.MRecorderActions;
import com.mm.configserver.ConfigServer;
import com.mm.mediasdk.ConfigRequester;
import com.mm.mediasdk.IImageProcess;
import com.mm.mediasdk.IMultiRecorder;
import com.mm.mediasdk.IVideoProcessor;
import com.mm.mediasdk.MoMediaManager;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.momo.mcamera.filtermanager.MMPresetFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import project.android.imageprocessing.FastImageGLTextureView;

/**
 * The host app's part, under Robolectric: init, config, a two-part recording, a video export and
 * a photo, printing what each call gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSdkExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File work = new File(app.getFilesDir(), "example");
        work.mkdirs();
        // The file is named after the app id given to init below. It holds one "filter" entry
        // whose id, name and title the image processor copies into a preset.
        Files.write(new File(work, "demo-app.json").toPath(),
                "{\"filter\":[{\"id\":\"1\",\"name\":\"1556621782\",\"title\":\"peach\"}]}".getBytes("UTF-8"));
        ConfigServer server = new ConfigServer(0, work);
        // start() yields the port that goes into the URL, so the property can only be set after
        // the server is running and must be set before the config is requested.
        System.setProperty(ConfigRequester.URL_PROPERTY, "http://127.0.0.1:" + server.start() + "/config");

        MoMediaManager.init(app, "demo-app");
        String config = MoMediaManager.getConfigAsync("{}");
        System.out.println("config: " + config);
        // The server is stopped right after the single request; everything later uses only the
        // config string already in hand.
        server.stop();

        // setup() drives the activity through its creation lifecycle, so prepare receives a
        // created activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMultiRecorder recorder = MoMediaManager.createRecorder();
        System.out.println("recorder prepared: " + recorder.prepare(activity, new MRSDKConfig.Builder(new MRConfig()).build()));
        File recorded = new File(work, "recorded.mp4");
        recorder.setMediaOutPath(recorded.getPath());
        recorder.startPreview();
        for (int part = 0; part < 2; part++) {
            recorder.startRecording();
            // Part 0 records for 1000 ms and part 1 for 1500 ms between start and pause;
            // getTotalLength then sums the lengths of whatever fragments the engine kept.
            SystemClock.sleep(1000 + 500 * part);
            recorder.pauseRecording();
        }
        System.out.println("parts: " + recorder.getFragmentCount() + ", total ms: " + recorder.getTotalLength());
        boolean finished = recorder.finishRecord(() -> System.out.println("finished: " + recorded.getPath()));
        // exists() is checked straight after finishRecord returns, whenever the listener itself
        // runs.
        System.out.println("finishRecord: " + finished + ", file exists: " + recorded.exists());
        recorder.release();

        File clip = new File(work, "clip.mp4");
        // The clip holds 1024 zero bytes rather than encoded video, so the printed prepare result
        // shows how the engine treats such input.
        Files.write(clip.toPath(), new byte[1024]);
        File exported = new File(work, "exported.mp4");
        IVideoProcessor video = MoMediaManager.createVideoProcessor();
        // This overload sets 720x1280 at 30 fps and 4000000 bps before preparing, and keeps the
        // exported path for makeVideo.
        System.out.println("video prepared: " + video.prepareVideo(clip.getPath(), exported.getPath(), 720, 1280, 30, 4000000));
        video.initFilters(Collections.singletonList(new MMPresetFilter()));
        // Index 0 selects the single preset passed to initFilters, with 0.8 as its default
        // intensity.
        video.changeToFilter(0, false, 0.8f);
        video.setOnStatusListener(new MRecorderActions.OnProcessProgressListener() {
            public void onProcessProgress(float progress) {
                System.out.println("export progress: " + progress);
            }

            public void onProcessFinished() {
                System.out.println("exported: " + exported.getPath() + " (" + exported.length() + " bytes)");
            }
        });
        // A null save path makes makeVideo fall back to the out path given to prepareVideo.
        video.makeVideo(null);
        video.release();

        File png = new File(work, "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 64x48 ARGB bitmap saved as PNG gives the image processor a file that
            // decodes.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IImageProcess image = MoMediaManager.createImageProcessor();
        // initFilters is not called on this processor, so the presets come from the config JSON
        // fetched earlier.
        System.out.println("image init: " + image.init(app, png.getPath(), new FastImageGLTextureView(app), config));
        image.setImageProcessListener(new IImageProcess.ImageProcessListener() {
            public void onProcessCompleted(String path) {
                System.out.println("photo: " + path);
            }

            public void onProcessFailed() {
                System.out.println("photo failed");
            }
        });
        // With no mask and no background, no segment stage is added; the run only reads back the
        // frame, and the listener gets a JPEG path or a failure.
        image.startImageProcess(null, null, 0, 0);
        image.release();
    }
}
