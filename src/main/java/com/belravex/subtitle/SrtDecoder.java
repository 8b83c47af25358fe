/*
 * Parses SubRip-style text from a stream into SubtitleLine cues. parse first lets detectBom pick
 * the charset from a byte-order mark, falling back to GB18030. It then groups lines into blocks
 * separated by blank lines and hands each block to parseCue. The encoding field keeps whatever
 * detectBom last set, so that value carries over to later parse calls on the same instance.
 */
package com.belravex.subtitle;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

class SrtDecoder implements SubtitleParser {

	private static String TAG = "SrtDecoder";
	String encoding = "GB18030";

	@Override
	public ArrayList<SubtitleLine> parse(InputStream is) {
		if (is != null) {
			try {
				is = detectBom(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(is, encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "encoding is " + isr.getEncoding());
			BufferedReader br = new BufferedReader(isr);
			String line;
			ArrayList<SubtitleLine> result = null;
			SubtitleLine item;
			try {
				result = new ArrayList<SubtitleLine>();
				ArrayList<String> lines = new ArrayList<String>();
				while ((line = br.readLine()) != null) {
					// A blank line ends a cue; a final cue without a trailing blank line is
					// parsed after the loop.
					if (line.equals("")) {
						item = parseCue(lines);
						if (item != null) {
							result.add(item);
						}
						lines.clear();
					} else {
						lines.add(line);
					}
				}
				if (!lines.isEmpty()) {
					item = parseCue(lines);
					if (item != null) {
						result.add(item);
					}
				}
				// Callers get null rather than an empty list when no cue was parsed.
				int size = result.size();
				if (size == 0)
				{
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// keep the cues parsed before the failure
				if (result.size() == 0) {
					result = null;
				}
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * A block is an index line, a timing line and one or more text lines. Blocks of fewer than
	 * three lines are dropped.
	 */
	private SubtitleLine parseCue(ArrayList<String> lines) {
		if (lines.size() >= 3) {
			SubtitleLine result = new SubtitleLine();
			String line = lines.get(0);
			Log.d(TAG, "parseOne line  " + line);
			result.setOffset(Integer.parseInt(line));

			line = lines.get(1);
			// Fixed columns expect the form 00:01:02,500 --> 00:01:04,000. That gives startMs =
			// (0*3600+1*60+2)*1000+500 = 62500 and endMs = 64000. Any other layout throws, and
			// parse stops there.
			int fromh = Integer.parseInt(line.substring(0, 2));
			int fromm = Integer.parseInt(line.substring(3, 5));
			int froms = Integer.parseInt(line.substring(6, 8));
			int fromms = Integer.parseInt(line.substring(9, 12));
			int toh = Integer.parseInt(line.substring(17, 19));
			int tom = Integer.parseInt(line.substring(20, 22));
			int tos = Integer.parseInt(line.substring(23, 25));
			int toms = Integer.parseInt(line.substring(26, 29));
			int startMs = (fromh * 3600 + fromm * 60 + froms) * 1000 + fromms;
			int endMs = (toh * 3600 + tom * 60 + tos) * 1000 + toms;
			result.setStartMs(startMs);
			result.setEndMs(endMs);

			String s = "";
			// The index lines.size()-i runs from 2 up to the last line. Text lines are joined with
			// newlines, with no trailing one.
			for (int i = lines.size() - 2; i > 0; --i) {
				s = s + lines.get(lines.size() - i);
				if (i > 1) {
					s = s + "\n";
				}
			}
			result.setText(s);
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Only the first byte is examined: 0xFE selects UTF-16BE, 0xFF UTF-16LE, and 0xEF UTF-8, and
	 * the rest of the mark is consumed. Any other byte is pushed back so the reader still sees it.
	 */
	private InputStream detectBom(InputStream is) throws IOException {
		PushbackInputStream in = new PushbackInputStream(is);
		int bits = in.read();
		switch (bits) {
		case 0xfe:
			in.read();
			encoding = "UTF-16BE";
			break;
		case 255:
			in.read();
			encoding = "UTF-16LE";
			break;
			case 0xef:
				in.read();
				in.read();
				encoding = "UTF-8";
				break;
			default:
				in.unread(bits);
		}
		return in;
	}

}
