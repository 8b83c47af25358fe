/*
 * Returns the shared FfplayLibManager for any LibTypes value; libType is never read.
 */
package com.belravex.libs;

import android.content.Context;

public class LibManagerFactory {
	public static final String TAG = "LibManagerFactory";
	
	public enum LibTypes {
		LIB_CYBERPLAYER
	}
	
	public static LibManager getLibManager(Context context, LibTypes libType) {
		// every library type is served by the ffplay library manager
		return FfplayLibManager.getInstance(context);
	}
}
