/*
 * Working replacement for the camera library's recorder settings type; the recorder takes it as
 * given.
 */
package com.core.glcore.config;

public class MRConfig {
}
