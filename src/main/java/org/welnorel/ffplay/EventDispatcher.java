package org.welnorel.ffplay;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * {@code EventDispatcher} dispatches player events to all registered handlers.
 */
public class EventDispatcher {

	/**
	 * These share the int space of Message.what with the LibFfplay MSG_* codes. For example, 100
	 * and 200 reach its handler as MSG_ERROR and MSG_INFO.
	 */
	public static final int STATE_EVENT_BASE = 100;
	public static final int EVENT_101 = 101;
	public static final int EVENT_102 = 102;

	public static final int EVENT_200 = 200;
	public static final int EVENT_201 = 201;
	public static final int EVENT_202 = 202;
	public static final int EVENT_203 = 203;
	public static final int EVENT_204 = 204;

	public static final int EVENT_256 = 256;
	public static final int EVENT_257 = 257;
	public static final int EVENT_262 = 262; 
	
	private static EventDispatcher instance = null;
	private ArrayList<Handler> handlers = new ArrayList<Handler>();
	
	/**
	 * Default constructor
	 */
	EventDispatcher(){		
		super();
	}

	/**
	 * Lazily created, without synchronization.
	 */
	public static EventDispatcher getInstance()
	{
		if (instance == null)
		{ instance = new EventDispatcher(); }
		return instance;
	}
	
	/**
	 * Add a user handler class in the broadcast list
	 */
	public void addHandler(Handler handler) {
		// Duplicates are ignored, so a handler added twice still receives each event once.
		if (!this.handlers.contains(handler)) {
			this.handlers.add(handler);
		}
	}
	
	/**
	 * Remove a user handler class from the broadcast list
	 */
	public void removeHandler(Handler handler) {
		// Removing a handler that is not registered does nothing.
		this.handlers.remove(handler);
	}
	
	/**
	 * Broadcast the event to all user handler class
	 */
	public void broadcast(int eventFlag, int arg1, int arg2) {
		for(int i = 0; i < this.handlers.size(); i++) {
		    // A fresh Message per handler is needed: a Message that is already queued cannot be
		    // sent again.
		    Message msg     = Message.obtain();
		    msg.what        = eventFlag;
		    msg.arg1 = arg1; msg.arg2 = arg2;
	        handlers.get(i).sendMessage(msg);
		}
	}
	
	/**
	 * Broadcast the subtitle text to all user handler class
	 */	
	public void broadcastSubtitle(int mode, String text) {
		for(int i = 0; i < this.handlers.size(); i++) {
		    Message msg = Message.obtain();
		    msg.what = LibFfplay.MSG_TIMED_TEXT;
		    msg.arg1 = mode;
		    msg.obj = text;
	        handlers.get(i).sendMessage(msg);
		}
	}	
};
