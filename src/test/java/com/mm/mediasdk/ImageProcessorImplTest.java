/*
 * Drives the image processor end to end under Robolectric native graphics, with a shadow standing
 * in for GPU readback. The listener records each completion as the processor's isProcessing flag
 * followed by the output path, or "failed", so ordering and state can be asserted from the results
 * list. The main test runs two processing passes of different sizes, with and without a segment
 * background, and checks the filter line and output files. The second test covers init failures.
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mm.mediasdk.filters.SegmentBackgroundFilter;
import com.mm.mediasdk.render.PixelReadbackPipelineTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.filter.BasicFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PixelReadbackPipelineTest.ShadowReadPixels.class)
public class ImageProcessorImplTest {
    /**
     * Minimal config with one filter whose internal_path is filter/1.zip, and empty sticker and
     * beauty sections; it lets init build a filter list that changeToFilter(0, ...) can select.
     */
    private static final String CONFIG = "{\"filter\":[{\"id\":\"1\",\"name\":\"1556621782\",\"title\":\"t\","
            + "\"internal_path\":\"filter/1.zip\"}],\"sticker\":[],\"beauty\":{}}";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> results = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final FastImageGLTextureView view = new FastImageGLTextureView(RuntimeEnvironment.getApplication());
    private IImageProcess processor;

    @Before
    public void setUp() {
        processor = MoMediaManager.createImageProcessor();
        processor.setImageProcessListener(new IImageProcess.ImageProcessListener() {
            public void onProcessCompleted(String path) {
                results.add(processor.isProcessing() + " " + path);
            }

            public void onProcessFailed() {
                results.add("failed");
            }
        });
    }

    private static Bitmap image(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void processesThePhotoIntoAJpegOfItsSize() throws Exception {
        File png = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image(40, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(processor.init(app, png.getPath(), view, CONFIG));
        processor.changeToFilter(0, false, 0.5f);
        processor.setSkinAndLightingLevel(0.5f, 0.5f);
        processor.updateBigEyeAndThin(0.2f, 0.3f);
        processor.updateBodyWarpAndLegLen(0.4f, 0.6f);
        Bitmap mask = image(40, 30);
        Bitmap background = image(40, 30);
        processor.setSegmentBackground(background);
        // The shadow reads back this pixel array, sized to the 40 by 30 photo. onRead logs
        // isProcessing at the moment of readback.
        PixelReadbackPipelineTest.ShadowReadPixels.frame = new int[40 * 30];
        PixelReadbackPipelineTest.ShadowReadPixels.onRead = () -> results.add("reading " + processor.isProcessing());
        processor.startImageProcess(mask, null, 0, 0);
        // The segment stage is expected as the last filter of the controller's line, holding the
        // very bitmaps passed in rather than copies.
        List<BasicFilter> line = ((ImageProcessorImpl) processor).filterController.filterGroup.getFilters();
        SegmentBackgroundFilter stage = (SegmentBackgroundFilter) line.get(line.size() - 1);
        assertSame(mask, stage.maskBitmap);
        assertSame(background, stage.backgroundBitmap);
        // Order of results: readback happens while processing is true, and completion reports
        // false with the path. Stripping "false " (6 characters) leaves the path.
        assertEquals("reading true", results.get(0));
        String path = results.get(1).substring("false ".length());
        assertTrue(path.startsWith(app.getCacheDir().getPath()));
        Bitmap result = BitmapFactory.decodeFile(path);
        assertEquals(40, result.getWidth());
        assertEquals(30, result.getHeight());

        // Second pass: the source changes to 20 by 10 and the readback frame follows it.
        // results[2] is the second readback entry, so results[3] holds the second output path.
        processor.updateSourceImage(image(20, 10));
        PixelReadbackPipelineTest.ShadowReadPixels.frame = new int[20 * 10];
        processor.clearSegmentBackground();
        processor.startImageProcess(image(20, 10), null, 0, 0);
        assertEquals(20, BitmapFactory.decodeFile(results.get(3).substring("false ".length())).getWidth());
        // Clearing the background must take the segment stage off the end of the line.
        assertFalse(line.get(line.size() - 1) instanceof SegmentBackgroundFilter);
        processor.onResume();
        // onResume must not trigger another pass: the list still has the two readback and two
        // completion entries.
        assertEquals(4, results.size());
        processor.release();
        assertFalse(processor.isProcessing());
    }

    @Test
    public void initFailsOnAnUnreadableImageOrBadConfig() {
        // Both init overloads must fail: one on a missing file, one on malformed JSON. After that,
        // a process request reports only onProcessFailed.
        assertFalse(processor.init(app, "/no/such.png", view, CONFIG));
        assertFalse(processor.init(app, image(4, 4), view, "{filter:"));
        processor.startImageProcess(null, null, 0, 0);
        assertEquals("failed", results.get(0));
    }
}
