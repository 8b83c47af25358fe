/*
 * Mutable global settings read by PlayerManager.init and FfplayLibManager.isReady, such as the
 * agent port and the ffplay bypass.
 */
package com.belravex.player;

import com.belravex.player.core.MediaPlayerType;

public class PlayerConfig {
	public static boolean useLocalAgent = true;
	public static long bufferSize = 0x100000;
	public static int  serverPort = 12581;
	public static MediaPlayerType defaultPlayerType = MediaPlayerType.INSTANCE_FFPLAY;
	public static boolean ffplayBypass = false;
}
