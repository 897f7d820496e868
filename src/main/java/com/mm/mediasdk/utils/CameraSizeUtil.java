/*
 * Queries the camera's supported sizes once, caches them in a static list, and picks the best
 * match for a requested size through CameraHelper.seletecMatchSize. The cache is reused only while
 * non-empty, so a null or empty lookup is retried on the next call. Size lists also convert to and
 * from text made of width x height lines.
 */
package com.mm.mediasdk.utils;

import android.content.Context;

import com.core.glcore.camera.MCamera;
import com.core.glcore.config.Size;
import com.core.glcore.util.CameraHelper;
import com.mm.mediasdk.RecorderConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 摄像头可设置的宽高获取并选择工具类
 */
public class CameraSizeUtil {

    private static final String LINE_SEPERATE = "\n";
    private static final String SIZE_SEPERATE = "x";



    /**
     * Shared by all callers; null or empty means the camera has not yet been queried successfully.
     */
    private static List<Size> cameraSupportSizeList;

    /**
     * 获取摄像头支持设置的宽高尺寸列表
     */
    public static List<Size> getCameraSupportSizeList(Context context) {

        // 检查缓存列表是否有效
        if (checkListValid()) {
            return cameraSupportSizeList;
        }

        List<Size> sizes;

        // Android系统方式获取相机支持的尺寸列表
        sizes = MCamera.getCameraSupportList(context, 3);
        // 保存相机尺寸列表
        saveSizes(sizes);

        // Stored even when empty; checkListValid then rejects it, so the next call queries the
        // camera again.
        cameraSupportSizeList = sizes;
        return cameraSupportSizeList;
    }


    /**
     * 选择最匹配的尺寸
     *
     * @param scaleMode 缩放模式
     */
    public static Size selectMatchSize(Context context, Size specSize, int scaleMode, float ration) {
        // Matches against the cached list, so the first call may query the camera before matching.
        return CameraHelper.seletecMatchSize(
                getCameraSupportSizeList(context),
                specSize,
                scaleMode,
                ration
        );
    }

    public static Size selectMatchSize(Context context, Size specSize, float ration) {
        // Same as the overload above with the default scale mode, width fixed.
        return CameraHelper.seletecMatchSize(
                getCameraSupportSizeList(context),
                specSize,
                RecorderConstants.ScaleMode.SCALE_MODE_WIDTH_FIXED,
                ration
        );
    }

    /**
     * 检查列表是否有效
     */
    private static boolean checkListValid() {
        return cameraSupportSizeList != null && !cameraSupportSizeList.isEmpty();
    }

    /**
     * 保存尺寸数组
     */
    private static void saveSizes(List<Size> sizes) {
        if (!isEmpty(getSizesString(sizes))) {

        }
    }

    /**
     * 将宽高列表转换为字符串
     */
    public static String getSizesString(List<Size> sizes) {
        // Returns null rather than an empty string for no sizes; isEmpty treats both alike.
        if (null == sizes || sizes.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = sizes.size(); i < size; i++) {
            Size mcSize = sizes.get(i);
            if (null != mcSize) {
                builder.append(mcSize.getWidth())
                        .append(SIZE_SEPERATE)
                        .append(mcSize.getHeight())
                        .append(LINE_SEPERATE);
            }
        }
        // Each entry ends with a newline: sizes 1280x720 and 640x480 give 1280x720, newline,
        // 640x480, newline, while null entries add nothing.
        return builder.toString();
    }

    /**
     * 解析尺寸列表
     */
    public static List<Size> parseSizeList(String sizesStr) {
        if (isEmpty(sizesStr)) {
            return null;
        }
        // String.split drops trailing empty strings, so the final newline from getSizesString adds
        // no empty element.
        String[] sizeStrArr = sizesStr.split(LINE_SEPERATE);
        if (null == sizeStrArr) {
            return null;
        }

        int length = sizeStrArr.length;
        List<Size> result = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            String sizeStr = sizeStrArr[i];
            Size size = parseSize(sizeStr);
            // Unparseable lines are dropped, so the list may be shorter than the line count, or
            // even empty.
            if (null != size) {
                result.add(size);
            }
        }
        return result;
    }

    /**
     * 解析指定的尺寸
     */
    private static Size parseSize(String sizeStr) {
        if (isEmpty(sizeStr)) {
            return null;
        }
        // Exactly one x is required: 1280x720 gives 1280 and 720, while 1280 or 1x2x3 return null.
        String[] sizeWH = sizeStr.split(SIZE_SEPERATE);
        if (null == sizeWH || sizeWH.length != 2) {
            return null;
        }
        try {
            // Non-numeric parts such as 12ax720 make parseInt throw; the catch below turns that
            // into null.
            int width = Integer.parseInt(sizeWH[0]);
            int height = Integer.parseInt(sizeWH[1]);
            return new Size(width, height);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 判断字符串是否为空
     */
    private static boolean isEmpty(CharSequence str) {
        return null == str || 0 == str.length();
    }
}
