/*
 * Fetches an upstream HLS playlist or media segment for a local HTTP request and answers that
 * request. handleRequest dispatches on the RequestInformation type. Playlists are downloaded in
 * full, their entries are rewritten by rewriteM3u8Playlist to point back at proxyBaseUrl, and the
 * result is returned as text. Anything else is streamed through with the upstream headers and
 * status. Both paths open their connection through configureConnection, follow 302 responses by
 * hand, and answer 404 on any non-2xx status or IOException. Segment URLs are put in
 * UrlConfigStore under a hash key, which RequestInformation later resolves back to the real URL.
 */
package com.belravex.agent.core;

import com.belravex.agent.AgentConfig;
import com.belravex.agent.core.M3u8File.M3u8Type;
import com.belravex.agent.util.HttpResponses;
import com.belravex.agent.util.Logger;
import com.belravex.agent.util.NumberUtil;
import com.belravex.agent.util.UrlConfigStore;
import com.belravex.http.ServerResponse;
import com.belravex.security.Security;
import com.zenrevo.utils.FileVerifier;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpStreamProxy {
	/**
	 * Applied to every connection, including each redirect hop, so a chain of redirects can wait
	 * this long once per hop.
	 */
	public final static int CONNECT_TIMEOUT_MS = 15000;
	public final static int READ_TIMEOUT_MS = 30000;
	public final static String CONNECTION_CLOSE = "close";
	private static final String LOG_TAG = "HttpStreamProxy";
	/**
	 * Set before the caller's headers in configureConnection, so a "User-Agent" entry from the
	 * incoming request replaces it.
	 */
	public final static String USER_AGENT = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31";
	/**
	 * Prefix of every rewritten playlist entry; the code appends "&url=" to it directly, so the
	 * base is expected to already carry a query string.
	 */
	private String proxyBaseUrl= null;
	
	
	public HttpStreamProxy(String baseUrl){
		proxyBaseUrl=baseUrl;
	}
	
	/**
	 * Every type other than TYPE_M3U8, including TYPE_UNKNOWN, takes the streaming path.
	 * Exceptions escaping the handlers are printed and swallowed, and in that case nothing is sent
	 * from here.
	 */
	public void handleRequest(RequestInformation requestInformation) {		

		try {
			if(requestInformation.getType() == RequestInformation.ResouceType.TYPE_M3U8) {
				handleM3u8Request(requestInformation);
			} else {
				handleTsRequest(requestInformation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * The fixed headers go first, and any caller header with the same name overwrites them because
	 * setRequestProperty replaces values. Entries with a null name are skipped. This must run
	 * before getResponseCode, because request properties cannot be changed once the connection is
	 * made.
	 */
	private void configureConnection(HttpURLConnection urlConnection, Map<String, String> headers) {
		urlConnection.setRequestProperty("User-Agent", USER_AGENT);
		urlConnection.setRequestProperty("Connection", CONNECTION_CLOSE);
		
		for(Entry<String, String> entry : headers.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			if ((name != null) & (name != "")) {
				urlConnection.setRequestProperty(name, value);
			}
		}
		urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
		urlConnection.setReadTimeout(READ_TIMEOUT_MS);
		Logger.debug(LOG_TAG, "setConnectionProperty printConnectMap");
		logHeaders(urlConnection.getRequestProperties());
	}
	
	private void handleM3u8Request(RequestInformation requestInformation) {
		String originUrl = requestInformation.getUrl();
		String location = originUrl;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;

		// Runs before the connection is opened, so the new HttpsURLConnection picks up the default
		// socket factory that installTrustManager has just replaced.
		if(requestInformation.getUrl().startsWith("https"))
		{
			installTrustManager();
		}
		
		try {
			URL url = new URL(location);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			configureConnection(urlConnection, requestInformation.getHeaders());
			// HttpURLConnection follows same-protocol redirects on its own, so this loop mostly
			// sees 302s it will not follow, such as http to https. Only 302 is handled here; other
			// 3xx codes fall to the non-2xx branch. Each hop updates location, which later sets
			// the base for relative entries.
			while (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				Logger.info(LOG_TAG, "redirect to " + urlConnection.getHeaderField("Location"));
				location = urlConnection.getHeaderField("Location");
				url = new URL(location);
				urlConnection.disconnect();
				urlConnection = (HttpURLConnection)url.openConnection();
				configureConnection(urlConnection, requestInformation.getHeaders());
			}
			int responseCode = urlConnection.getResponseCode();
			Logger.debug(LOG_TAG, "urlConnection.getHeaderFields() printConnectMap");
			logHeaders(urlConnection.getHeaderFields());
			// Accepts 200 through 299; anything else, including an unfollowed 301, is answered as
			// 404.
			if(responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {

				inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				
				// Buffers the whole playlist in memory until read signals end of stream.
				while((len = inputStream.read(buffer)) > 0) {
					bOut.write(buffer, 0, len);
				}
				
				// Decoded as UTF-8 whatever charset the upstream Content-Type declares.
				String m3u8Str = bOut.toString("UTF-8");
				bOut.close();
				// relative entries resolve against the final (redirected) location
				String url_base = getUrlDirectory(location);
				String m3u8Ret = rewriteM3u8Playlist(m3u8Str, proxyBaseUrl, url_base);
				Logger.debug(LOG_TAG, "handleM3u8Request---> m3u8Ret:\r\n" + m3u8Ret);
				// If the rewritten text does not begin with "#EXTM3U", for example an HTML page
				// served with status 200, the answer is 404. Otherwise the upstream content type
				// is passed on with the rewritten body.
				ServerResponse response = m3u8Ret.startsWith("#EXTM3U") ? HttpResponses.createResponse(HttpURLConnection.HTTP_OK, m3u8Ret, urlConnection.getContentType()) 
						: HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_NOT_FOUND, "Get M3u8 Error : IOException!");
				requestInformation.sendResponse(response);
			} else {
				requestInformation.sendResponse(HttpResponses.createHtmlResponse(
						HttpURLConnection.HTTP_NOT_FOUND,
						"Get M3u8 Error : IOException!"));
			}
		} catch (IOException e) {
			e.printStackTrace();
			requestInformation.sendResponse(HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_NOT_FOUND, "Get M3u8 Error : IOException!"));
		}	finally {
			try {
				if(inputStream != null) {
					inputStream.close();
					Logger.debug(LOG_TAG, "handleM3u8Request inputStream.close()");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike the playlist path, the body is not buffered: the upstream stream itself is handed to
	 * the response.
	 */
	private void handleTsRequest(RequestInformation requestInformation) {
		
		String originUrl = requestInformation.getUrl();
		String location = originUrl;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		if(requestInformation.getUrl().startsWith("https"))
		{
			installTrustManager();
		}		
		try {
			URL url = new URL(location);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			configureConnection(urlConnection, requestInformation.getHeaders());
			while (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				Logger.info(LOG_TAG, "redirect to " + urlConnection.getHeaderField("Location"));
				location = urlConnection.getHeaderField("Location");
				url = new URL(location);
				urlConnection.disconnect();
				urlConnection = (HttpURLConnection)url.openConnection();
				configureConnection(urlConnection, requestInformation.getHeaders());
			}
			int responseCode = urlConnection.getResponseCode();
			Logger.debug(LOG_TAG, "urlConnection.getHeaderFields() printConnectMap 1");
			logHeaders(urlConnection.getHeaderFields());
			Logger.debug(LOG_TAG, "urlConnection.getHeaderFields() printConnectMap 2");
			if(responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
				inputStream = urlConnection.getInputStream();
				ServerResponse response = new ServerResponse();
				response.reset();
				
				// Upstream headers are copied before the status and stream are set, onto a
				// response that reset has just emptied.
				HttpResponses.copyHeaders(response, urlConnection);
				
				response.setStatusCode(responseCode);
				response.setStream(inputStream);
				// Passes true as the closeInputStream flag, unlike the playlist path, which uses
				// the one-argument overload.
				requestInformation.sendResponse(response, true);
			} else {
				requestInformation.sendResponse(HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_NOT_FOUND, "Get M3u8 Error : IOException!"));
			}
		} catch (IOException e) {
			e.printStackTrace();
			requestInformation.sendResponse(HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_NOT_FOUND, "Get M3u8 Error : IOException!"));
		} finally {
			// Runs after sendResponse returns, on the success, non-2xx and error paths alike.
			if(urlConnection != null) {
				try {
					urlConnection.disconnect();
					Logger.debug(LOG_TAG, "handleTsRequest urlConnection.disconnect()");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Wraps the platform's default X509 trust manager (a factory initialised with a null KeyStore
	 * uses the default trust store) in one that logs each check and then delegates. It installs
	 * the wrapper as the process-wide default socket factory for every later HttpsURLConnection.
	 * It runs on each https request, replacing the default each time. If the platform manager
	 * cannot be obtained, nothing is changed.
	 */
	private void installTrustManager() {
		final X509TrustManager systemTrustManager;
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// Takes the first manager the factory returns and casts it, so this assumes that entry
			// is an X509TrustManager; a failed cast also lands in the catch and returns.
			systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// logs each check and delegates the validation to the system trust store
		TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
			@Override
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return systemTrustManager.getAcceptedIssuers();
			}
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				Logger.debug(LOG_TAG, "checkClientTrusted");
				systemTrustManager.checkClientTrusted(chain, authType);
			}
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				Logger.debug(LOG_TAG, "checkServerTrusted");
				systemTrustManager.checkServerTrusted(chain, authType);
			}
		}};
	
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs one debug line per header as "name:value1, value2, ". The entry with a null key, which
	 * HttpURLConnection uses for the status line, is logged without the "name:" prefix.
	 */
	private void logHeaders(Map<String, List<String>> headerMap) {
		if(headerMap == null) {
			return;
		}
		Iterator<Entry<String, List<String>>> iterator = headerMap.entrySet().iterator();
		for (int i = 0; i < headerMap.size(); i++) {
			Entry<String, List<String>> entry = iterator.next();
			String key = entry.getKey();
			String value = "";
			if (key != null) {
				value += key + ":";
			}
			Iterator<String> value_iterator = entry.getValue().iterator();
			while (value_iterator.hasNext()) {
				value += value_iterator.next() + ", ";
			}
			Logger.debug(LOG_TAG, value);
		}
	}
	
	/**
	 * Rewrites the playlist line by line. The URI after each #EXT-X-STREAM-INF becomes a proxy URL
	 * carrying the URL-encoded absolute address and curExt=m3u8. The URI after each #EXTINF is
	 * made absolute, given the agent id, passed through Security.GetUrl and hashed. Its URL is
	 * stored in UrlConfigStore, and the line is replaced by a proxy URL carrying only the key and
	 * curExt=ts. All other lines are copied until #EXT-X-ENDLIST, and the lines are joined with
	 * CRLF.
	 */
	private String rewriteM3u8Playlist(String playlist, String proxyBase_url, String location) throws IOException {
		// Checked on the whole text up front, so every segment, including those before the tag,
		// gets preDur and duration when the list is complete.
		boolean bEndlist = playlist.contains("#EXT-X-ENDLIST");
		BufferedReader bufferedReader = new BufferedReader(new StringReader(playlist));
		
		M3u8File file = new M3u8File();
		
		UrlConfigStore.clear();
		
		// 之前各个ts的累计时长
		double sum = 0.0;
		String ts_name;
		
		String line;
		while((line =  bufferedReader.readLine()) != null) {
			if(line.startsWith("#EXT-X-STREAM-INF")) {
				file.setType(M3u8Type.Index);
				file.appendLine(line);
				
				
				line = bufferedReader.readLine();
				// The agent id is appended raw: "&" if the line already has a "?" after its first
				// character, otherwise "?", so "v.m3u8" becomes "v.m3u8?" followed by the id.
				if(AgentConfig.getAgentId().length() > 0)
				{
					if(line.indexOf("?")>0)
					{
						line += "&" + AgentConfig.getAgentId();
					}
					else
					{
						line += "?" + AgentConfig.getAgentId();
					}
				}
				
				if(line != null && !line.equals("") && !line.startsWith("#")) {
					// Because the encoded value starts with "http", RequestInformation uses it as
					// the upstream URL directly, and curExt=m3u8 makes it a playlist request
					// again.
					line = proxyBase_url + "&url=" + URLEncoder.encode(toAbsUrl(line, location), "UTF-8") + "&curExt=m3u8";
					file.appendLine(line);
				}
			} else if(line.startsWith("#EXTINF:")) {
				file.setType(M3u8Type.Url);
				file.appendLine(line);
				
				// token[1] is the text between the first and second colon, for example "9.5," for
				// "#EXTINF:9.5,"; how the trailing comma is handled depends on
				// NumberUtil.parseDouble.
				String[] token = line.split(":");
				double duration = NumberUtil.parseDouble(token[1]);
				line = bufferedReader.readLine();
				if(line != null && !line.equals("") && !line.startsWith("#")) {
					line = toAbsUrl(line, location);
					
					if(AgentConfig.getAgentId().length() > 0)
					{
						if(line.indexOf("?")>0)
						{
							line += "&" + AgentConfig.getAgentId();
						}
						else
						{
							line += "?" + AgentConfig.getAgentId();
						}
					}
					
					String absUrl = Security.GetInstance().GetUrl(line, Security.ALG_MOGUV_CDN);
					
					Logger.debug(LOG_TAG, "modifyRemoteM3u8String: absUrl= " + absUrl);
					
					// absUrl的md5作为唯一标识key
					String url_key = FileVerifier.hash(absUrl);
					
					// With no key, the segment's URI line is not written and sum does not advance;
					// the #EXTINF line already appended stays.
					if(url_key == null || "".equals(url_key))
					{
						continue;
					}
					UrlConfigStore.put(url_key, absUrl);
					Logger.debug(LOG_TAG, "modifyRemoteM3u8String: url_key= " + url_key);
					Logger.debug(LOG_TAG, "modifyRemoteM3u8String: url_value= " + absUrl);
					// For a complete list with durations 10, 10 and 8, the three entries carry
					// preDur=0.0, 10.0 and 20.0, with duration=10.0, 10.0 and 8.0. Open-ended
					// lists carry only the key.
					if (bEndlist) {
						ts_name = proxyBase_url + "&url=" + url_key + "&preDur=" + sum + "&duration=" + duration + "&curExt=ts";
					} else {
						ts_name = proxyBase_url + "&url=" + url_key + "&curExt=ts";
					}
					Logger.debug(LOG_TAG, "modifyRemoteM3u8String: line = " + ts_name);
					// 添加时间累积量
					sum += duration;

					file.appendLine(ts_name);
				}
			} else {
				// Any line containing #EXT-X-ENDLIST is copied and ends the parse, so every line
				// after it is dropped.
				if(line.indexOf("#EXT-X-ENDLIST") != -1)
				{
					file.setEndList(false);
					file.appendLine(line);
					break;
				}
				file.appendLine(line);
			}
		}
		Logger.info(LOG_TAG, "ParserString end =======>");
		return file.toString();
	}
	
    /**
     * Entries starting with "http" are returned unchanged. For an entry starting with "/", the
     * host part is location up to the first "/" at index 8 or later, which skips the "//" of
     * "http:" or "https:", so only scheme and host are kept. Any other relative entry is appended
     * to location, which getUrlDirectory ends with "/". Null or empty input gives "".
     */
    private static String toAbsUrl(String url, String location) {
    	if(url == null || url.equals("")) {
    		return "";
    	}
    	
    	if(!url.startsWith("http")) {
    		String ret = null;
    		if(url.startsWith("/")) {
    			String base = location.substring(0, location.indexOf("/", 8));
    			ret = base + url;
    		} else {
    			ret = location + url;
    		}
    		Logger.info(LOG_TAG, "toAbsUrl url " + url + " location " + location + " ret " + ret);
    		url =  ret;
    	}
    	return url;
    }
    
    /**
     * For an http URL, the query is cut at the first "?" and the rest is cut after the last "/",
     * so a playlist path ending ".../live/index.m3u8?t=1" gives ".../live/". With no "?", the cut
     * is at the last "/" directly. A "/" is appended if the result lacks one.
     */
    private String getUrlDirectory(String originUrl) {
    	if(originUrl == null || originUrl.equals("")) {
    		return "";
    	}
    	String ret = null;
    	
    	int start = 0;
    	if(originUrl.startsWith("http")) {
    		start = originUrl.indexOf("?");
    	}else {
    		start = originUrl.lastIndexOf("/");
		}
    	
    	if(start == -1) {
    		ret = originUrl.substring(0, originUrl.lastIndexOf("/"));
    	} else {
    		String base = originUrl.substring(0, start);
    		ret = base.substring(0, base.lastIndexOf("/"));
    	}
    	if(!ret.endsWith("/")) {
    		ret += "/";
    	}
    	return ret;
    }
}
