package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.FloatRange;

import com.momo.mcamera.filtermanager.MMPresetFilter;

import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;

/**
 * @Description 图片美颜
 */
public interface IImageProcess {


    /**
     * 初始化,传入用于产品以及界面布局的 configJsonStr
     * @param context
     * @param path  原图路径
     * @param textureView  显示的surface加载的view
     * @param configJson   可以在客户端从本地获取，也可以拉接口获取
     * {
     *     "filter": [   --用于美颜
     *         {
     *             "path": "",--filter 资源包地址
     *             "name": "1556621782",--蜜桃红
     *             "img": "",--界面顶部展示
     *             "title": "蜜桃红",--界面展示
     *             "id": "1",
     *             "internal_path": "filter/1.zip"--本地filter 地址，默认
     *         }
     *              ]
     *     "sticker":[],
     *     "segment":[],
     *     "beauty":{},
     *     "lookup":[]
     *     "tianyi":[]
     * }
     * @return
     */
    boolean init(Context context,String path, FastImageGLTextureView textureView,String configJson);


    /**
     * @Description:
     *      初始化,入口1：原图bitmap
     * @param: context
     * @param: bitmap
     * @param: textureView
     * @param: configJson
     * @return: boolean
     */
    boolean init(Context context,Bitmap bitmap, FastImageGLTextureView textureView,String configJson);

    /**
     * 初始化美颜列表
     * @param filters
     */
    void initFilters(List<MMPresetFilter> filters);

    /**
     * 设置水平反转
     * @param isFrontMirror
     */
    void setFilterOrientation(boolean isFrontMirror);

    /**
     * 改变美颜滤镜
     * @param index
     * @param isForce
     * @param defaultValue
     */
    void changeToFilter(int index, boolean isForce, float defaultValue);

    /**
     * 设置磨皮效果(0-1.0)、美黑
     * @param level
     */
    void setSkinLevel(float level);

    /**
     * 设置美白效果(0-1.0)
     * @param level
     */
    void setSkinLightingLevel(float level);

    /**
     * 设置总的滤镜强度
     * @param level
     */
    void setFilterIntensity(@FloatRange(from = 0.0, to = 1.0) float level);

    /**
     * 设置下一个滤镜的默认强度(0-1.0)
     * @param intensity
     */
    void setNextDefaultIntensity(@FloatRange(from = 0.0, to = 1.0) float intensity);

    /**
     * 修改美颜参数
     */
    void setSkinAndLightingLevel(float skinLevel, float lightLevel);

    /**
     * 瘦身程度发生变化
     * @param value
     */
    void updateBodyWrap(float value);

    /**
     * 瘦腿程度发生变化
     * @param value
     */
    void updateLegLen(float value);

    /**
     * 瘦身,瘦腿程度发生变化
     */
    void updateBodyWarpAndLegLen(float bodySlimLevel, float legSlimLevel);

    /**
     * 大眼程度发生变化
     * @param value
     */
    void updateBigEye(float value);

    /**
     * 瘦脸程度发生变化
     * @param value
     */
    void updateThinFace(float value);

    /**
     * 大眼,瘦脸程度发生变化
     */
    void updateBigEyeAndThin(float bigEyeLevel, float thinFaceLevel);


    /**
     * 滤镜生效监听
     */
    void setImageProcessListener(ImageProcessListener listener);

    /**
     * Callback for startImageProcess; a run ends in either onProcessCompleted with the result path
     * or onProcessFailed, which carries no detail.
     */
    interface ImageProcessListener{
        /**
         * Receives the path of the processed image, so the result is read from that file rather
         * than from a Bitmap.
         */
        void onProcessCompleted(String path);

        /**
         * Takes no arguments, so the caller cannot tell why processing failed and must keep the
         * source image for a retry.
         */
        void onProcessFailed();
    }

    /**
     * 开始处理
     */
    void startImageProcess(Bitmap segmentMaskBitmap, Bitmap background,int bgType, int faceOrientation);

    /**
     * 释放渲染器等资源，但是EGL,EGLSurface,EGLDisplay等资源没有释放
     */
    void release();


    /**
     * 是否正在处理
     * @return true:正在处理false 处理完毕
     */
    boolean isProcessing();

    /**
     * 更新原图，用于图片的切换
     * @param path
     */
    void updateSourceImage(String path);

    /**
     * 更新原图，传入bitmap
     */
    void updateSourceImage(Bitmap bitmap);

    /**
     * 在onResume的时候调用，如果是切换前后台，不需要重新初始化图片以及光特效图片
     *
     */
    void onResume();

    /**
     * 绿幕抠图提供背景，清除背景图
     */
    void clearSegmentBackground();

    /**
     * 绿幕抠图提供背景，如果是high effect 模式需要提供背景切图以及混合，提高标准模式的的效果
     */
    void setSegmentBackground(Bitmap background);

}
