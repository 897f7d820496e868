/*
 * Robolectric tests for DetectorController. Model files are created in the app's mmcv_models
 * directory, the controller posts its results to the main looper, and idle() runs those posts so
 * that the receiver's calls land in delivered, in order. setUp initializes CVCenter with the
 * application before each test.
 */
package com.mm.mediasdk.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.immomo.cvcenter.CVCenter;
import com.mm.mediasdk.config.ResourceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectorControllerTest {
    private final List<Object> delivered = new ArrayList<>();
    private File models;

    /**
     * Records every path or list the controller delivers, so the assertions can check both content
     * and order.
     */
    private final ModelPathReceiver receiver = new ModelPathReceiver() {
        public void setBodyLandmarkModel(String path) { delivered.add(path); }
        public void setFaceDetectModels(List<String> paths) { delivered.add(paths); }
        public void setOdModel(String path) { delivered.add(path); }
        public void setHandGestureModel(String path) { delivered.add(path); }
        public void setSegmentModel(String path) { delivered.add(path); }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CVCenter.getInstance().init(app, new ResourceConfig("app-1"));
        models = new File(app.getFilesDir(), "mmcv_models");
        models.mkdirs();
    }

    private File model(String name) throws Exception {
        File file = new File(models, name);
        file.createNewFile();
        return file;
    }

    private static void idle() {
        // Runs the queued main-looper tasks; every assertion about delivery comes after this,
        // because loads report asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faceModelsComeFdFirstAndNeedBothFiles() throws Exception {
        DetectorController controller = new DetectorController(receiver);
        File fa = model("mmcv_android_fa_model");
        controller.loadFaceModels();
        idle();
        // With only the fa file present, face models are not delivered at all.
        assertTrue(delivered.isEmpty());
        File fd = model("mmcv_android_mace_fd_model");
        controller.loadFaceModels();
        idle();
        List<String> expected = new ArrayList<>();
        expected.add(fd.getAbsolutePath());
        expected.add(fa.getAbsolutePath());
        // The fd path comes first and the fa path second, even though fa was created first.
        assertEquals(expected, delivered.get(0));
    }

    @Test
    public void releaseDropsPendingAndLaterLoads() throws Exception {
        model("mmcv_android_od_model");
        DetectorController controller = new DetectorController(receiver);
        controller.loadOdModel();
        // Release drops the load already queued, and the load requested after release delivers
        // nothing either.
        controller.release();
        controller.loadOdModel();
        idle();
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void failedFaceRigPrepareAllowsARetry() throws Exception {
        DetectorController controller = new DetectorController(receiver);
        controller.enableFaceRig();
        idle();
        // A prepare that fails for lack of the model file leaves the flag off, and a later enable
        // succeeds once the file exists.
        assertFalse(controller.faceRigActive);
        model("mmcv_android_facerigv3_model");
        controller.enableFaceRig();
        idle();
        assertTrue(controller.faceRigActive);
    }
}
