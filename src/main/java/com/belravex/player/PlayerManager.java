/*
 * Static entry point for the player: creates AbsMoreTvPlayer instances and holds process-wide
 * settings, namely the chosen player type, the state-sync listener and the ffplay ready flag. init
 * runs once and starts two threads: one stores FfplayLibManager's availability check in the flag,
 * and the other starts the local agent. The flag is filled asynchronously, so it may still read
 * false right after init returns.
 */
package com.belravex.player;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.belravex.agent.LocalAgent;
import com.belravex.agent.util.Logger;
import com.belravex.libs.FfplayLibManager;
import com.belravex.player.MoreTvPlayer.PlayerTypes;
import com.belravex.player.core.AbsMoreTvPlayer;
import com.belravex.player.core.MediaPlayerType;
import com.belravex.player.core.PlayerEventListener;
import com.belravex.security.Security;

public class PlayerManager {
	private static boolean initialized = false;
	private static PlayerStateSyncInterface stateSyncListener = null;
	/**
	 * Also read and cleared by FfplayLibManager.isReady, which deletes the local library files
	 * whenever it finds this true.
	 */
	public static boolean ffplayLibReady = false;
	private static Context appContext = null;
	private static PlayerTypes playerType = PlayerTypes.NATIVE_PLAYER;

	public static MoreTvPlayer createPlayer(PlayerTypes type, Context context, FrameLayout frameLayout, PlayerEventListener listener, Rect screenRect) {
		return new AbsMoreTvPlayer(type, context, frameLayout, listener, screenRect);
	}

	public static MoreTvPlayer createSohuPlayer(Context context, FrameLayout frameLayout, PlayerEventListener listener, Rect screenRect) {
		return new AbsMoreTvPlayer(PlayerTypes.SOHU_ONLY_PLAYER, context, frameLayout, listener, screenRect);
	}
	
	public static void setNativePlayer(boolean nativePlayer) {
		if(nativePlayer) {
			playerType = PlayerTypes.NATIVE_PLAYER;
		} else {
			playerType = PlayerTypes.THRID_PARTY_PLAYER;
		}
	}
	public static PlayerTypes getPlayerType() {
		return playerType;
	}
	
	public static void setStateSyncListener(PlayerStateSyncInterface listener) {
		stateSyncListener = listener;
	}
	
	public static PlayerStateSyncInterface getStateSyncListener() {
		return stateSyncListener;
	}

	public static boolean isFfplayLibReady() {
		return ffplayLibReady;
	}

	public static void setFfplayLibReady(boolean s) {
		ffplayLibReady = s;
	}

	public static void init(Context context) {
		// Later calls return here, keeping the context from the first call.
		if (initialized) {
			return;
		}
		initialized = true;
		appContext = context;

		// The check runs only when ffplay is the default player and not bypassed.
		if (PlayerConfig.defaultPlayerType == MediaPlayerType.INSTANCE_FFPLAY && !PlayerConfig.ffplayBypass) {
			new Thread() {
				@Override
				public void run() {
					ffplayLibReady = FfplayLibManager.getInstance(appContext).checkUpdate();
				}
			}.start();
		}
		new Thread("agent_Thread") {
			@Override
			public void run() {
				if (PlayerConfig.useLocalAgent) {
					Logger.info("agent", "server not start background & use local agent");

					// Starts the agent on PlayerConfig.serverPort only if it is not already
					// running.
					if(!LocalAgent.getInstance().isRunning()) {
						Logger.info("agent", "Agent start");
						LocalAgent.getInstance().start(PlayerConfig.serverPort);
					}
				}
			}
		}.start();
	}

	/**
	 * Initializes the security module before setting the user ID on it.
	 */
	public static void initSecurity(Context context, String userId) {
		Security.GetInstance().InitModule(context, Security.MORETV);
		Security.GetInstance().SetUserID(userId);
	}
}
