/*
 * Process-wide flags in static fields, false until set; callers read and write them directly.
 */
package com.online.kcb.util;

public class StateFlags {

	public static boolean syncing = false;
	public static boolean cityReady = false;

}
