/*
 * Hands an APK file to the system installer by starting a view activity for it, and carries the
 * AppVersion it was built with so callers can read it back.
 */
package com.quadarix.activity.upgrade.install;

import android.content.Intent;
import android.net.Uri;

import com.quadarix.activity.upgrade.AppVersion;
import com.zenrevo.utils.AppContext;

import java.io.File;

/**
 *
 * Apk安装器
 */
public class ApkInstaller {

	private File apkFile;
	private AppVersion version;
	public ApkInstaller(File apkFile, AppVersion version) {
		this.apkFile = apkFile;
		this.version = version;
	}
	/**获取版本信息
	 */
	public AppVersion getVersion() {
		return version;
	}
	/**安装
	 *
	 */
	public void install() {
		// When the file is missing, install does nothing and reports no error.
		if(apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			// NEW_TASK lets the activity start from a context that need not be an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(intent);
		}
	}
}
