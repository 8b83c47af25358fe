/*
 * Produces a per-install device id. loadOrCreateId checks an in-memory copy, then
 * SharedPreferences, then Settings.System under the same key. Only if all are empty does
 * generateUuid hash a seed into a name-based UUID, which is saved to prefs. The seed holds a
 * random UUID, so each generation yields a new id, and the id stays the same only through the
 * stored copy. getDeviceIdForFile uses the file name as both prefs name and key, also reads a file
 * in the app's files directory, and has no in-memory cache.
 */
package com.zenrevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

class DeviceIdUtils {
	public static final String PREFS_NAME = "com.quadarix.activity";
	public static final String DEVICE_ID_KEY = "com.quadarix.activity.device_id";
	private static final String SEPARATOR = "-";
	/**
	 * Shared by every prefs name: once filled, loadOrCreateId returns it whatever arguments
	 * follow. Empty means not loaded yet.
	 */
	private static String cachedId = "";
	/**
	 * Each Build string's length is reduced modulo 10 so it adds exactly one digit.
	 */
	private static final int MODULUS = 10;

	private DeviceIdUtils() {
	}

	protected static String getDeviceId() {
		// 获取设备id
		return DeviceIdUtils.getDeviceIdFromPrefs(PREFS_NAME, DEVICE_ID_KEY);
	}

	/**
	 * 
	 * Description: 由SharedPreferences获取设备id
	 * 
	 * @return device id
	 */
	protected static String getDeviceIdFromPrefs(String fromPrefsName,
                                                 String deviceIdKey) {
		String deviceId = loadOrCreateId(fromPrefsName, deviceIdKey);
		return deviceId;
    }

	// 获取设备Id
	private static String loadOrCreateId(String fromPrefsName, String deviceIdKey) {
		// A second call with another prefs name or key still returns the first id found.
		if (!TextUtils.isEmpty(cachedId)) {
			return cachedId;
		}
		String deviceId = null;

		// Requires AppContext.init to have run.
		Context context = AppContext.getContext();
		// 生成的deviceId信息Pref
		SharedPreferences appPrefs = context.getSharedPreferences(fromPrefsName,
				Context.MODE_PRIVATE);

		// 读取SharedPreferences里的deiceid
		deviceId = readPrefValue(appPrefs, deviceIdKey);
		// readPrefValue gives null only when both prefs and system settings were empty.
		if (deviceId != null) {
			cachedId = deviceId;
			return cachedId;
		}

		// **上面从SharedPreferences里读取不到生成的值，就由一下机制生成唯一的deviceid
		deviceId = generateUuid();
		if (deviceId != null) {
			cachedId = deviceId;
		} else {
			// A failed generation leaves the cache empty and saves nothing, so the next call tries
			// again.
			cachedId = "";
			return cachedId;
		}

		// **保存生成的id到Prefs
		savePref(appPrefs, deviceIdKey, cachedId);

		return cachedId;
	}

	// 由SharedPreferences和systemsettings里读取
	private static String readPrefValue(SharedPreferences appPrefs, String key) {

		Context context = AppContext.getContext();

		// 1. 优先由SharedPreferences读取
		String valueStr = appPrefs.getString(key, "");

		// 2. 从系统表里读取
		if (TextUtils.isEmpty(valueStr)) {
			valueStr = android.provider.Settings.System.getString(
					context.getContentResolver(), key);

			// 3. 如果有，写入SharedPreferences
			if (!TextUtils.isEmpty(valueStr)) {
				appPrefs.edit().putString(key, valueStr).apply();
			} else {
				valueStr = null;
			}
		}
		return valueStr;
    }

	// 生成唯一id
	private static String generateUuid() {
		// 生成唯一id
		byte[] buffer = null;
		try {
			buffer = buildSeed();
		} catch (UnsupportedEncodingException ex) {

			ex.printStackTrace();
			return null;
		}
		// nameUUIDFromBytes gives an MD5-based (type 3) UUID; equal bytes give equal UUIDs, but
		// the seed differs on every call.
		UUID uuid = UUID.nameUUIDFromBytes(buffer);
		return uuid.toString();

	}

