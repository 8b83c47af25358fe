/*
 * Holds one parse outcome: page, headers, cue points and one chosen stream for each of the quality
 * types ST, SD, HD and XD. parseJson fills it from the first object of a JSON array, or keeps the
 * raw text in rawMode, and addStream builds a one-segment stream directly. getStream, isStreamP2p,
 * getStreamAvailability and hasNoStream read the four private slots, while urls is the ordered
 * list returned by getUrls and written by toString.
 */
package com.belravex.videoParser.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：该类为解析结果的数据结构。
 */
public class ParsedResult {
	private static final String TAG = "ParsedResultInfo";

	public String       page;
	public HashMap<String, String> headers = null;
	public String       curExt;
	public int          httpAgent;
	public ArrayList<ParsePoint> points = null;
	/**
	 * parseJson appends only the stream chosen per type, while addStream appends on every call.
	 */
	public ArrayList<StreamInfo> urls = null;


	public int isP2P = 0;
	public int moguv = 0;
	public int tencentSdk = 0;
	/**
	 * Set only at the end of parseJson's non-SDK branch when no JSONException was thrown.
	 */
	public boolean parsed = false;
	/**
	 * Must be set before parseJson; the text is then kept in rawJson unparsed and parsed stays
	 * false.
	 */
	public boolean rawMode = false;
	public String  rawJson = null;

	public int    duration = 0;
	public String qqVid;
    public String[] qqBrList = null;


	/**
	 * One slot per type, filled by selectBest during parseJson or replaced by addStream.
	 */
	private StreamInfo stStream = null;
	private StreamInfo sdStream = null;
	private StreamInfo hdStream = null;
	private StreamInfo xdStream = null;


	public ParsedResult() {
		headers = new HashMap<String, String>();
		points = new ArrayList<ParsePoint>();
		urls = new ArrayList<StreamInfo>();
	}

