/*
 * Exercises the recorder facade against the test engine exposed as recorder.recorder, under
 * Robolectric. setUp initialises the manager and a real activity for each test. prepare() asserts
 * that preparation succeeds and returns the filter controller behind the group getter. Each test
 * then drives one area (fragments, listeners, photos, camera, music, beauty, preset filters, chain
 * editing, stickers, CV listeners, model loading) and asserts either the engine's recorded fields
 * or callbacks logged into the shared events list.
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;

import com.core.glcore.config.MRConfig;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.util.FacerigHelper;
import com.immomo.moment.recorder.MultiRecorder;
import com.mm.mediasdk.filters.FilterGroupController;
import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;
import com.mm.mediasdk.mask_mode_operator.IRecorderMaskModelOperator;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.BigEyeFilter;
import com.momo.mcamera.mask.BodyWarpFilter;
import com.momo.mcamera.mask.FaceWarpFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerAdjustFilter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

@RunWith(RobolectricTestRunner.class)
public class MultiRecorderImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Object> events = new ArrayList<>();
    private MultiRecorderImpl recorder;
    private MultiRecorder engine;
    private Activity activity;

    @Before
    public void setUp() {
        MoMediaManager.init(RuntimeEnvironment.getApplication(), "app-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = (MultiRecorderImpl) MoMediaManager.createRecorder();
        engine = recorder.recorder;
    }

    /**
     * Most tests need the chain built, so they call this before touching filters; tests that check
     * listener setup call it after registering listeners.
     */
    private FilterGroupController prepare() {
        assertTrue(recorder.prepare(activity, new MRConfig()));
        return (FilterGroupController) recorder.getRecorderFilterGroupGetter();
    }

    @Test
    public void recordsPartsRemovesAndFinishesAtTheOutPath() throws Exception {
        prepare();
        File out = new File(tmp.getRoot(), "out.mp4");
        recorder.setMediaOutPath(out.getPath());
        recorder.startPreview();
        // With no fragment recorded yet, finishRecord must refuse and must not fire its callback.
        assertFalse(recorder.finishRecord(() -> events.add("finished")));
        for (float speed : new float[]{2f, 0.5f, 1f}) {
            recorder.setRecorderSpeed(speed);
            recorder.startRecording(() -> events.add("started"));
            assertTrue(recorder.isRecording());
            SystemClock.sleep(400);
            recorder.pauseRecording(() -> events.add("stopped"));
            assertFalse(recorder.isRecording());
        }
        // Each pass records for 400 ms of clock time, and fragment length is that time divided by
        // the speed: 200 + 800 + 400 = 1400. Removing the last fragment (speed 1, 400 ms) leaves
        // 1000.
        assertEquals(3, recorder.getFragmentCount());
        assertEquals(1400, recorder.getTotalLength());
        recorder.removeLast();
        assertEquals(2, recorder.getVideoFragments().size());
        assertEquals(1000, recorder.getTotalLength());
        assertTrue(recorder.finishRecord(() -> events.add("finished")));
        assertTrue(out.exists());
        assertEquals("finished", events.get(events.size() - 1));
        // After finishing, cancelling discards every fragment and resets the total to zero.
        recorder.cancelRecording();
        assertEquals(0, recorder.getFragmentCount());
        assertEquals(0, recorder.getTotalLength());
    }

    @Test
    public void firstFrameAndErrorListenersReachTheEngine() {
        recorder.setOnFirstFrameRenderedListener(() -> events.add("first"));
        recorder.setOnErrorListener((what, message) -> events.add("error"));
        prepare();
        // Recording before the preview starts must fire the error listener. Of the two preview
        // frames, only the first fires the first-frame listener, giving exactly error then first.
        recorder.startRecording();
        recorder.startPreview();
        engine.onPreviewFrame(new byte[0], null);
        engine.onPreviewFrame(new byte[0], null);
        assertEquals(Arrays.asList("error", "first"), events);
    }

    @Test
    public void takePhotoWritesThePictureAndTheCroppedForm() throws Exception {
        prepare();
        recorder.setVisualSize(320, 480);
        File full = new File(tmp.getRoot(), "full.jpg");
        File crop = new File(tmp.getRoot(), "crop.jpg");
        recorder.takePhoto(full.getPath(), (status, e) -> events.add(status));
        // Status 0 is expected for both shots. The full picture keeps the 480 visual height, and
        // the cropped file's width equals the third number, 100.
        recorder.takePhoto(crop.getPath(), 10, 20, 100, 50, (status, e) -> events.add(status));
        assertEquals(Arrays.asList(0, 0), events);
        assertEquals(480, BitmapFactory.decodeFile(full.getPath()).getHeight());
        assertEquals(100, BitmapFactory.decodeFile(crop.getPath()).getWidth());
    }

    @Test
    public void cameraSwitchFlashZoomAndFocus() {
        // Without registered camera infos there is no front camera. After adding two, the recorder
        // starts on the front camera, which reports no flash.
        assertFalse(recorder.isSupportFrontCamera());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        assertTrue(recorder.isSupportFrontCamera());
        recorder.setOnCameraSetListener(isFront -> events.add(isFront));
        prepare();
        assertTrue(recorder.isFrontCamera());
        assertFalse(recorder.supportFlash());
        // One switch fires the camera-set listener once with false and lands on a camera reporting
        // both flash and auto flash.
        recorder.switchCamera();
        assertFalse(recorder.isFrontCamera());
        assertEquals(Arrays.<Object>asList(false), events);
        assertTrue(recorder.supportFlash() && recorder.supportAutoFlash());
        recorder.setFlashMode(IMultiRecorder.FLASH_MODE_AUTO);
        assertEquals(IMultiRecorder.FLASH_MODE_AUTO, engine.flashMode);
        recorder.setZoomLevel(5);
        assertEquals(5, recorder.getCurrentZoomLevel());
        // A zoom level past the maximum is held at the maximum.
        recorder.setZoomLevel(recorder.getMaxZoomLevel() + 1);
        assertEquals(recorder.getMaxZoomLevel(), recorder.getCurrentZoomLevel());
        // The focus callback must have run by the time focusOnRect returns.
        recorder.focusOnRect(new Rect(0, 0, 10, 10), (success, camera) -> events.add("focused"));
        assertTrue(events.contains("focused"));
        recorder.setUseCameraVersion2(true);
        assertTrue(engine.cameraVersion2);
    }

    @Test
    public void musicIsSetAndCancelled() {
        prepare();
        // An empty path is rejected. Cancelling sets the engine's music path back to null.
        assertFalse(recorder.setMusic("", 0, 1000, false));
        assertTrue(recorder.setMusic("/sdcard/a.mp3", 0, 1000, true));
        assertEquals("/sdcard/a.mp3", engine.musicPath);
        assertTrue(recorder.cancelMusic());
        assertEquals(null, engine.musicPath);
    }

    @Test
    public void beautyValuesReachTheFiltersOfTheChain() {
        FilterGroupController controller = prepare();
        recorder.setSkinAndLightingLevel(0.6f, 0.5f);
        recorder.setFaceEyeAndThinScale(0.3f, 0.4f);
        recorder.setSlimmingScale(0.7f);
        recorder.setLongLegScale(0.8f);
        assertEquals(0.6f, controller.getSkinLevel(), 0f);
        // Collects, in this order, eye scale, thin scale, body width and leg length from the
        // face-beauty filters. The expected array shows that setFaceEyeAndThinScale's first value
        // goes to the eye and its second to the thin scale.
        float[] values = new float[4];
        for (BasicFilter f : controller.getFaceBeautySingleLineGroup().getFilters()) {
            if (f instanceof BigEyeFilter) values[0] = ((BigEyeFilter) f).eyeScale;
            if (f instanceof FaceWarpFilter) values[1] = ((FaceWarpFilter) f).thinScale;
            if (f instanceof BodyWarpFilter) values[2] = ((BodyWarpFilter) f).bodyWidth;
            if (f instanceof BodyWarpFilter) values[3] = ((BodyWarpFilter) f).legLength;
        }
        assertTrue(Arrays.equals(new float[]{0.3f, 0.4f, 0.7f, 0.8f}, values));
    }

    @Test
    public void presetFiltersChangeOnlyWhenNewOrForced() {
        FilterGroupController controller = prepare();
        recorder.initFilters(Arrays.asList(new MMPresetFilter(), new MMPresetFilter()));
        // Selecting index 1 makes a line group current and puts the same object in the split
        // filter's second side. Re-selecting it unforced keeps that object, while forcing builds a
        // new one.
        recorder.changeToFilter(1, false, 0.5f);
        BasicFilter current = controller.currentGroup;
        assertTrue(current instanceof SingleLineGroupFilter);
        assertSame(current, controller.splitFilter.second);
        recorder.changeToFilter(1, false, 0.5f);
        assertSame(current, controller.currentGroup);
        recorder.changeToFilter(1, true, 0.5f);
        assertNotSame(current, controller.currentGroup);
        recorder.setNextDefaultIntensity(0.3f);
        assertEquals(0.3f, controller.adjacentIntensity, 0f);
        recorder.setFilterOrientation(true);
        assertTrue(controller.splitFilter.vertical);
    }

    @Test
    public void filterGroupsAndTheDeprecatedAddFilterEditTheRenderedChain() {
        FilterGroupController controller = prepare();
        // line is read again after each edit, so getFilters is expected to return the chain's own
        // list. Its first three entries are the face-beauty, split and sticker groups in that
        // order.
        List<BasicFilter> line = controller.filterGroup.getFilters();
        assertEquals(Arrays.<BasicFilter>asList(controller.getFaceBeautySingleLineGroup(),
                controller.getSplitSingleLineGroup(), controller.getStickerSingleLineGroup()), line.subList(0, 3));
        BasicFilter first = new NormalFilter();
        BasicFilter second = new NormalFilter();
        recorder.addFilter(first, false);
        assertSame(first, line.get(line.size() - 1));
        // Adding with the replace flag takes out the filter added earlier through addFilter and
        // appends the new one last. addHeadFilter puts its filter before everything else.
        recorder.addFilter(second, true);
        assertFalse(line.contains(first));
        assertSame(second, line.get(line.size() - 1));
        BasicFilter head = new NormalFilter();
        controller.getRootFilterOperator().addHeadFilter(head);
        assertSame(head, line.get(0));
    }

    @Test
    public void stickersAreClearedByGroupTypeAndName() {
        FilterGroupController controller = prepare();
        recorder.setStickerStateChangeListener((model, shown) -> events.add(shown));
        StickerAdjustFilter stickers = (StickerAdjustFilter) controller.getStickerSingleLineGroup().getFilters().get(0);
        IRecorderMaskModelOperator operator = recorder.getRecorderMaskModelOperator();
        MaskModel moment = new MaskModel();
        MaskModel typed = new MaskModel();
        MaskModel named = new MaskModel();
        named.setModelName("cat");
        assertTrue(operator.addMomentMaskModel(moment));
        assertTrue(operator.addCustomMultiTypeMaskModel(7, typed));
        assertTrue(operator.addCustomMultiTypeMaskModel(8, named));
        // Clearing type 7 leaves moment and named in insertion order. The name and moment clears
        // then empty the filter.
        operator.clearMaskModelByType(7);
        assertEquals(Arrays.asList(moment, named), stickers.maskModels);
        operator.clearStickerByType("cat");
        operator.clearMomentMaskModel();
        assertTrue(stickers.maskModels.isEmpty());
        assertTrue(recorder.addMaskModel(typed));
        recorder.clearMaskModel();
        assertTrue(stickers.maskModels.isEmpty());
        // Expected events: the three adds show true, the type, name and moment clears each report
        // false, and addMaskModel followed by clearMaskModel add true then false.
        assertEquals(Arrays.asList(true, true, true, false, false, false, true, false), events);
    }

    @Test
    public void cvListenersAddedBeforeOrAfterPrepareGetEachFrame() {
        CVInfoUpdateListener before = events::add;
        CVInfoUpdateListener after = events::add;
        // One listener is registered before prepare and one after. A single preview frame must
        // reach both with the same MMCVInfo instance.
        recorder.getCVInfoListenerOperator().addCVInfoUpdateListener(before);
        prepare();
        recorder.getCVInfoListenerOperator().addCVInfoUpdateListener(after);
        recorder.startPreview();
        engine.onPreviewFrame(new byte[0], null);
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof MMCVInfo);
        assertSame(events.get(0), events.get(1));
    }

    @Test
    public void modelsReachTheEngineUntilRelease() throws Exception {
        // Only the od and facerig v3 model files exist in the models folder. Loading is posted to
        // the main looper, so each check idles it first; the gesture entry is expected to point at
        // the od file.
        File models = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mmcv_models");
        models.mkdirs();
        File od = new File(models, "mmcv_android_od_model");
        od.createNewFile();
        new File(models, "mmcv_android_facerigv3_model").createNewFile();
        prepare();
        recorder.setUseFaceRig(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(od.getAbsolutePath(), engine.models.get("gesture"));
        assertNotNull(FacerigHelper.handler);
        // Turning face rig off clears FacerigHelper's handler, and turning it on again restores
        // it.
        recorder.setUseFaceRig(false);
        assertNull(FacerigHelper.handler);
        recorder.setUseFaceRig(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FacerigHelper.handler);
        // The loads queued by this second prepare run only at the idle after release. Empty
        // models, no CV events on a forced preview frame and a null handler show that nothing
        // reaches the engine once the recorder is released.
        engine.models.clear();
        recorder.prepare(activity, new MRConfig());
        recorder.getCVInfoListenerOperator().addCVInfoUpdateListener(events::add);
        recorder.release();
        shadowOf(Looper.getMainLooper()).idle();
        engine.previewing = true;
        engine.onPreviewFrame(new byte[0], null);
        assertTrue(engine.models.isEmpty());
        assertTrue(events.isEmpty());
        assertNull(FacerigHelper.handler);
    }
}