	// 保存id
	private static void savePref(SharedPreferences appPrefs, String key, String value) {
		// 写入SharedPreferences
		appPrefs.edit().putString(key, value).apply();
	}

	// 获取imei 和 android id
	private static byte[] buildSeed() throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		// A null IMEI is appended by StringBuffer as the text "null".
		String imei = getImei();
		// 获取imei
		sb.append(imei).append(SEPARATOR);// 获得的是 String
		// 生成设备的特殊信息
		sb.append(buildDeviceFingerprint()).append(SEPARATOR);//
		// 获得androidid
		sb.append(getAndroidId()).append(SEPARATOR);//
		// 生成uuid
		sb.append(UUID.randomUUID().toString());//
		// 进行utf-8编码
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * From Android 6.0 on, this returns "", so the seed then begins with the separator "-".
	 */
	private static String getImei() {
		String android6 = "";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			return android6;

		}

		Context context = AppContext.getContext();

		// A device without a telephony id gives null here.
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

	}

	// 生成device身份id
	private static String buildDeviceFingerprint() {
		// 获取硬件id并且合成
		StringBuilder info = new StringBuilder();
		// 前缀
		info.append("35");
		// 获取board 主板 。。。
		info.append(Build.BOARD.length() % MODULUS)
				.append(Build.BOARD.length() % MODULUS)
				.append(Build.BRAND.length() % MODULUS)
				.append(Build.CPU_ABI.length() % MODULUS)
				.append(Build.DEVICE.length() % MODULUS)
				.append(Build.DISPLAY.length() % MODULUS)
				.append(Build.HOST.length() % MODULUS)
				.append(Build.ID.length() % MODULUS)
				.append(Build.MANUFACTURER.length() % MODULUS)
				.append(Build.MODEL.length() % MODULUS)
				.append(Build.PRODUCT.length() % MODULUS)
				.append(Build.TAGS.length() % MODULUS)
				.append(Build.TYPE.length() % MODULUS)
				.append(Build.USER.length() % MODULUS);
		// The result is "35" followed by 14 digits with BOARD used twice, 16 characters in all;
		// for example, BRAND "google" (length 6) adds 6 and a 12-character MODEL adds 2.
		return info.toString();
	}

	// 获取android id
	private static String getAndroidId() {
		Context context = AppContext.getContext();
		// ANDROID_ID can be null, and it then enters the seed as "null".
		String androidId = android.provider.Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}

	/**
	 * Order of lookup: prefs or system settings, then the file, then a new UUID. A file or
	 * generated value is saved to prefs, and null comes back only if generation fails.
	 */
	public static String getDeviceIdForFile(String filename) {

		Context context = AppContext.getContext();
		String deviceId = null;

		// deviceid的key 和 文件名 是相同的
		SharedPreferences appPrefs = context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		String deviceIdKey = filename;
		deviceId = readPrefValue(appPrefs, deviceIdKey);
		if (deviceId == null) {
			// 去文件中读取
			deviceId = readIdFromFile(filename);
			if (!TextUtils.isEmpty(deviceId)) {
				// **保存生成的id到Prefs
				savePref(appPrefs, deviceIdKey, deviceId);
			} else {
				// A generated id goes to prefs only and is not written to the file.
				deviceId = generateUuid();
				if (deviceId != null) {
					// **保存生成的id到Prefs
					savePref(appPrefs, deviceIdKey, deviceId);
				}
			}
		}
		return deviceId;
	}

	private static String readIdFromFile(String filename) {
		Context context = AppContext.getContext();
		String id = null;
		File packageDir = context.getFilesDir();
		File idFile = new File(packageDir, filename);

		// A missing file yields null.
		if (idFile.exists()) {

			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(idFile));

				// Only the first line counts: a file holding "abc" then "xyz" gives "abc", and an
				// empty first line gives null.
				String readLine = br.readLine();
				if (!TextUtils.isEmpty(readLine)) {
					return readLine;

				} else {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				// Runs after either return, so the reader is closed on every path once opened.
				closeQuietly(br);
			}

		}
		return id;
	}

	/**
	 * Closes {@code closeable}, ignoring any checked exceptions. Does nothing
	 * if {@code closeable} is null.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
