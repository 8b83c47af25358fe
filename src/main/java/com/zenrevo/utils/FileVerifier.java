/*
 * Computes MD5 as lowercase hex for files and strings, and checks a file against an expected
 * digest with case ignored.
 */
package com.zenrevo.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileVerifier {

	/**
	 * Gives false for an empty expected value, a null file, or a file that can't be opened; a read
	 * error still escapes as RuntimeException.
	 */
	public static boolean verifyMd5(String md5, File file) {
		if (TextUtils.isEmpty(md5) || file == null)
			return false;
		String fileMd5 = fileMd5(file);
		if (fileMd5 != null)
			return fileMd5.equalsIgnoreCase(md5);
		else
			return false;

	}

	public static String fileMd5(File file) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}

		byte[] buffer = new byte[8192];
		int read;
		try {

			// The file is read in 8 KiB chunks until read returns -1.
			while ((read = is.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			// BigInteger drops leading zeros, so a digest starting with byte 0x0a prints 31
			// digits; the format pads it back to 32 with "0".
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(16);
			output = String.format("%32s", output).replace(' ', '0');
			return output;
		} catch (IOException e) {
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
	}

	public static String hash(String data) {
		if (data == null)
			return null;

		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform's default charset, so non-ASCII text hashes by that
			// encoding.
			byte[] array = md.digest(data.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte anArray : array) {
				// Masking removes the sign, so byte -1 becomes 255 ("ff"); single digits get a
				// leading zero, so 0x07 gives "07".
				int curByte = 0xFF & anArray;
				String hex = Integer.toHexString(curByte);
				if (hex.length() == 1)
					sb.append("0");
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}

	}
}
