/*
 * Marker annotation for watermark gravity values, retained only at source level.
 */
package com.mm.mediasdk.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WatermarkGravityScope {
}
