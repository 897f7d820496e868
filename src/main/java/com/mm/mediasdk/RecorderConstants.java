/*
 * Integer codes in nested interfaces, used to choose scale mode, beauty version, ratio, camera,
 * resolution and watermark corner.
 */
package com.mm.mediasdk;

/**
 * @Description 视频制作需要所需的基础参数，目前包括分辨率，摄像头，等等
 */
public class RecorderConstants {
    /**
     * 视频预览拉伸的模式 0 默认宽填充  1.高填充
     */
    public interface ScaleMode {
        int SCALE_MODE_WIDTH_FIXED = 0;
        int SCALE_MODE_HEIGHT_FIXED = 1;
    }

    /**
     * @Description: 美颜SDK的版本
     */
    public interface BeautyFaceVersion {
        int V1 = 0;
        int V2 = 1;
        int V3 = 2;
    }

    /**
     * 视频预览和录制的比例类型 1:1 3:4  9:16
     */
    public interface VideoRatio {
        int RATIO_1X1 = 0;
        int RATIO_3X4 = 1;
        int RATIO_9X16 = 2;
    }

    /**
     * Camera的类型，前置，后置
     */
    public interface CameraType {
        /**
         * FRONT is 1 and BACK is 0, so the values do not follow the order they are declared in.
         */
        int FRONT = 1;
        int BACK = 0;
    }

    /**
     * 尺寸
     */
    public interface Resolution {
        /**
         * These are indices, not pixel heights. RESOLUTION_1080 is 3, after 480 at 2, so sorting
         * by value does not sort by size.
         */
        int RESOLUTION_720 = 0;
        int RESOLUTION_540 = 1;
        int RESOLUTION_480 = 2;
        int RESOLUTION_1080 = 3;
    }

    /**
     * 水印的布局形式
     */
    public interface WatermarkGravity {
        int LEFT_TOP = 0;
        int LEFT_BOTTOM = 1;
        int RIGHT_TOP = 2;
        int RIGHT_BOTTOM = 3;
    }

}
