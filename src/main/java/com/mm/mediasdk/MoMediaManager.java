/*
 * Static entry point of the SDK, never instantiated. init must run first: it stores the app id,
 * hands the Application to the toast and context helpers, starts the CV detector when the global
 * config has CV, and passes the app id and version to SDKConfig. The create methods then hand out
 * new recorder, video-editing and image-processing objects. openLog and closeLogcat switch logging
 * on and off.
 */
package com.mm.mediasdk;

import android.app.Application;
import android.text.TextUtils;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.cosmos.mdlog.MDLog;
import com.cosmos.mdlog.XLogImpl;
import com.immomo.baseutil.ContextHolder;
import com.immomo.cvcenter.CVCenter;
import com.mm.base.SDKConfig;
import com.mm.mediasdk.config.ResourceConfig;
import com.mm.mmutil.app.AppContext;
import com.mm.mmutil.toast.Toaster;

/**
 * Description:  为上层提供创建视频的入口制作、SDK初始化等调用
 *
 */
@SuppressWarnings("WeakerAccess")
public class MoMediaManager {

    /**
     * Volatile so that threads reading it see the value last written by init. Each later init call
     * overwrites it.
     */
    public static volatile String mAppId;

    private MoMediaManager() {
    }

    /**
     * SDK初始化，这个方法内部不做耗时操作
     * @param context
     * @param appId
     */
    public static void init(Application context, String appId) {
        mAppId = appId;
        initExclude();
        Toaster.doEnable(context);
        AppContext.init(context);
        ContextHolder.init(context);
        // The detector is set up only when CV support is on; otherwise this step is skipped.
        if (MediaModuleGlobalConfig.hasCV()) {
            CVCenter.getInstance().init(context, new ResourceConfig(appId));
            CVCenter.getInstance().prepareDetector(null,
                    new int[]{12, 5, 2, 10, 3});
        }

        SDKConfig.setAppid(appId);
        SDKConfig.setVersion("2.1.2", 4005);
    }

    private static void initExclude() {

    }

    /**
     * 同步设置与更新接口，返回 String 类型的json配置
     * @param params
     * @return
     */
    public static String getConfigAsync(String params) {
        // A new ConfigRequester is made on each call, and its string result is returned as is.
        return new ConfigRequester().request(params);
    }

    /**
     * 短视频录制
     */
    public static IMultiRecorder createRecorder() {
        // Each call returns a separate instance; none is cached or shared.
        return new MultiRecorderImpl();
    }

    /**
     * 短视频编辑
     */
    public static IVideoProcessor createVideoProcessor() {
        return new VideoProcessorImpl();
    }

    public static IImageProcess createImageProcessor() {
        return new ImageProcessorImpl();
    }

    public static void openLog(String path) {
        // A file appender is opened only for a non-empty path. Stack info, console output and
        // level 0 are set in every case.
        if (!TextUtils.isEmpty(path)) {
            XLogImpl.open(true, 0, null, path, "mdlog_");
            // 1024 * 300 gives a cap of 307200 bytes per log file.
            XLogImpl.appenderSetMaxFileSize(1024 * 300);
            MDLog.setLogImp(new XLogImpl());
        }
        MDLog.setOpenStackInfo(true);
        MDLog.setConsoleLogOpen(true);
        MDLog.setLevel(0);
    }

    /**
     * Undoes the console and level settings of openLog. Any file appender it opened stays in
     * place.
     */
    public static void closeLogcat() {
        MDLog.setConsoleLogOpen(false);
        MDLog.setLevel(7);
    }

    public interface RegisterCallback {
        void onRegisterSuccess(String result);

        void onRegisterFailed(int result);
    }
}
