/*
 * Implements LibManager with no library behind it: name, folder and version name all return
 * "Dummy", numbers return 0, isReady is always false, and the update and listener methods do
 * nothing.
 */
package com.belravex.libs;

import java.util.ArrayList;

public class DummyLibManager implements LibManager {
	private static String dummyName = "Dummy";

	@Override
	public String getName() {
		return DummyLibManager.dummyName;
	}

	@Override
	public ArrayList<String> getLibFiles() {
		// Null, not an empty list, so callers must check before iterating.
		return null;
	}

	@Override
	public String getLibDir() {
		return DummyLibManager.dummyName;
	}

	@Override
	public int getRevision() {
		return 0;
	}

	@Override
	public String getVersionName() {
		return DummyLibManager.dummyName;
	}

	@Override
	public int getVersionCode() {
		return 0;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void startUpdate() {
		
	}

	@Override
	public void setListener(LibStatusListener listener) {
		
	}

	@Override
	public void cancelUpdate() {
		
	}

	@Override
	public void useTestServer() {
		
	}
}
