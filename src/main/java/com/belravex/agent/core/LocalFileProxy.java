/*
 * Serves local HLS playlists and segment files over the agent's HTTP server, using each request's
 * URL directly as a file path. handleRequest picks the branch from the request type. A playlist is
 * read fully into memory, and every segment URI after an #EXTINF tag is rewritten to point back at
 * baseUrl, carrying its absolute path and timing as query parameters; the text is then sent with
 * status 200. Any other request streams the file's bytes with a length header, and an IOException
 * in either branch, such as a missing file, answers 404.
 */
package com.belravex.agent.core;

import com.belravex.agent.util.HttpResponses;
import com.belravex.agent.util.Logger;
import com.belravex.agent.util.NumberUtil;
import com.belravex.http.ServerResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LocalFileProxy {
	
	private final static String  TAG = "NativeFileProxy";
	private String baseUrl = null;
	public LocalFileProxy(String url) {
		baseUrl = url;
	}
	
	/**
	 * Copies every line unchanged except the line after each #EXTINF tag; the duration is the text
	 * after the tag's first colon, parsed by NumberUtil.
	 */
	private String rewriteM3u8(String input, String prefix, String folder) throws IOException {
		Logger.debug(TAG, "prefix: " + prefix);
		Logger.debug(TAG, "folder: " + folder);
		BufferedReader reader = new BufferedReader(new StringReader(input));
		String line = null;
		M3u8File m3u8File = new M3u8File();
		double preDur = 0.0D;
		double dur = 0.0D;
		while((line = reader.readLine()) != null){
			if(line.startsWith("#EXTINF:")){
				m3u8File.appendLine(line);
				String[] items = line.split(":");				
				dur = NumberUtil.parseDouble(items[1]);
				String urlLine = reader.readLine();
				// A line read here that is empty or starts with # is consumed without being
				// copied, and preDur does not advance for it.
				if (urlLine!= null && !urlLine.equals("") && !urlLine.startsWith("#")) {
					// Parameters are joined to prefix with '&' only, so prefix must supply any
					// '?'; the folder and file name are URL-encoded as UTF-8.
					String newLine = prefix + 
						   "&url=" + URLEncoder.encode(folder + urlLine, "UTF-8") + 
						   "&preDur=" + preDur + 
						   "&duration=" + dur + 
						   "&curExt=ts";
					// preDur is the start offset of the next rewritten segment: with durations 4.0
					// and 6.0, the first gets preDur=0.0 and the second preDur=4.0.
					preDur += dur;
					m3u8File.appendLine(newLine);		
				}				
			}
			else{
				m3u8File.appendLine(line);
			}
		}
		
		return m3u8File.toString();
	}
	private void handleM3u8Request(RequestInformation request){		
		FileInputStream in = null;	
		try {			
			String filePath = request.getUrl();			
			File file = new File(filePath); 
			in  = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream();  
	        byte[] buffer = new byte[1024];  
	        int len = 0;  
	        while((len = in.read(buffer)) > 0){  
	            os.write(buffer, 0, len);  
	        }         
			String input = os.toString("UTF-8");
			os.close();
			
			// Keeps the playlist's directory with its trailing slash so relative names resolve
			// beside it: /sdcard/v/index.m3u8 gives /sdcard/v/, and a path without '/' gives an
			// empty folder.
			String folder = filePath.substring(0, filePath.lastIndexOf('/') + 1);		
			String data = rewriteM3u8(input, baseUrl, folder);
			ServerResponse response = HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_OK, data);
	
			request.sendResponse(response);			
						
		} catch (IOException e) {			
			ServerResponse response = HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_NOT_FOUND, "Get M3u8 Error : IOException!");
			request.sendResponse(response);			
		} finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
			}			
		}		
	}
	
	private void handleTsRequest(RequestInformation request){		
		FileInputStream in = null;	
		try {			
			String filePath = request.getUrl();			
			File file = new File(filePath); 
			in  = new FileInputStream(file);		
			// The length is read from the file before streaming and sent as the content length.
			long len = file.length();
			
			ServerResponse response = new ServerResponse();
			response.reset();
			Map<String, String> headers = new HashMap<String, String>();
			headers.put(org.apache.http.protocol.HTTP.CONTENT_LEN, len + "");
			headers.put("Server", "Tengine");
			headers.put("Connection", "close");
			headers.put("Content-Type", "application/octet-stream");
			headers.put("Accept-Ranges", "bytes");
			HttpResponses.copyHeadersFromMap(response, headers);			
			response.setStatusCode(HttpURLConnection.HTTP_OK);
			
			// The finally block closes this stream once sendResponse returns.
			response.setStream(in);		
			request.sendResponse(response);			
						
		} catch (IOException e) {			
			ServerResponse response = HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_NOT_FOUND, "Get M3u8 Error : IOException!");
			request.sendResponse(response);			
		} finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
			}			
		}		
	}
	
	public void handleRequest(RequestInformation request) {
		// Every type other than TYPE_M3U8 goes to the segment branch.
		if(request.getType() == RequestInformation.ResouceType.TYPE_M3U8) {
			Logger.info(TAG, "handleM3u8Request " + request.getUrl());
			handleM3u8Request(request);
		} else {
			Logger.info(TAG, "handleTsRequest " + request.getUrl());
			handleTsRequest(request);
		}
									
	}

}
