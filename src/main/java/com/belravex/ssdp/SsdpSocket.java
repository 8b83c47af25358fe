/*
 * Wraps a multicast socket bound to port 1901 and joined to group 239.255.255.250. It sends
 * strings to the group and receives them through a single 1024-byte buffer. Field initialisers run
 * before the constructor body, so the socket is already bound when joinGroup runs.
 */
package com.belravex.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class SsdpSocket{
	private static final String TAG = "SSDPSocket";
	
	private static final int BUFFER_SIZE = 1024;
	byte[] buffer = new byte[BUFFER_SIZE];
	
	DatagramPacket packet = null;
    MulticastSocket socket = new MulticastSocket(1901);
    InetAddress group = InetAddress.getByName("239.255.255.250");

	public SsdpSocket() throws IOException {
		socket.joinGroup(group);
		// The parameter means "disable", so false asks to keep loopback on, and this host may
		// receive its own packets; TTL 255 is the maximum.
		socket.setLoopbackMode(false);
		socket.setTimeToLive(255);
	}
	
	public void send(String msg) throws IOException{
		byte[] data = msg.getBytes();
		DatagramPacket p = new DatagramPacket(data, data.length, group, 1901);
        socket.send(p);  //调用 ：send（））方法发送包
	}
	
	public DatagramPacket receive() throws IOException{
		packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		return packet;
	}
	
	public String receiveString() throws IOException{
		// Every call reuses the shared buffer; a datagram longer than 1024 bytes is cut to that
		// size, and bytes are decoded with the platform charset.
		packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet); //对于服务器监听状态，实际是每收到一个packet重新new一个
        String rlt = new String(packet.getData(), 0, packet.getLength()); //异常顺接出来，不进入

		return rlt;
	}
	
	public void close(){
		if(socket != null){
			try {
				// Closing makes any receive blocked on another thread throw an IOException, which
				// DeviceClient and DeviceServer rely on to end their loops.
				socket.leaveGroup(group);
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket.close();  //单独调用是sokect.close（），只是关闭了一个udp广播socket，不影响tcp的 所以接受端收到io异常

		}
	}
}
