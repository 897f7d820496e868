/*
 * Working replacement for the editing engine's command bean; its fields are the engine's own.
 */
package com.immomo.moment.mediautils.cmds;

public class TimeRangeScale {
}
