/*
 * Wraps the platform MediaPlayer as a PlayerBase that draws into a SurfaceView added to a given
 * FrameLayout. Most public calls check playerState on the caller's thread and then post a message
 * to a Handler on a dedicated HandlerThread, which runs the MediaPlayer calls in message order.
 * The MediaPlayer listeners and the surface callbacks also post to that Handler and report events
 * to the PlayerEventListener, with an optional PlayerCallback told about URL resolution and state
 * changes. playerState is one volatile int shared by all these threads; besides the named
 * constants it uses raw values the code marks as paused (4), stopped (6), released (7) and error
 * (-1). A Timer posts a position query every second, and release or loss of the surface tears
 * everything down through MSG_DESTROY.
 */
package com.belravex.player.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.belravex.player.control.PlayerCallback;
import com.belravex.agent.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class NativeMediaPlayer implements PlayerBase
{
	// Message
	public static final int MSG_PLAY = 1;
	public static final int MSG_PAUSE = 2;
	public static final int MSG_RESUME = 3;
	public static final int MSG_STOP = 4;
	public static final int MSG_DESTROY = 5;
	public static final int MSG_SEEK = 6;
	public static final int MSG_GET_CURRENT_TIME = 7;
	/**
	 * MSG_UNKNOWN has no case in handleMessage, so such a message only reaches the default branch
	 * and is logged.
	 */
	public static final int MSG_UNKNOWN = 10;

	private static final String TAG = "NativeMediaPlayer";

	private SurfaceHolder surfaceHolder = null;
	private MediaPlayer mediaPlayer  = null;
	private FrameLayout containerLayout = null;
	private PlayerEventListener playerCallback = null;
	private PlayerCallback httpAgentCallback = null;
	
	/**
	 * Last display rectangle in container pixels; these stay -1 until a coord reaches the
	 * constructor or setDisplayRect runs, so a first setDisplayRect with real values is not taken
	 * as unchanged.
	 */
	private int regionX = -1;
	private int regionY = -1;
	private int regionWidth = -1;
	private int regionHeight = -1;
	
	/**
	 * Filled by onVideoSizeChanged; both stay 0 until the player reports a size.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	
	/**
	 * Cached position in milliseconds, refreshed on the video thread by MSG_GET_CURRENT_TIME and
	 * by seek completion; stop() resets it to 0 at once.
	 */
	private int currentPosition = 0;
	/**
	 * Stays -1 until onPrepared reads the prepared stream's duration.
	 */
	private long duration = -1;
	/**
	 * Stored by setDisplayMode and applied only in the platform branch of setDisplayRect.
	 */
	private int aspectRatioMode = 0;
	
	// Http Agent Data
	private String currentUrl = null;	
	/**
	 * doStop calls the agent's onStop only while this is true.
	 */
	private boolean agentActive = false;
	/**
	 * Start offset in milliseconds carried by MSG_PLAY; while it is nonzero, onPrepared seeks
	 * instead of starting, and onSeekComplete then starts playback and clears it back to 0.
	 */
	private int pendingSeekPosition = 0;

	/**
	 * True between MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END; playUrl clears it for
	 * each new stream.
	 */
	private boolean buffering = false;
	/**
	 * Set when the start-offset seek completes during buffering, so the start is posted on
	 * BUFFERING_END instead of at once.
	 */
	private boolean pendingResume = false;
	// thread to handle native player
	private HandlerThread videoThread = new HandlerThread("VideoThread");
	/**
	 * Bound to videoThread's looper, so every handled message runs on that one thread in posting
	 * order.
	 */
	private Handler messageHandler = null;
	private Context context;

	// Player State
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	public static final int STATE_PREPARING_ASYNC = 8;
	public static final int STATE_PREPARE_DONE = 9;
	/**
	 * These share the values 8 and 9 with STATE_PREPARING_ASYNC and STATE_PREPARE_DONE, so a check
	 * on playerState cannot tell them apart.
	 */
	public static final int STATE_SEEKING = 8;
	public static final int STATE_SEEK_DONE = 9;
	
	/**
	 * Written by the video thread and the player and surface callbacks, read by caller threads and
	 * the timer, hence volatile.
	 */
	private volatile int playerState = 0;

	// Timer
	private Timer progressTimer;
	private TimerTask progressTimerTask;

	private InfoListener infoListener;
	private ErrorListener errorListener;
	private PreparedListener preparedListener;
	private CompletionListener completionListener;
	private SeekCompleteListener seekCompleteListener;
	private BufferingUpdateListener bufferingUpdateListener;
	private VideoSizeChangedListener videoSizeChangedListener;

	private SurfaceView surfaceView;

	/**
	 * Builds the MediaPlayer, its SurfaceView and the video thread, and starts the progress timer.
	 * The view is added to containerLayout directly, so this must run on a thread allowed to touch
	 * that layout. With a null coord the view fills the container.
	 */
	public NativeMediaPlayer(Context context, FrameLayout containerLayout, PlayerEventListener playerCallback, Rect coord)
	{
		this.context = context;
		this.playerCallback = playerCallback;
		this.containerLayout = containerLayout;

		bufferingUpdateListener = new BufferingUpdateListener();
		completionListener = new CompletionListener();
		errorListener = new ErrorListener();
		infoListener = new InfoListener();
		preparedListener = new PreparedListener();
		seekCompleteListener = new SeekCompleteListener();
        videoSizeChangedListener = new VideoSizeChangedListener();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
		
		surfaceView = new SurfaceView(this.context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if(null != coord)
		{
			this.regionX = coord.left;
			this.regionY = coord.top;
			// Rect edges are taken as inclusive: left 0 and right 1279 give a width of 1280.
			this.regionWidth = coord.right - coord.left + 1;
			this.regionHeight = coord.bottom - coord.top + 1;
			
			layoutParams.leftMargin = regionX;
			layoutParams.topMargin = regionY;
			layoutParams.rightMargin = 0;
			layoutParams.bottomMargin = 0;
			layoutParams.width = regionWidth;
			layoutParams.height = regionHeight;
		}
		containerLayout.addView(surfaceView, layoutParams);
		
		// surfaceCallback is a field initializer, and those run before this constructor body, so
		// it is already set here.
		surfaceView.getHolder().addCallback(surfaceCallback);
		
		// Before API 11 a SurfaceView showing video needs the push-buffers type; later versions
		// set it on their own and ignore this call.
		if (Build.VERSION.SDK_INT < 11) {
			surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
        surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);		
				
		// The thread must be started first, since getLooper returns null for a thread that is not
		// alive.
		videoThread.start();
		messageHandler = new Handler(videoThread.getLooper())
		{
			// Runs on the video thread. arg2 of 1, with an agent callback set, routes the URL
			// through resolveUrl; arg1 is the start offset, stored before prepareAsync so
			// onPrepared can read it. A setup exception is reported as EVENT_ERROR with no bundle
			// and leaves playerState at STATE_IDLE or STATE_PREPARING_ASYNC, depending on which
			// step threw.
			public void doPlay(Message msg) {
				String actionUrl = (String) msg.obj;
				if (null != httpAgentCallback && msg.arg2 == 1) {
					actionUrl = httpAgentCallback.resolveUrl((String) msg.obj);
				}
				Logger.debug(TAG,"MSG_PLAY  action " + actionUrl + " useAgent:" + msg.arg2 + " offset:" + msg.arg1);
				playerState = STATE_IDLE;
				try {
					mediaPlayer.setDataSource(context,Uri.parse(actionUrl));
					playerState = STATE_PREPARING_ASYNC;
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);	
					pendingSeekPosition = msg.arg1;
					mediaPlayer.prepareAsync();
					playerState = STATE_PREPARING;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					playerCallback.onEvent(PlayerEventListener.EVENT_ERROR, null);
				} catch (SecurityException e) {
					e.printStackTrace();
					playerCallback.onEvent(PlayerEventListener.EVENT_ERROR, null);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					playerCallback.onEvent(PlayerEventListener.EVENT_ERROR, null);
				} catch (IOException e) {
					e.printStackTrace();
					playerCallback.onEvent(PlayerEventListener.EVENT_ERROR, null);
				}

			}
			
			// Pauses only from STATE_PLAYING and tells the agent the position in whole seconds:
			// 65432 ms is reported as 65.
			public void doPause(Message msg)
			{
				if(playerState == STATE_PLAYING)
				{
				    mediaPlayer.pause();
				    playerState = 4; // paused
					
					if (httpAgentCallback != null)
					{
						httpAgentCallback.onStateChanged(mediaPlayer.getCurrentPosition() / 1000);
					}
				}
				else
				{
					Logger.debug(TAG,"State Error doMsgPause on " + playerState);
				}
			}
			
			// Starts from prepared, paused (4) or 5, but only once a surface exists. The display
			// is attached each time because doStop detaches it with setDisplay(null). A failing
			// start is only logged and leaves playerState unchanged.
			public void doResume(Message msg)
			{
				if(playerState == STATE_PREPARED || playerState == 4 || playerState == 5)
				{
					try
					{
						if(surfaceHolder != null)
						{
							mediaPlayer.setDisplay(surfaceHolder);
							Logger.debug(TAG,"mMediaPlayer.setDisplay");
							mediaPlayer.setScreenOnWhilePlaying(true);
							mediaPlayer.start();
							playerState = STATE_PLAYING;
							
							if (httpAgentCallback != null)
							{
								httpAgentCallback.onStart();
							}
							playerCallback.onEvent(PlayerEventListener.EVENT_PLAY_START, null);
						}
						else
						{
							Logger.debug(TAG,"mMediaPlayer.start() Error no SerfaceHolder");
						}
					}
					catch(Exception e)
					{
						Logger.debug(TAG,"mMediaPlayer.start() Error " + e.toString());
					}
				}
				else
				{
					Logger.debug(TAG,"State Error doMsgResume on " + playerState);
				}
			}
			
			// Brings any active or errored player back to STATE_IDLE so a new setDataSource is
			// allowed. From idle, stopped, released or any other state it does nothing.
			public void doStop(Message msg)
			{
				try
				{
					if(playerState == STATE_PREPARED || playerState == STATE_PREPARING || playerState == STATE_PLAYING || playerState == 4 || playerState == 5 || playerState == -1)
					{
					    // A player still preparing, or in the error state (-1), is only reset and
					    // never stopped, so stop is called only on a player that has been prepared.
					    if(playerState != STATE_PREPARING && playerState != -1)
					    {
					    	mediaPlayer.stop();
					    	playerState = 6; // stopped
					    }				    
					    mediaPlayer.reset();
					    mediaPlayer.setDisplay(null);
					    playerState = STATE_IDLE;
						
						if (httpAgentCallback != null)
						{
							if(agentActive)
								httpAgentCallback.onStop();

						}
					}
				}
				catch(IllegalArgumentException e)
				{
					Logger.debug(TAG,"mMediaPlayer.reset() Error");
				}
			}

			public void doSeek(Message msg)
			{
				if(playerState == STATE_PREPARED || playerState == STATE_PLAYING || playerState == 4 || playerState == 5)
				{
					try
					{
						mediaPlayer.seekTo(msg.arg1);
					}
					catch(Exception e)
					{
						Logger.debug(TAG,"mMediaPlayer.seekTo() Error");
					}
				}
				else
				{
					Logger.debug(TAG,"State Error doMsgSeek on " + playerState);
				}
			}
			
			// Queued messages are dropped first so none run against the released player; messages
			// posted later find mediaPlayer null in handleMessage and are only logged. Listeners
			// are cleared before release so no callback reaches this object afterwards. quit only
			// stops the looper after this message, so the rest of the method still runs.
			public void doDestroy(Message msg)
			{
				messageHandler.removeCallbacksAndMessages(null);
				doStop(msg);
				try
				{
					videoThread.quit();
					mediaPlayer.setOnBufferingUpdateListener(null);
					mediaPlayer.setOnCompletionListener(null);
					mediaPlayer.setOnErrorListener(null );
					mediaPlayer.setOnInfoListener(null);
					mediaPlayer.setOnPreparedListener(null);
					mediaPlayer.setOnSeekCompleteListener(null);
					mediaPlayer.setOnVideoSizeChangedListener(null);
					// Views may be touched only on the UI thread, so the surface is removed there.
					final FrameLayout container = containerLayout;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							container.removeView(surfaceView);
						}
					});
					// setDisplayRect reads containerLayout, so it may not be called once destroy
					// has run.
					NativeMediaPlayer.this.containerLayout = null;
					mediaPlayer.release();
				}
				catch (IllegalArgumentException e)
				{
					Logger.debug(TAG,"mMediaPlayer.release() Error");
				}
				catch (UnsupportedOperationException e)
				{
					Logger.info(TAG,"sVideoThread stop Error");
				}
				finally
				{
					// In finally, so the player counts as released (7) even when a step above
					// throws.
					mediaPlayer = null;
					playerState = 7; // released
					currentUrl = null;
				}
			}
			
			// Reads the position only in states 2, 3 and 4 (above STATE_PREPARING and below 5); in
			// any other state the cached value is kept.
			public void doGetCurrentTime(Message msg)
			{
				try
				{
					if(null != mediaPlayer)
					{
						if(playerState > STATE_PREPARING && playerState < 5)
							currentPosition = mediaPlayer.getCurrentPosition();
					}
				}
				catch(Exception e)
				{
					Logger.debug(TAG,"mMediaPlayer.getCurrentPosition() Error");
				}					


			}
			
			// Once doDestroy has nulled mediaPlayer, every message, including late timer queries,
			// is logged and dropped here.
			@Override
			public final void handleMessage(Message msg)
			{
				if(mediaPlayer == null)
				{
					Logger.info(TAG,"invalid  action ");
				}
				else
				{
					switch(msg.what)
					{
					case MSG_PLAY:
						Logger.info(TAG,"MSG_PLAY  action ");
						doPlay(msg);
						break;
					case MSG_PAUSE:
						Logger.info(TAG,"MSG_PAUSE  action ");
						doPause(msg);
						break;
					case MSG_RESUME:
						Logger.info(TAG,"MSG_RESUME  action ");
						doResume(msg);
						break;
					case MSG_STOP:
						Logger.info(TAG,"MSG_STOP  action ");
						doStop(msg);
						break;
					case MSG_DESTROY:
						Logger.info(TAG,"MSG_DESTORY  action ");
						doDestroy(msg);
						Logger.debug(TAG,"MSG_DESTORY  action Over");
						break;
					case MSG_SEEK:
						Logger.info(TAG,"MSG_SEEK  action ");
						doSeek(msg);
						break;
					case MSG_GET_CURRENT_TIME:
						Logger.info(TAG,"MSG_GET_CURRENT_TIME  action " + currentPosition + " " + playerState);
						doGetCurrentTime(msg);
						break;
					default:
						Logger.info(TAG,"unknown  action ");
						break;
					}
				}
			}
		};
		
		// start timer to notify getCurrentTime
		progressTimer = new Timer();
		// Runs on the Timer thread every 1000 ms after a 1000 ms delay. It reports currentPosition
		// as it stands, which holds the result of the previous query, because the query posted
		// just above runs later on the video thread.
		progressTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				msg.what = MSG_GET_CURRENT_TIME;
				messageHandler.sendMessage(msg);
				
				if(playerState == STATE_PLAYING)
				{
					Bundle b = new Bundle();
					b.putInt("time", currentPosition);
					
					playerCallback.onEvent(PlayerEventListener.CODE_600, b);
				}
			}
		};
		
		// The timer first fires after this, so it never sees an unset state.
		playerState = STATE_IDLE;
		progressTimer.schedule(progressTimerTask, 1000, 1000);
	}
	
	
	/**
	 * The timer is cancelled first so no more queries are posted; the teardown itself runs later
	 * on the video thread. A second call finds mediaPlayer null there and is only logged, or its
	 * message is dropped once the thread has quit.
	 */
	@Override
	public void release(boolean keepLastframe)
	{
		if(null != progressTimer)
			progressTimer.cancel();		
		Message msg = new Message();
		msg.what = MSG_DESTROY;
		messageHandler.sendMessage(msg);		
	}
	
	/**
	 * Null or empty URLs are ignored. A player not in STATE_IDLE gets MSG_STOP first; since
	 * messages run in order, that stop finishes before the play. The position is cast to int
	 * milliseconds: 90000 makes the player seek to 1:30 once prepared, and 0 starts straight away.
	 */
	@Override
	public void playUrl(String playUrl, boolean useAgent, long position)
	{
		if(null == playUrl || playUrl.length() == 0)
			return;
		
		if(playerState != STATE_IDLE)
		{
			Logger.debug(TAG,"State Error setDataSourceAndPlay on " + playerState);
			{
				Message msg = new Message();
				msg.what = MSG_STOP;
				messageHandler.sendMessage(msg);
			}
		}

		buffering = false;
		
		Message msg = new Message();
		msg.what = MSG_PLAY;
		msg.arg1 = (int)position;
		msg.arg2 = useAgent==true?1:0;
		msg.obj = playUrl;
		messageHandler.sendMessage(msg);
	}
	
	/**
	 * Only a paused (4) player is resumed here; the first start after prepare is posted by the
	 * listeners and surfaceCreated.
	 */
	@Override
	public void resume()
	{
		if(playerState == 4)
		{
			Message msg = new Message();
			msg.what = MSG_RESUME;
			messageHandler.sendMessage(msg);
		}
		else
		{
			Logger.debug(TAG,"State Error resume on "  + playerState);
		}

	}
	
	/**
	 * Checked here and again in doPause, since the state can change before the message runs.
	 */
	@Override
	public void pause()
	{
		if(playerState == STATE_PLAYING)
		{
			Message msg = new Message();
			msg.what = MSG_PAUSE;
			messageHandler.sendMessage(msg);
		}
		else
		{
			Logger.debug(TAG,"State Error pause on "  + playerState);
		}

	}

	/**
	 * Pending stops are removed first, so quick repeated calls collapse into one. In the error
	 * state (-1) this method does nothing, while doStop still resets an errored player when
	 * playUrl posts a stop.
	 */
	@Override
	public void stop()
	{

		// -1 marks the error state
		if(playerState != -1)
		{
			currentPosition = 0;
			Logger.debug(TAG,"stop on "  + playerState);
			messageHandler.removeMessages(MSG_STOP);
			Message msg = new Message();
			msg.what = MSG_STOP;
			messageHandler.sendMessage(msg);
		}
		else
		{
			Logger.debug(TAG,"State Error stop on "  + playerState);
		}

	}

	/**
	 * Also true when prepared or paused, not only while frames are playing.
	 */
	@Override
	public boolean isPlaying()
	{
		if (null != mediaPlayer
				&& (playerState == STATE_PREPARED
				|| playerState == STATE_PLAYING
				|| playerState == 4))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public long getPosition()
	{
		return currentPosition;
	}

	/**
	 * Allowed in the same states doSeek accepts and silently ignored otherwise; msec is cast to
	 * int milliseconds.
	 */
	@Override
	public void seekTo(long msec)
	{
		if(playerState == STATE_PREPARED
				|| playerState == STATE_PLAYING
				|| playerState == 4
				|| playerState == 5)
		{
			Message msg = new Message();
			msg.what = MSG_SEEK;
			msg.arg1 = (int)msec;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public long getDuration()
	{
		return duration;
	}

	/**
	 * Only stores the mode; it takes effect on the next changed setDisplayRect call, and only on
	 * the platform matched there.
	 */
	@Override
	public void setDisplayMode(int mode,boolean isFull)
	{
		aspectRatioMode = mode;
	}
	@Override
	public int getDisplayMode() {
		return aspectRatioMode;
	}

	
	/**
	 * Goes by playerState alone: true in states 2, 3, 4 and 5, whatever the buffering field holds.
	 */
	@Override
	public boolean isBuffering() {
		boolean isIt=false;
		if (playerState == STATE_PREPARED
				|| playerState == STATE_PLAYING
				|| playerState == 4
				|| playerState == 5)
			isIt = true;
		
    return isIt;
	}

	@Override
	public MediaPlayerType getPlayerType() {
		
		return MediaPlayerType.INSTANCE_SYS;
	}
	
	/**
	 * Finishes the start-offset flow: after the first seek it refreshes the position, then starts
	 * playback and reports prepared and play start, or defers the start through pendingResume
	 * while buffering. Seeks made with pendingSeekPosition at 0 only refresh the position.
	 */
	private class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
	{
		@Override
		public void onSeekComplete(MediaPlayer mp)
		{			
			Logger.info(TAG,"onSeekComplete: mPlayerState = " + playerState);
			
			if(null != mp)
				currentPosition = mp.getCurrentPosition();
			
			if(pendingSeekPosition != 0)
			{
				if(surfaceHolder != null)
				{
					if (buffering) {
						pendingResume = true;
					}else {
						Message msg = new Message();
						msg.what = MSG_RESUME;
						messageHandler.sendMessage(msg);
						
						playerCallback.onEvent(PlayerEventListener.EVENT_PREPARED, null);
						playerCallback.onEvent(PlayerEventListener.EVENT_PLAY_START, null);
					}
					
				}
				else
				{
					Logger.info(TAG,"onSeekComplete: mSurfaceHolder is null ");
				}
				
				// Cleared even without a surface; surfaceCreated posts the start later because
				// playerState is still STATE_PREPARED.
				pendingSeekPosition = 0;
			}
			
		}
	}
	
	/**
	 * Runs when prepareAsync finishes and decides how playback begins.
	 */
	private class PreparedListener implements MediaPlayer.OnPreparedListener
	{
		@Override
		public void onPrepared(MediaPlayer mp)
		{
			Logger.info(TAG,"onPrepared mPlayerState = " + playerState );
			playerState = STATE_PREPARED;
			
			duration = mp.getDuration();
			
			// With an offset, playback waits for the seek; with no surface yet, surfaceCreated
			// starts it, so EVENT_PREPARED is sent here only on the direct path.
			if(pendingSeekPosition != 0)
			{
				Logger.info(TAG,"onPrepared will seekto");
				Message msg = new Message();
				msg.what = MSG_SEEK;
				msg.arg1 = pendingSeekPosition;
				messageHandler.sendMessage(msg);
			}
			else if(surfaceHolder != null)
			{
				Message msg = new Message();
				msg.what = MSG_RESUME;
				messageHandler.sendMessage(msg);
				
				playerCallback.onEvent(PlayerEventListener.EVENT_PREPARED, null);
			}
			else
			{
				Logger.info(TAG,"onPrepared mSurfaceHolder is null");
			}
		}
	}

	// Listener
	private class ErrorListener implements MediaPlayer.OnErrorListener
	{

		/**
		 * Moves the player to -1, which most calls then refuse until playUrl's stop resets it.
		 * Returning true marks the error as handled, so the MediaPlayer does not go on to call
		 * OnCompletion.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			playerState = -1;
			Logger.info(TAG,"onError what=" + what + " extra=" + extra);
			
			Bundle b = new Bundle();
			b.putInt("type", PlayerEventListener.ERROR_CODE_304302);
			b.putInt("what", what);
			b.putInt("extra", extra);
			// Joins the error code, what and extra with underscores into one string for the
			// listener.
			b.putString("BIString", String.valueOf(PlayerEventListener.ERROR_CODE_304302) + "_" + what+"_"+extra);
			// ignore -38 error
			
			if(-38!=what)
			playerCallback.onEvent(PlayerEventListener.EVENT_ERROR, b);
			
			return true;
		}
		
	}
	
	/**
	 * The same bundle is built for every info event but passed only with buffering and
	 * not-seekable events. Returning false leaves the info unhandled for the MediaPlayer.
	 */
	private class InfoListener implements MediaPlayer.OnInfoListener
	{
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra)
		{
			Logger.info(TAG, "onInfo what=" + what + " extra=" + extra);
					
		
			Bundle b = new Bundle();
			b.putInt("type", PlayerEventListener.ERROR_CODE_304302);
			b.putInt("what", what);
			b.putInt("extra", extra);
			b.putString("BIString", String.valueOf(PlayerEventListener.ERROR_CODE_304302) + "_" + what+"_"+extra);
			
			
			
			switch(what)
			{
				case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				// Routine information: playback goes on, so it is not reported as an error.
				Logger.debug(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
				break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					buffering = true;
					playerCallback.onEvent(PlayerEventListener.EVENT_BUFFERING_START, b);
					break;
				// The deferred start is posted before the events, and prepared and play start are
				// reported at the end of every buffering pause, not only the first.
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					buffering = false;				
					if(pendingResume) {
						pendingResume = false;
						Message msg = new Message();
						msg.what = MSG_RESUME;
						messageHandler.sendMessage(msg);
					}
					playerCallback.onEvent(PlayerEventListener.EVENT_BUFFERING_END, b);
					playerCallback.onEvent(PlayerEventListener.EVENT_PREPARED, b);
					playerCallback.onEvent(PlayerEventListener.EVENT_PLAY_START, b);
					break;
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				Logger.debug(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				playerCallback.onEvent(PlayerEventListener.EVENT_CODE_111 ,b);
				break;
			default:
				Logger.debug(TAG, "default what " + what + " " + extra);
			}
			return false;
		}
	}
	
	/**
	 * playerState is left as it was, so after completion the timer keeps reporting the position if
	 * it was STATE_PLAYING.
	 */
	private class CompletionListener implements MediaPlayer.OnCompletionListener
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			Logger.info(TAG,"onCompletion");
			playerCallback.onEvent(PlayerEventListener.EVENT_COMPLETION, null);
		}
	}

	private class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener
	{
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent)
		{
				// 100 percent is not forwarded; only partial progress is reported.
				if(percent < 100)
				{
					Bundle b = new Bundle();
					b.putInt("percent", percent);
					playerCallback.onEvent(PlayerEventListener.EVENT_BUFFER_PERCENT, b);
				}
			
		}		
	}

	/**
	 * Fixes the surface buffer to the new video size and asks the view to lay out and redraw.
	 */
	private class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener
	{
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width,
				int height)
		{
			Logger.info(TAG,"onVideoSizeChanged" + width + " " + height);
			videoWidth = width;
			videoHeight = height;

			surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);			
			surfaceView.requestLayout();
			surfaceView.invalidate();
		}
		

	}
	

	/**
	 * Keeps surfaceHolder in step with the SurfaceView's surface.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height)
		{
			Logger.info(TAG,"surfaceChanged" + width + " " + height + " " + format );

			if(null != mediaPlayer)
			{
				;
			}
			
			// Uses the video size when isPlaying holds and both video dimensions are known, and
			// otherwise the size the view reported.
			if(null != mediaPlayer && null != holder && isPlaying() && mediaPlayer.getVideoHeight() > 0 && mediaPlayer.getVideoWidth() > 0)
			{
				holder.setFixedSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
			}
			else
			{
				holder.setFixedSize(width, height);
			}

			
			// Reattaches the display only for a valid surface, so a resized or recreated surface
			// keeps showing video.
			if(null != mediaPlayer && holder != null && holder.getSurface().isValid())
			{
				mediaPlayer.setDisplay(holder);
			}
		}

		// If the player was prepared while waiting for a surface, this is what starts playback.
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			Logger.info(TAG,"surfaceCreated");
			surfaceHolder = holder;
			
			if(playerState == STATE_PREPARED)
			{
				Message msg = new Message();
				msg.what = MSG_RESUME;
				messageHandler.sendMessage(msg);
			}
		}

		// Losing the surface tears down the whole player through release, so a new
		// NativeMediaPlayer is needed to play again.
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			Logger.info(TAG,"surfaceDestroyed");
			release(false);
			surfaceHolder = null;
		}
	};

	/**
	 * Joins lines with no separator, so a file holding "a" and "b" on two lines gives "ab".
	 */
	public static String readFile(File f) throws FileNotFoundException, IOException 
	{
		BufferedReader reader = new BufferedReader(new FileReader(f));
		StringBuilder sb = new StringBuilder();

		while (true)
		{
			String line = reader.readLine();
			if (line == null)
				break;

			sb.append(line);
		}
		
		reader.close();
		return sb.toString();
	}
	
	/**
	 * Reads /proc/cpuinfo on every call; any read failure counts as no match.
	 */
	private static boolean cpuInfoContains(String search) {
		try {
			File f = new File("/proc/cpuinfo");
			String cpuinfoString = readFile(f);
			if (cpuinfoString != null && cpuinfoString.contains(search)) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	

	/**
	 * Maps mode 0 to 3, 2 to 2, 3 to 1 and any other mode to 0, writes the interface token, a
	 * command number and that value into a request parcel, and sends it through invoke. Failures,
	 * java.lang.Error included, are only printed.
	 */
	private void applyAspectRatio(int mode) {
		
		int aspectRatioValue = 0;
		
		switch(mode)
		{
			case 0:
				aspectRatioValue = 3;
				break;
			case 2:
				aspectRatioValue = 2;
				break;
			case 3:
				aspectRatioValue = 1;
				break;
			
			default:
				break;
		}
		
		try
		{
			Parcel request = Parcel.obtain();
			request.writeInterfaceToken("android.media.IMediaPlayer");
			request.writeInt(26);
			request.writeInt(aspectRatioValue);

			Parcel reply = Parcel.obtain();
			invoke(request, reply);
			request.recycle();
			reply.recycle();
		}
		catch(java.lang.Error e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up MediaPlayer.invoke(Parcel, Parcel) by reflection on each call and returns its
	 * result; -1 comes back when the method is missing, the player is released or the call throws.
	 */
	public int invoke(Parcel request, Parcel reply) {
		Method mt;
		try {
			mt = MediaPlayer.class.getMethod("invoke", Parcel.class, Parcel.class);
			if (mediaPlayer != null) {
				int result = (Integer) mt.invoke(mediaPlayer, request, reply);
				Logger.debug(TAG,"invoke " + result);
				return result;
			}
			 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return -1;
	}

	/**
	 * Skips a rectangle equal to the last one. A size equal to the container's becomes -1, which
	 * is MATCH_PARENT, so the view follows later container resizes, for example 1920 by 1080 in a
	 * 1920 by 1080 container. The region fields keep the values as passed, so repeating the same
	 * call is still seen as unchanged. This changes view layout, so it belongs on the UI thread.
	 */
	@Override
	public void setDisplayRect(int x, int y, int width, int height)
	{
		Logger.debug(TAG, "setVideoRegion x" + x + " y " + y + " w " + width + " h " + height);
		if(regionX == x
			&& regionY == y
			&& regionWidth == width
			&& regionHeight == height)
		{
			Logger.debug(TAG, "setVideoRegion same return");
			return;
		}
		
		regionX = x;
		regionY = y;
		regionWidth = width;
		regionHeight = height;
		
		FrameLayout.LayoutParams layoutParams =	(FrameLayout.LayoutParams) surfaceView.getLayoutParams();

		if(width == this.containerLayout.getWidth() && height == this.containerLayout.getHeight())
		{
			height = -1;
			width = -1;
		}
		
		layoutParams.width = width;
		layoutParams.height = height;			
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		
		surfaceView.setLayoutParams(layoutParams);
		
		// Workaround for godbox aspect ratio
		if(cpuInfoContains("godbox"))
		{
			Logger.debug(TAG, "set aspectratio for godbox platform");
			applyAspectRatio(aspectRatioMode);
			surfaceView.invalidate();
		}
	}

	/**
	 * True only for the paused value 4.
	 */
	@Override
	public boolean isPaused() {
		
		return (playerState==4);
	}
	/**
	 * The agent callback is read on the video thread by doPlay, doPause, doResume and doStop.
	 */
	@Override
	public void setOptions(PlayerCallback callback) {
		Logger.debug(TAG,"setHttpAgentCallback " + callback);
		this.httpAgentCallback = callback;
		
	}
	/**
	 * 0 until onVideoSizeChanged reports a size.
	 */
	@Override
	public int getVideoWidth() {
		return videoWidth;
	}
	@Override
	public int getVideoHeight() {
		return videoHeight;
	}
	
}
