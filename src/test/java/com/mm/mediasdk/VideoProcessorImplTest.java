/*
 * Robolectric tests drive VideoProcessorImpl through its public methods and then read the
 * MomoRecorder it exposes as recorder, checking that playback, export, audio, effects, filters,
 * stickers and watermarks reach that engine. Before each test, setUp builds a fresh processor,
 * writes a three-byte input video whose duration is registered as 5000 ms, and picks an output
 * path that does not exist yet. Filter checks walk the engine's render filter with line(index).
 * The events list collects listener callbacks in arrival order, so each test can compare a whole
 * sequence at once.
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.AudioBackground;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.immomo.moment.recorder.MomoRecorder;
import com.mm.mediasdk.filters.MosaicMaskFilter;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.SplitChangeFilter;
import com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter;
import com.momo.mcamera.mask.MaskModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

/**
 * Native graphics mode gives Bitmaps real pixel storage, which the watermark test needs for
 * getPixel to return the drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoProcessorImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test.
     */
    private final List<Object> events = new ArrayList<>();
    private VideoProcessorImpl processor;
    private MomoRecorder engine;
    private File video;
    private File out;

    @Before
    public void setUp() throws Exception {
        processor = (VideoProcessorImpl) MoMediaManager.createVideoProcessor();
        // The processor's own recorder, so assertions read exactly the state the processor wrote
        // into it.
        engine = processor.recorder;
        video = tmp.newFile("in.mp4");
        // The three bytes make the file exist and give the export test a known content to compare
        // against.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        out = new File(tmp.getRoot(), "out.mp4");
        // Registers 5000 ms for this path with the shadow retriever; getDuration and the seek
        // clamp in the first test depend on this value.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
    }

    private List<BasicFilter> line(int index) {
        // The render filter is a group of groups: child 0 holds the preset split filter and child
        // 1 holds added filters, blends and watermarks, as the tests below expect.
        return ((SingleLineGroupFilter) ((SingleLineGroupFilter) engine.renderFilter).getFilters().get(index)).getFilters();
    }

    @Test
    public void playsPausesSeeksAndSwapsTheVideo() throws Exception {
        MoVideo missing = new MoVideo();
        missing.path = new File(tmp.getRoot(), "missing.mp4").getPath();
        // A MoVideo whose path points to a file that doesn't exist is expected to be rejected.
        assertFalse(processor.prepareVideo(missing));
        processor.setPlayingStatusListener(events::add);
        // With auto play off, startPreview must not start playback, so isPlaying stays false until
        // playVideo.
        processor.setNeedAutoPlay(false);
        assertTrue(processor.prepareVideo(video.getPath(), out.getPath(), 720, 1280, 30, 4000000));
        processor.startPreview();
        assertFalse(processor.isPlaying());
        assertTrue(processor.playVideo());
        processor.pause();
        processor.resume();
        assertTrue(processor.isPlaying());
        assertEquals(5000, processor.getDuration());
        processor.seek(1200, true);
        assertEquals(1200, engine.position);
        // 9000 is past the registered 5000 ms duration, so the engine position is expected to be
        // clamped to 5000.
        processor.seekVideo(9000, true);
        assertEquals(5000, engine.position);
        processor.stopPreview();
        processor.restartVideo(null);
        // One callback per state change: playVideo true, pause false, resume true, stopPreview
        // false, restartVideo true; the seeks add nothing.
        assertEquals(Arrays.<Object>asList(true, false, true, false, true), events);
        processor.setIFrameOnly(true);
        processor.setLoopBack(true);
        assertTrue(engine.iFrameOnly);
        File other = tmp.newFile("other.mp4");
        // Music is set before the video is swapped, so the check below shows that updateVideo
        // keeps the single background in the new effect model.
        processor.setMusic(video.getPath(), 0, 100);
        processor.updateVideo(other.getPath());
        assertEquals(other.getPath(), engine.effectModel.getMediaPath());
        assertEquals(1, engine.effectModel.getAudioEffects().getAudioBackgrounds().size());
        processor.release();
        assertFalse(processor.isPlaying());
    }

    @Test
    public void makeVideoExportsToTheOutPathOutsidePreviewMode() throws Exception {
        processor.setOnStatusListener(new MRecorderActions.OnProcessProgressListener() {
            public void onProcessProgress(float progress) { events.add(progress); }
            public void onProcessFinished() { events.add("finished"); }
        });
        // Encoder mode 1 is checked only at the end, after returning to preview mode, to show that
        // the switch keeps it.
        processor.setMediaEncoderMode(1);
        processor.setOutAudioInfo(2, 16, 44100, 128000);
        processor.prepareVideo(video.getPath(), out.getPath(), 720, 1280, 30, 4000000);
        assertTrue(processor.isPreviewMode());
        // Export switches the processor out of preview mode and is expected to leave the input's
        // three bytes at the output path.
        processor.makeVideo(null);
        assertFalse(processor.isPreviewMode());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(out.toPath()));
        // Progress is reported once, at 1.0, and then the finished callback follows.
        assertEquals(Arrays.<Object>asList(1.0f, "finished"), events);
        processor.changeToPreviewMode();
        assertTrue(processor.isPreviewMode());
        assertEquals(1, engine.encoderMode);
    }

    @Test
    public void musicBuildsABackgroundModelAndPitchShiftWritesTheOutput() throws Exception {
        MoVideo moVideo = new MoVideo();
        moVideo.path = video.getPath();
        // A non-null musicPath makes prepareVideo build a background model from it.
        moVideo.musicPath = "/music/a.mp3";
        moVideo.psPercent = 40;
        processor.prepareVideo(moVideo);
        List<AudioBackground> backgrounds = engine.effectModel.getAudioEffects().getAudioBackgrounds();
        assertEquals("/music/a.mp3", backgrounds.get(0).getBgPath());
        processor.setMusic("/music/b.mp3", 0, 3000);
        assertEquals("/music/b.mp3", engine.effectModel.getAudioEffects().getAudioBackgrounds().get(0).getBgPath());
        // An empty path is expected to remove the backgrounds altogether, leaving the list null
        // rather than empty.
        processor.setMusic("", 0, 0);
        assertNull(engine.effectModel.getAudioEffects().getAudioBackgrounds());
        processor.setPlayingSrcAudioRatio(0.5f);
        processor.setPlayingMusicAudioRatio(0.8f);
        processor.setAudioMixMode(true);
        processor.setSeekStatus(true);
        processor.setSoftAudioDecoder(true);
        assertEquals(0.8f, engine.musicAudioRatio, 0f);
        MRecorderActions.DataProcessListener listener = new MRecorderActions.DataProcessListener() {
            public void onProcessFinished() { events.add("done"); }
            public void onErrorCallback(int what) { events.add(what); }
        };
        File shifted = new File(tmp.getRoot(), "shifted.aac");
        // The first call uses an existing input and reports done; the second uses the output path,
        // which no test step has created here, and reports error -1, so the shifted file comes
        // from the first call.
        processor.setPitchShiftProcessMode(video.getPath(), shifted.getPath(), 1, listener);
        processor.setPitchShiftProcessMode(out.getPath(), shifted.getPath(), 1, listener);
        assertTrue(shifted.exists());
        assertEquals(Arrays.<Object>asList("done", -1), events);
    }

    @Test
    public void videoEffectsAndEffectUpdatesReachTheEngine() {
        processor.prepareVideo(video.getPath(), out.getPath(), 720, 1280, 30, 4000000);
        VideoEffects effects = new VideoEffects();
        processor.setVideoEffect(effects);
        assertSame(effects, engine.effectModel.getVideoEffects());
        List<TimeRangeScale> speeds = Collections.singletonList(new TimeRangeScale());
        List<VideoCut> cuts = Collections.singletonList(new VideoCut());
        // Each updateEffect overload is expected to hand the very same list instance to the
        // engine, not a copy.
        processor.updateEffect(speeds, 1000, true);
        assertSame(speeds, engine.timeRanges);
        processor.updateEffect(cuts, null, 1000, false);
        assertSame(cuts, engine.cuts);
        // This overload is expected to leave the engine with reverse set and an effect duration of
        // 2000.
        processor.updateEffect(2000, false);
        assertTrue(engine.reverse);
        assertEquals(2000L, engine.effectDuration);
    }

    @Test
    public void filtersPresetsAndBlendGoIntoTheRenderedChain() {
        processor.initFilters(Arrays.asList(new MMPresetFilter(), new MMPresetFilter()));
        processor.changeToFilter(1, false, 0.5f);
        SplitChangeFilter split = (SplitChangeFilter) line(0).get(0);
        BasicFilter current = split.second;
        // Choosing the same preset again with only a new intensity must keep the current second
        // filter instead of rebuilding it.
        processor.changeToFilter(1, false, 0.9f);
        assertSame(current, split.second);
        processor.setFilterIntensity(0.7f);
        processor.setNextDefaultIntensity(0.2f);
        BasicFilter a = new NormalFilter();
        BasicFilter b = new NormalFilter();
        processor.addFilter(a);
        processor.addSpecialFilter(Arrays.asList(b, a));
        // Trace: addFilter appends a, addSpecialFilter appends b and a, deleteFilter removes b,
        // leaving [a, a].
        processor.deleteFilter(b);
        assertEquals(Arrays.asList(a, a), line(1));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        processor.setBlendBitmap(bitmap, bitmap);
        processor.setBlendBitmap(bitmap, bitmap);
        assertEquals(3, line(1).size());
        List<BasicFilter> blend = ((SingleLineGroupFilter) line(1).get(2)).getFilters();
        // Inside the blend group, index 1 is the mosaic mask and index 2 is the bitmap blend.
        assertTrue(blend.get(1) instanceof MosaicMaskFilter && blend.get(2) instanceof BitmapBlendFilter);
    }

    @Test
    public void stickersByViewIdAndWatermarkInEachCorner() {
        MaskModel sticker = new MaskModel();
        processor.addMaskModel(sticker, 3, 10f, 20f);
        // Moves view 3 to (30, 40) with scale 2 and rotation 90.
        processor.updateMaskModel(new PointF(30f, 40f), 2f, 90f, 3);
        processor.setStickerTimeRange(3, 1000, 500);
        assertSame(sticker, engine.maskModels.get(3));
        // Expected layout: x, y, scale, rotation, then the time range stored as 500 before 1000,
        // the reverse of the order in the call.
        assertArrayEquals(new float[]{30f, 40f, 2f, 90f, 500f, 1000f}, engine.maskPlaces.get(3), 0f);
        processor.removeMaskModel(3);
        assertTrue(engine.maskModels.isEmpty());

        // A 100 by 200 output sets the size of the overlay bitmap that the corner points below are
        // sampled in.
        processor.setOutVideoInfo(100, 200, 30, 1000000);
        Bitmap mark = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.RED);
        // Sample points lie 5 px inside each corner; the loop expects gravity 0 to 3 to paint
        // (5,5), (5,195), (95,5) and (95,195) in that order.
        int[][] corners = {{5, 5}, {5, 195}, {95, 5}, {95, 195}};
        for (int gravity = 0; gravity < 4; gravity++) {
            processor.addWatermark(mark, gravity, 10, 10);
            assertEquals(1, line(1).size());
            Bitmap overlay = ((BitmapBlendFilter) line(1).get(0)).blendBitmap;
            for (int c = 0; c < 4; c++) {
                int expected = c == gravity ? Color.RED : Color.TRANSPARENT;
                assertEquals(expected, overlay.getPixel(corners[c][0], corners[c][1]));
            }
        }
    }

    @Test
    public void effectModelFactorySharesItsListsAndMoVideoNeedsAPath() {
        EffectModel cut = com.mm.mediasdk.videoprocess.EffectModelFactory.buildCutModel("v", 1f,
                Arrays.asList(new VideoCut(), new VideoCut()));
        assertEquals(2, cut.getVideoEffects().getVideoCuts().size());
        com.mm.mediasdk.videoprocess.EffectModelFactory.Builder builder =
                new com.mm.mediasdk.videoprocess.EffectModelFactory.Builder("v");
        // The builder's cut list gets the two cuts from the model above; the next line adds one
        // more, giving the 3 checked below.
        builder.addAudioBackground("a", 1f, 0, 1).addVideoCuts(cut.getVideoEffects().getVideoCuts());
        EffectModel first = builder.build();
        builder.addAudioBackground("b", 1f, 0, 1).addVideoCuts(Collections.singletonList(new VideoCut()));
        // The model built first still sees the later additions, which shows that build shares the
        // builder's lists instead of copying them.
        assertEquals(2, first.getAudioEffects().getAudioBackgrounds().size());
        assertEquals(3, first.getVideoEffects().getVideoCuts().size());
        assertSame(first.getAudioEffects(), builder.build().getAudioEffects());

        MoVideo empty = new MoVideo();
        // A MoVideo with no path is not equal even to itself, while two with the same path are
        // equal.
        assertFalse(empty.equals(empty));
        MoVideo one = new MoVideo();
        one.path = "v";
        MoVideo two = new MoVideo();
        two.path = "v";
        assertTrue(one.equals(two));
        assertFalse(one.hasMusic());
    }
}
