package com.quadarix.moredevice.ssdp;

import android.util.Log;

import com.quadarix.moredevice.bean.DeviceItem;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import android.support.annotation.WorkerThread;

public class SsdpClient {
    private static final String TAG = SsdpClient.class.getSimpleName();
    private static final String NOTIFY_HEADER = "NOTIFY";
    private static final String KEY_NAME = "deviceName";
    private static final String KEY_ACCESS_URL = "deviceAccessUrl";
    private static final String MULTICAST_ADDRESS = "239.255.255.250";
    private static final String BROADCAST_ADDRESS = "255.255.255.255";

    private static final int SSDP_PORT = 1901;

    private MulticastSocket socket;

    private InetAddress multicastGroup;
    private InetAddress broadcastAddress;

    public SsdpClient() {
        try {
            socket = new MulticastSocket(SSDP_PORT);
            multicastGroup = InetAddress.getByName(MULTICAST_ADDRESS);
            broadcastAddress = InetAddress.getByName(BROADCAST_ADDRESS);

            socket.joinGroup(multicastGroup);
            // The argument is a disable flag, so false keeps loopback on, and this host's own
            // multicasts can be received.
            socket.setLoopbackMode(false);
            socket.setTimeToLive(255);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public void send(String msg) {
        try {
            byte[] data = msg.getBytes();
            // Packets go to the broadcast address, not the multicast group; getBytes uses the
            // platform default charset.
            DatagramPacket packet = new DatagramPacket(data, data.length, broadcastAddress, SSDP_PORT);
            socket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public DeviceItem receive() throws Exception {
        // Datagrams longer than 512 bytes are cut to the buffer size.
        byte[] buffer = new byte[512];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        String res = new String(packet.getData(), 0, packet.getLength());
        String ip = packet.getAddress().toString().substring(1);
        if (isNotifyMessage(res)) return parseDevice(res, ip);
        return null;
    }

    private boolean isNotifyMessage(String res) {
        // These are plain substring checks on the whole payload. The same text is later parsed as
        // JSON, so that JSON must itself contain the word NOTIFY.
        return res != null && res.contains(NOTIFY_HEADER)
                && res.contains(KEY_NAME)
                && res.contains(KEY_ACCESS_URL);
    }

    private DeviceItem parseDevice(String res, String ip) {
        Log.i(TAG, "response: " + res);
        Log.i(TAG, "sourceIp: " + ip);
        DeviceItem device = DeviceItem.fromJson(res);
        if (device == null) return null;
        if (!ip.equals(device.getIp())) {
            device.setIp(ip);
            String accessUrl = device.getAccessUrl();
            if (accessUrl == null) return null;
            int portStart = accessUrl.lastIndexOf(":") + 1;
            int portEnd = accessUrl.lastIndexOf("/?Action");
            // A missing "/?Action" makes portEnd -1, which drops the packet.
            if (portEnd < portStart) return null;
            // accessUrl -> http://ip:port/?Action=
            device.setAccessUrl(String.format("http://%s:%s/?Action=", ip,
                    accessUrl.substring(portStart, portEnd)));
        }
        return device;
    }

    public void close() {
        if (socket != null) {
            try {
                // Leaving the group can fail on its own; close still runs afterwards.
                socket.leaveGroup(multicastGroup);
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket.close();
        }
    }

    public boolean isClosed() {
        // A socket that was never created counts as closed.
        return socket != null ? socket.isClosed() : true;
    }

}
