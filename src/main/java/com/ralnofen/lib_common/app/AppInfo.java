/*
 * Reads the app's version code, version name and package name once, when the class is first used,
 * from the BaseApplication instance. If the package lookup throws, the version falls back to 1 and
 * "1.0.0". The channel is a separate mutable value and stays null until setAppChannel is called.
 */
package com.ralnofen.lib_common.app;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppInfo {

	private static String APP_CHANNEL;

	public final static int APP_VERSION_CODE;

	public final static String APP_VERSION_NAME;

	public final static String APP_PKG_NAME;

	static {
		BaseApplication context = BaseApplication.instance();
		PackageInfo info;
		int versionCode = 1;
		String versionName = "1.0.0";
		try {
			Context baseContext = context.getBaseContext();
			info = baseContext.getPackageManager().getPackageInfo(
					baseContext.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		APP_VERSION_CODE = versionCode;
		APP_VERSION_NAME = versionName;
		// Read outside the try block, so a failure here is not caught by the fallback.
		APP_PKG_NAME = context.getPackageName();
	}

	public final static void setAppChannel(String channel) {
		APP_CHANNEL = channel;
	}

	public final static String getAppChannel() {
		return APP_CHANNEL;
	}
}
