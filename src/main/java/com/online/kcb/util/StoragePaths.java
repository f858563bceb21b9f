/*
 * Builds storage paths once at class load: a root directory on external storage named by the app,
 * an app subfolder under it, and a random UUID that is new each time the class loads.
 */
package com.online.kcb.util;

import android.os.Environment;

import com.online.kcb.MyApplication;

import java.io.File;
import java.util.UUID;

public class StoragePaths {
	public static final String rootPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.getInstance().getAppDirName();
	public static final String appPath = rootPath + "/app";
	public static final String uniqueId = UUID.randomUUID().toString();
}
