/*
 * Builds a fixed HTTP-style byebye notice once, with CRLF-ended header lines; it is not JSON, so
 * isAliveMessage rejects it.
 */
package com.belravex.ssdp;

public class SsdpByebyeMessage {
	final static String HOST_HEADER = "Host: 239.255.255.250:1901";

	String message = "";
	
	public SsdpByebyeMessage(){
		StringBuilder builder = new StringBuilder();
		builder.append("NOTIFY * HTTP/1.1").append('\r').append('\n');
		builder.append("Host: 239.255.255.250:1900").append('\r').append('\n');
		builder.append("Nt: upnp:rootdevice").append('\r').append('\n');
		builder.append("Nts: ssdp:byebye").append('\r').append('\n');
		builder.append("Usn: uuid:abcdefg::upnp:rootdevice").append('\r').append('\n');
		// The empty line ends the header block.
		builder.append('\r').append('\n');

		message = builder.toString();
	}

	@Override
	public String toString() {
		return message;
	}
	
}
