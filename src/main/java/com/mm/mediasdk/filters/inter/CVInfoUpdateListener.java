/*
 * Single-method callback that receives an MMCVInfo each time onCVInfoUpdate is called.
 */
package com.mm.mediasdk.filters.inter;

import com.core.glcore.cv.MMCVInfo;

/**
 * 实时返回人脸识别检测结果
 */
public interface CVInfoUpdateListener {
    void onCVInfoUpdate(MMCVInfo cvInfo);
}
