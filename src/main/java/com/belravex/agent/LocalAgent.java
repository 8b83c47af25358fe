/*
 * Runs a loopback HTTP server for media urls. A caller creates a task id, optionally sets headers,
 * then calls startTask, which stores a copy of those headers under the id and returns a local url
 * carrying the id and the encoded target. One accept thread hands each connection to its own
 * thread. That thread reads the request, looks up the task's headers by id and passes the request
 * to the file or stream proxy. The task map, pending headers and task counter are guarded by the
 * instance lock.
 */
package com.belravex.agent;

import com.belravex.agent.core.HttpStreamProxy;
import com.belravex.agent.core.LocalFileProxy;
import com.belravex.agent.core.RequestInformation;
import com.belravex.agent.util.HttpResponses;
import com.belravex.agent.util.Logger;
import com.belravex.http.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Local HTTP proxy on 127.0.0.1 that the players open instead of the remote url. Each task is
 * served at http://127.0.0.1:port/?id=taskId&url=...: remote m3u8 playlists are rewritten and
 * their segments fetched with the task's headers by HttpStreamProxy, local files are served by
 * LocalFileProxy.
 */
public class LocalAgent {
	private static final String TAG = "LocalAgent";
	/**
	 * The single shared instance, created lazily under the class lock by getInstance.
	 */
	private static LocalAgent instance = null;

	/**
	 * Volatile so isRunning sees the socket from any thread; it is null before start and after a
	 * failed bind.
	 */
	private volatile ServerSocket serverSocket = null;
	private int port = 0;
	/**
	 * Counter that gives each task id a rising prefix; it is only touched inside synchronized
	 * createTask.
	 */
	private int lastTaskId = 0;
	private final Map<String, Map<String, String>> taskHeaders = new HashMap<String, Map<String, String>>();
	private final SecureRandom random = new SecureRandom();
	/**
	 * Set by setHeaders, then consumed and cleared by the next startTask, so each header set
	 * applies to one task only.
	 */
	private Map<String, String> pendingHeaders = null;

	private LocalAgent() {
	}

	public static synchronized LocalAgent getInstance() {
		if (instance == null) {
			instance = new LocalAgent();
		}
		return instance;
	}

	public boolean isRunning() {
		return serverSocket != null && !serverSocket.isClosed();
	}

	/**
	 * Listens on the port of the loopback address; connections are served on threads of their own.
	 */
	public synchronized void start(int port) {
		// A second start while already listening is ignored, even when a different port is asked
		// for.
		if (isRunning()) {
			return;
		}
		try {
			serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			this.port = port;
		} catch (IOException e) {
			Logger.error(TAG, "can not listen on port " + port + ": " + e);
			serverSocket = null;
			return;
		}
		// The accept loop captures this socket rather than the field, so it ends when this
		// particular socket closes.
		final ServerSocket server = serverSocket;
		new Thread("agent_accept") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread("agent_request") {
							@Override
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						// Failures after the socket is closed are not logged; the loop condition
						// then ends the thread.
						if (!server.isClosed()) {
							Logger.error(TAG, "accept failed: " + e);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Remote http(s) urls and local file paths go through the agent while it runs.
	 */
	public boolean canHandle(String url) {
		return isRunning() && url != null
				&& (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("/"));
	}

	public synchronized String createTask(String url) {
		// Example: the third task gets "3-" followed by 32 hex digits from newToken's 16 random
		// bytes.
		String taskId = ++lastTaskId + "-" + newToken();
		Logger.debug(TAG, "createTask " + taskId + " " + url);
		return taskId;
	}

	/**
	 * Headers sent upstream for the task started next.
	 */
	public synchronized void setHeaders(Map<String, String> headers) {
		pendingHeaders = headers;
	}

	/**
	 * Returns the local url that plays url through the agent. curExt names the stream type
	 * ("m3u8" or another extension); null lets the url's ending decide.
	 */
	public synchronized String startTask(String taskId, String url, String curExt) {
		// Copies the pending headers so later changes by the caller don't reach the stored task.
		// With none set, the task still gets an empty map, and a non-null map is what serve checks
		// to accept an id.
		taskHeaders.put(taskId, pendingHeaders != null ? new HashMap<String, String>(pendingHeaders)
				: new HashMap<String, String>());
		pendingHeaders = null;
		String localUrl;
		try {
			localUrl = getBaseUrl(taskId) + "&url=" + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on Java, so this fallback, which returns the original url
			// without the agent, is not expected to run.
			return url;
		}
		if (curExt != null && curExt.length() > 0) {
			// curExt is appended without encoding.
			localUrl += "&curExt=" + curExt;
		}
		Logger.info(TAG, "startTask " + taskId + " -> " + localUrl);
		return localUrl;
	}

	/**
	 * The player reports its state (the position in seconds on pause).
	 */
	public void notifyState(String taskId, int state) {
		// This only logs; the state does not change how tasks are served.
		Logger.debug(TAG, "task " + taskId + " state " + state);
	}

	public void resume(String taskId) {
		Logger.debug(TAG, "task " + taskId + " resumed");
	}

	private String getBaseUrl(String taskId) {
		return "http://127.0.0.1:" + port + "/?id=" + taskId;
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Two lowercase hex digits per byte; the mask turns each signed byte into a value from
			// 0 to 255.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private void serve(Socket socket) {
		try {
			// A connection that sends no request line is closed without any response.
			HttpRequest request = HttpRequest.read(socket.getInputStream(), socket.getOutputStream());
			if (request == null) {
				return;
			}
			// getParam returns "" for a missing id, which is never an id made by createTask, so
			// such requests get the 404 page.
			String taskId = request.getParam("id");
			Map<String, String> headers;
			synchronized (this) {
				headers = taskHeaders.get(taskId);
			}
			if (headers == null) {
				request.sendResponse(HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_NOT_FOUND,
						HttpResponses.NOT_FOUND_PAGE));
				return;
			}
			// A url starting with / is treated as a local file; anything else goes to the stream
			// proxy. Each proxy gets this task's base url.
			RequestInformation info = new RequestInformation(request, headers);
			if (info.getUrl() == null || info.getUrl().length() == 0) {
				request.sendResponse(HttpResponses.createHtmlResponse(HttpURLConnection.HTTP_NOT_FOUND,
						HttpResponses.NOT_FOUND_PAGE));
			} else if (info.getUrl().startsWith("/")) {
				new LocalFileProxy(getBaseUrl(taskId)).handleRequest(info);
			} else {
				new HttpStreamProxy(getBaseUrl(taskId)).handleRequest(info);
			}
		} catch (IOException e) {
			Logger.error(TAG, "request failed: " + e);
		} finally {
			try {
				// The socket is closed after every request, so each connection serves exactly one
				// request.
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
