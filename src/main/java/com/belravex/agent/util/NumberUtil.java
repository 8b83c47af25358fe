/*
 * Lenient number parsing that pulls the first run of digits out of arbitrary text, plus a wrapping
 * id counter kept in static state.
 */
package com.belravex.agent.util;

public class NumberUtil {
	private static int minId = 131415926;
	private static int maxId = 262831852;
	/**
	 * nextId increments before returning, so the first id handed out is 131415927; minId itself
	 * appears only right after a wrap past maxId.
	 */
	private static int currentId = minId;
	
	/**
	 * Collects digits from the first digit to the next non-digit: "abc123x45" gives 123 and "-5"
	 * gives 5. No digits, or an int overflow (caught and printed), gives -1, and since a sign is
	 * never read, -1 always means no number.
	 */
	public static int parseInt(String s) {
		int length = s.length();
		
		boolean start = false;
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<length; ++i) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				start = true;
				buffer.append(c);
			} else if (start) {
				break;
			}
		}
		
		int result = -1;
		if (buffer.length() > 0) {
			try {
				result = Integer.parseInt(buffer.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static int nextId() {
		currentId++;
		if (currentId > maxId) {
			currentId = minId;
		}
		return currentId;
	}
	
	
	public static long parseLong(String s) {
		int length = s.length();
		
		boolean start = false;
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<length; ++i) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				start = true;
				buffer.append(c);
			} else if (start) {
				break;
			}
		}
		
		long result = -1;
		if (buffer.length() > 0) {
			try {
				result = Long.parseLong(buffer.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static double parseDouble(String s) {
		int length = s.length();
		
		boolean start = false;
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<length; ++i) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				start = true;
				buffer.append(c);
			} else if (c == '.') {
				if (start) {
					buffer.append(c);
				}
			} else if (start) {
				break;
			}
		}
		
		double result = -1;
		if (buffer.length() > 0) {
			try {
				String value = "";
				// A trailing dot is cut off first, so "3." parses as 3.0.
				if (buffer.toString().endsWith(".")) {
					value = buffer.toString();
					value = value.substring(0, value.length()-1);
				} else {
					value = buffer.toString();
				}
				result = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