	public ParsedResult parseJson(String json){
		try {
			if (rawMode) {
				rawJson = json;
			} else {
				JSONArray root = new JSONArray(json);
				// Only the first element is read. An empty array or non-array text throws
				// JSONException, which is caught, so nothing is set.
				JSONObject rootObj = root.getJSONObject(0);

				// head
				if (rootObj.has("page")) {
					page = rootObj.getString("page");
				}
				if (rootObj.has("curext")) {
					curExt = rootObj.getString("curext");
				}
				if (rootObj.has("isP2P")) {
					isP2P = rootObj.getInt("isP2P");
				}
				if (rootObj.has("http_agent")) {
					httpAgent = rootObj.getInt("http_agent");
				}
				if (rootObj.has("moguv")) {
					moguv = rootObj.getInt("moguv");
				}

				// In this branch the vid and bitrate-list keys are required; a missing one throws
				// JSONException, caught below, and parsed is never set true here.
				if (rootObj.has("useTencentSDK")) {
					setTencentSdk(rootObj.getInt("useTencentSDK"));
					qqVid = rootObj.getString("qq_vid");

					JSONArray brList = rootObj.getJSONArray("qq_brlist");
                    qqBrList = new String[brList.length()];
					for (int i = 0; i < brList.length(); ++i) {
                        qqBrList[i] = brList.getString(i);
					}
				} else {

					if (rootObj.has("duration")) {
						duration = rootObj.getInt("duration");
					}

					JSONObject head;
					if (rootObj.has("HEAD")) {
						head = rootObj.getJSONObject("HEAD");
						// Each HEAD entry is copied into headers as a string, overwriting an
						// existing key.
						for (Iterator iterator = head.keys(); iterator.hasNext(); ) {
							String key = (String) iterator.next();
							String value = head.getString(key);
							headers.put(key, value);
						}
					}

					if (rootObj.has("points")) {
						JSONArray pts = rootObj.getJSONArray("points");
						for (int i = 0; i < pts.length(); ++i) {
							JSONObject pt = pts.getJSONObject(i);
							ParsePoint pp = new ParsePoint();
							if (pt.has("type")) {
								pp.type = pt.getString("type");
							}
							if (pt.has("time")) {
								pp.time = pt.getInt("time");
							}
							if (pt.has("info")) {
								pp.info = pt.getString("info");
							}
							points.add(pp);
						}
					}

					// Every entry becomes a StreamInfo, but only the one selectBest keeps per type
					// reaches urls. Those are added in the fixed order ST, SD, HD, XD, and entries
					// with any other bittype are dropped.
					if (rootObj.has("urllist")) {
						JSONArray url_array = rootObj.getJSONArray("urllist");
						for (int i = 0; i < url_array.length(); ++i) {
							StreamInfo si = new StreamInfo();
							JSONObject stream_obj = url_array.getJSONObject(i);
							if (stream_obj.has("dulnum")) {
								si.dulNum = stream_obj.getInt("dulnum");
							}
							if (stream_obj.has("bittype")) {
								si.bitType = stream_obj.getString("bittype");
							}
							if (stream_obj.has("duration")) {
								si.duration = stream_obj.getInt("duration");
							}
							if (stream_obj.has("bitrate")) {
								si.bitrate = stream_obj.getInt("bitrate");
							}
							if (stream_obj.has("timeout")) {
								si.timeout = stream_obj.getInt("timeout");
							}
							if (stream_obj.has("size")) {
								si.size = stream_obj.getInt("size");
							}
							if (stream_obj.has("isList")) {
								si.isList = stream_obj.getBoolean("isList");
							}

							if (stream_obj.has("dullist")) {
								JSONArray dul_array = stream_obj.getJSONArray("dullist");
								for (int j = 0; j < dul_array.length(); ++j) {
									VideoSegment vs = new VideoSegment();
									JSONObject seg_obj = dul_array.getJSONObject(j);
									if (seg_obj.has("duration")) {
										vs.duration = seg_obj.getInt("duration");
									}
									if (seg_obj.has("index")) {
										vs.index = seg_obj.getInt("index");
									}
									if (seg_obj.has("url")) {
										vs.url = seg_obj.getString("url");
										if (vs.url.startsWith("cache://")) {
											si.allSegmentsCached = true;
										}
									}
									if (seg_obj.has("size")) {
										vs.size = seg_obj.getInt("size");
									}
									si.addSegment(vs);
								}
							}
							selectBest(si);
						}

						if (stStream != null) urls.add(stStream);
						if (sdStream != null) urls.add(sdStream);
						if (hdStream != null) urls.add(hdStream);
						if (xdStream != null) urls.add(xdStream);
					}
					parsed = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String toString() {
		// Headers form the body of a JSON object with the trailing separator cut; only the fields
		// in the format string below are written, so isP2P, moguv and the SDK fields are left out.
		String header = "";
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			String tempH = String.format("\"%s\":\"%s\", ", entry.getKey(), entry.getValue());
			header += tempH;
		}
		//去掉最后“, ”
		if (header.length() > 2)
			header = header.substring(0, header.length() - 2);

		String point_str = "";
		if (points != null && points.size() > 0) {
			point_str += points.get(0).toString();
			for (int i = 1; i < points.size(); i++) {
				point_str = point_str + "," + points.get(i).toString();
			}
		}

		String url_str = "";
		if (urls != null && urls.size() > 0) {
			url_str += urls.get(0).toString();
			for (int i = 1; i < urls.size(); i++) {
				url_str = url_str + "," + urls.get(i).toString();
			}
		}

		String ret = String.format("[{\"curext\": \"%s\", \"http_agent\": %d, \"duration\": %d, \"page\": \"%s\", \"HEAD\": {%s}, \"points\": [%s], \"urllist\": [%s]}]",
				curExt, httpAgent, duration, page, header, point_str, url_str);

		return ret;
	}

	public ArrayList<ParsePoint> getPoints() {
		return points;
	}

	public String getPage() {
		return page;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public String getCurExt() {
		return curExt;
	}

	public boolean isHttpAgent() {
		return httpAgent > 0;
	}

	public int getTencentSdk() {
        return tencentSdk;
    }

    public void setTencentSdk(int v) {
        this.tencentSdk = v;
    }

    public String[] getQqBrList() {
        return qqBrList;
    }

    public void setQqBrList(String[] qqBrList) {
        this.qqBrList = qqBrList;
    }

    public ArrayList<StreamInfo> getUrls() {
		return urls;
	}

	public StreamInfo getStream(String streamType) {
		StreamInfo si = null;
		// Returns null for an empty slot or for anything but the four exact upper-case names; a
		// null streamType throws NullPointerException.
		if (streamType.equals("ST")) { if (stStream != null) si = stStream; }
		if (streamType.equals("SD")) { if (sdStream != null) si = sdStream; }
		else if (streamType.equals("HD")) { if (hdStream != null) si = hdStream; }
		else if (streamType.equals("XD")){ if (xdStream != null) si = xdStream; }
		return si;
	}

	/**
	 * Reports the slot's allSegmentsCached flag, and false for an empty slot or an unknown type.
	 */
	public boolean isStreamP2p(String streamType){
		boolean p2p = false;
		if (streamType.equals("ST")) { if (stStream != null) p2p = stStream.allSegmentsCached; }
		else if (streamType.equals("SD")) { if (sdStream != null) p2p = sdStream.allSegmentsCached; }
		else if (streamType.equals("HD")) { if (hdStream != null) p2p = hdStream.allSegmentsCached; }
		else if (streamType.equals("XD")){ if (xdStream != null) p2p = xdStream.allSegmentsCached; }
		return p2p;
	}

	/**
	 * If any of the four streams is missing, its entry is false.
	 */
	public Map<String,Boolean> getStreamAvailability() {
		// An entry is also false when the stream exists but its allSegmentsCached flag is false.
		Map<String,Boolean> m = null;
		try {
			m = new HashMap<String, Boolean>();
			m.put("ST", isStreamP2p("ST"));
			m.put("SD", isStreamP2p("SD"));
			m.put("HD", isStreamP2p("HD"));
			m.put("XD", isStreamP2p("XD"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m;
	}

	/**
	 * Replaces the slot for a known type but always appends to urls. Two calls with "SD" leave
	 * both streams in urls, while getStream returns the second. An unknown type is appended
	 * without a slot, and every call sets curExt to flv.
	 */
	public void addStream(String streamType, String streamUrl) {
		StreamInfo si = new StreamInfo();
		VideoSegment seg = new VideoSegment();

		seg.url = streamUrl;
		si.bitType = streamType;
		si.addSegment(seg);

		if (streamType.equals("ST")) { stStream = si; }
		else if (streamType.equals("SD")) { sdStream = si; }
		else if (streamType.equals("HD")) { hdStream = si; }
		else if (streamType.equals("XD")) { xdStream = si; }

		urls.add(si);

		curExt = "flv";
	}

	/**
	 * True unless some slot holds a stream whose allSegmentsCached flag is true. After
	 * addStream("SD", a non-cache URL) it returns true even though urls has one entry.
	 */
	public boolean hasNoStream() {
		boolean stFlag = !isStreamP2p("ST");
		boolean sdFlag = !isStreamP2p("SD");
		boolean hdFlag = !isStreamP2p("HD");
		boolean xdFlag = !isStreamP2p("XD");
		return stFlag && sdFlag && hdFlag && xdFlag;
	}

	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * Keeps the higher bitrate, and ties keep the earlier stream. Example: SD entries at 800 then
	 * 1200 leave the 1200 one, and a later 1200 does not replace it.
	 */
	private void selectBest(StreamInfo si) {
		if (si.bitType.equals("ST")) {
			if (stStream == null || stStream.bitrate < si.bitrate) stStream = si;
		} else if (si.bitType.equals("SD")) {
			if (sdStream == null || sdStream.bitrate < si.bitrate) sdStream = si;
		} else if (si.bitType.equals("HD")) {
			if (hdStream == null || hdStream.bitrate< si.bitrate) hdStream = si;
		} else if (si.bitType.equals("XD")) {
			if (xdStream == null || xdStream.bitrate< si.bitrate) xdStream = si;
		}
	}
}
