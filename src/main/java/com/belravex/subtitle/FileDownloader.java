/*
 * Performs blocking HTTP transfers. fetchText posts form text and returns the response body as a
 * string, and downloadFile streams a URL's body into a local file. Both methods are static and
 * share no state. Both log failures under TAG and report them with a null or false return instead
 * of throwing.
 */
package com.belravex.subtitle;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloader {
	private static final String TAG = "HttpUtils";

	/**
	 * Posts params, form-encoded, to url; returns the answer as text, or null when the request
	 * fails.
	 */
	public static String fetchText(String url, String params) {
		InputStream inputStream = null;
		try {
			// Any failure from here on lands in the catch and yields null, including an error
			// status that makes getInputStream throw.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream outputStream = conn.getOutputStream();
			// params must already be form-encoded, since it is only turned into UTF-8 bytes.
			// Closing the stream ends the request body before the response is read.
			outputStream.write(params.getBytes("UTF-8"));
			outputStream.close();
			inputStream = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int bLength = 0;
			while ((bLength = inputStream.read(buffer)) != -1) {
				text.write(buffer, 0, bLength);
			}
			// The whole body is buffered in memory and always decoded as UTF-8.
			return text.toString("UTF-8");
		} catch (Exception e1) {
			Log.e(TAG, "fetch text error: " + e1);
			return null;
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces fileName with the body returned by a plain GET to url, and returns true only when
	 * the whole stream was copied.
	 */
	public static boolean downloadFile(String url, String fileName) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		// An earlier file is deleted first so new bytes never mix with an old download. If
		// deletion fails, nothing is fetched.
		File subtitleFile = new File(fileName); 
		if (subtitleFile.exists()) {
			if (!subtitleFile.delete()) {
				Log.e(TAG, "can not delete previous download");
				return false;
			}
		}
		try {
			subtitleFile.createNewFile();
		} catch (IOException e1) {
			Log.e(TAG, "can not create download file");
			e1.printStackTrace();
			return false;
		}
		// If the transfer fails after this point, false is returned and the empty or partly
		// written file created above stays on disk.
		try {
			URL urlObj = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
			conn.setConnectTimeout(6000);
			inputStream = conn.getInputStream();
			outputStream = new FileOutputStream(subtitleFile);
			byte[] buffer = new byte[4096];;
			int bLength = 0;
			while ((bLength = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bLength);
			}
			inputStream.close();
			outputStream.close();
			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e(TAG, "down load subtitle error");
			return false;
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
