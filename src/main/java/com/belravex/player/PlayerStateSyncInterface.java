/*
 * Callbacks for reporting playback progress, stop, pause and resume changes, and seeks.
 */
package com.belravex.player;

public interface PlayerStateSyncInterface {
	public enum STATES {
		STOP,
		PAUSE,
		RESUME
	}
	
	public void onProgress(int currentTime);
	public void onStateChanged(STATES currentState);
	public void onSeek(int seekOffset);
}
