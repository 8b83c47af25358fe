package com.quadarix.server;

import android.content.Context;

import com.belravex.device.DeviceInfo;
import com.belravex.device.DeviceServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a TV box on the LAN, for runs and tests on this machine: the device that the app's
 * TV remote tools find, connect to and control. It is the box named "tv_box" in data.json (name,
 * PIN, port), at this machine's loopback address. The project's own DeviceServer answers the
 * app's UDP search on port 1901 with the box's NOTIFY message; a plain HTTP listener on the box's
 * port answers the app's commands, GET /?Action=ping, event (a key press) and pushplay. The
 * request line is read here as it comes: key presses carry raw JSON in it. Each command is
 * printed on standard output, where a tester sees what the TV would do, and kept in commands().
 * It needs the app's Android host (Robolectric): DeviceServer takes a Context.
 */
public class TvBox implements Runnable {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String name;
    private final DeviceServer ssdp = new DeviceServer();
    private final ServerSocket http;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    public static TvBox start(Context context) throws IOException {
        JsonObject box = new JsonParser().parse(new InputStreamReader(
                TvBox.class.getResourceAsStream("data.json"), UTF8)).getAsJsonObject().getAsJsonObject("tv_box");
        return new TvBox(context, box.get("name").getAsString(), box.get("port").getAsInt());
    }

    private TvBox(Context context, String name, int port) throws IOException {
        this.name = name;
        InetAddress address = InetAddress.getLoopbackAddress();
        http = new ServerSocket();
        http.setReuseAddress(true);
        http.bind(new InetSocketAddress(address, port));
        new Thread(this, "tv-box-http").start();
        DeviceInfo info = new DeviceInfo();
        info.setName(name);
        info.setIp(address.getHostAddress());
        info.setAccessUrl("http://" + address.getHostAddress() + ":" + port + "/?Action=");
        ssdp.start(context, info);
        System.out.println("TV box " + name + ": on at " + info.getAccessUrl());
    }

    /** Turns the box off: it says byebye, stops answering searches and closes its port. */
    public void stop() throws IOException {
        ssdp.stop();
        http.close();
        System.out.println("TV box " + name + ": off");
    }

    /** The commands received so far, as printed: "key <keyName>", "pushplay <parameters>". */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    @Override
    public void run() {
        while (!http.isClosed()) {
            try (Socket connection = http.accept()) {
                answer(connection);
            } catch (IOException e) {
                if (!http.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One request per connection: "GET /?Action=...&... HTTP/1.1", its headers, no body. */
    private void answer(Socket connection) throws IOException {
        InputStream in = connection.getInputStream();
        String requestLine = readLine(in);
        while (!readLine(in).isEmpty()) {
            // headers: none is needed
        }
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "";
        Map<String, String> query = query(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
        String action = query.get("Action");
        String command = null;
        if ("event".equals(action) && "100".equals(query.get("eventType"))) {
            command = "key " + new JsonParser().parse(query.get("params")).getAsJsonObject().get("keyName").getAsString();
        } else if ("pushplay".equals(action)) {
            command = "pushplay pSid=" + query.get("pSid") + " sSid=" + query.get("sSid")
                    + " contentType=" + query.get("contentType") + " position=" + query.get("position");
        }
        if (command != null) {
            commands.add(command);
            System.out.println("TV box " + name + ": " + command);
        }
        boolean known = "ping".equals(action) || command != null;
        byte[] body = (known ? "ok" : "unknown command").getBytes(UTF8);
        OutputStream out = connection.getOutputStream();
        out.write(((known ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
                + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(UTF8));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), UTF8);
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
