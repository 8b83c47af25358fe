/*
 * Plays a URL with the platform MediaPlayer onto a SurfaceView that it adds to a given
 * FrameLayout, and reports progress and state as PlayerEventListener events. Most public methods
 * only pass requests to a PlayerCommandHelper, whose ControlHandler does the load, cancel, play,
 * pause, seek, time update and shutdown work on the MediaPlayer. The listener inner classes react
 * to MediaPlayer callbacks and share playerState and the flag fields with that handler. A load
 * needs a surface: a load made before surfaceCreated only records pendingUrl, which surfaceCreated
 * then replays, and surfaceDestroyed stops playback and keeps the position for the next load. A
 * Timer asks for a time update every second, and release stops it before shutdown is requested.
 */
package com.belravex.player.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.belravex.player.control.PlayerCallback;
import com.belravex.player.control.PlayerCommandHelper;
import com.belravex.agent.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * playerState is a plain int: 0 after creation or a reset, -1 after an error or a failed cancel,
 * and otherwise one of the STATE_ constants.
 */
public class SysMediaPlayer implements PlayerBase{
	
	/**
	 * Lock that guards surfaceHolder between load and the surface callbacks. load sets pendingUrl
	 * before it checks the holder under this lock, and surfaceCreated sets the holder before it
	 * reads pendingUrl, so a load either finds the surface or leaves a URL for surfaceCreated to
	 * replay.
	 */
	private static final String SYNC_TAG = "SystemMediaPlayerSync";
	
	private class BufferingListener implements OnBufferingUpdateListener {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Percent updates are forwarded only between MEDIA_INFO_BUFFERING_START and END, which
			// set and clear the buffering flag.
			if (buffering) {
				Bundle extra = new Bundle();
				extra.putInt("percent", percent);
				callback.onEvent(PlayerEventListener.EVENT_BUFFER_PERCENT, extra);
			}
		}
	}

	private class CompletionListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Logger.info(LOG_TAG, "onCompletion");
			// No completion is reported after an error (-1) or after cancel set stopRequested, so
			// a stop is not taken for the end of the stream.
			if(playerState == -1 || stopRequested){
				Logger.debug(LOG_TAG, "skip onCompletion");
				return;
			}
			playerState = STATE_COMPLETED;
			callback.onEvent(PlayerEventListener.EVENT_COMPLETION, null);
		}
	}

	private class ErrorListener implements OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Logger.info(LOG_TAG, "onError what=" + what + " extra=" + extra);
			// A second error while already in the error state is swallowed. Returning true marks
			// the error as handled, so MediaPlayer does not go on to call the completion listener.
			if(playerState == -1){
				return true;
			}
			
			playerState = -1;
			// lastPosition is kept only when the error arrives during playback.
			if (mp.isPlaying()) {
				lastPosition = mp.getCurrentPosition();
			}
			
			// Errors caused by a requested stop are recorded in playerState but not reported.
			if(stopRequested){
				return true;
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("type", PlayerEventListener.ERROR_CODE_304302);
			bundle.putInt("what", what);
			bundle.putInt("extra", extra);
			// BIString joins the code, what and extra with underscores; for example what=100 and
			// extra=0 give the code's value followed by "_100_0".
			bundle.putString("BIString", PlayerEventListener.ERROR_CODE_304302 + "_"
					+ what + "_" + extra);
			
			// A dead media server needs a new MediaPlayer instance, which renewMediaPlayer builds,
			// leaving state 0. Unknown errors with extra MIN_VALUE and IO errors reset the same
			// instance to state 0 so a later load can set a source again. Any other error leaves
			// playerState at -1.
			if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what) {
				bundle.putInt("media_error_server_idle", what);
				renewMediaPlayer();
			} else if ((MediaPlayer.MEDIA_ERROR_UNKNOWN == what)
					&& (Integer.MIN_VALUE == extra)) {
				mediaPlayer.reset();
				playerState = 0;
			} else if (MediaPlayer.MEDIA_ERROR_IO == what) {
				mediaPlayer.reset();
				playerState = 0;
			}
			
			// error -38 is not reported to the callback
			if(what != -38){
				callback.onEvent(PlayerEventListener.EVENT_ERROR,
						bundle);
			}
			return true;
		}
	}

	private class InfoListener implements OnInfoListener {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
				case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
					// Routine information: playback goes on, so it is not reported as an error.
					Logger.debug(LOG_TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
					break;
					
				case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
					Logger.debug(LOG_TAG, "MEDIA_INFO_BAD_INTERLEAVING");
					break;
					
				case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
					Logger.debug(LOG_TAG, "MEDIA_INFO_NOT_SEEKABLE");
					// A stream that cannot seek is reported as EVENT_CODE_111 without extras.
					callback.onEvent(PlayerEventListener.EVENT_CODE_111,
							null);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					Logger.debug(LOG_TAG, "MEDIA_INFO_BUFFERING_START");
					// While this flag is set, percent updates are forwarded and onPrepared holds
					// back its start events.
					buffering = true;
					callback.onEvent(PlayerEventListener.EVENT_BUFFERING_START, null);
					
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					Logger.debug(LOG_TAG, "MEDIA_INFO_BUFFERING_END");
					buffering = false;
					callback.onEvent(PlayerEventListener.EVENT_BUFFERING_END, null);
					// onPrepared arrived while buffering, so its start events (EVENT_PREPARED, then
					// EVENT_PLAY_START) were held back and are sent here.
					if (startAfterBuffering){
						callback.onEvent(PlayerEventListener.EVENT_PREPARED, null);
						callback.onEvent(PlayerEventListener.EVENT_PLAY_START, null);
						startAfterBuffering = false;
					}
					break;
				default:
					Logger.debug(LOG_TAG, "default what" + what + " " + extra);
			}

			// false is returned for every info code, so none is consumed here.
			return false;
		}
	}

	private class PreparedListener implements OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Logger.debug(LOG_TAG, "onPrepared mSeekWhenPrepared "
					+ seekWhenPrepared + " mStartWhenPrepared "+startWhenPrepared);
			playerState = STATE_PREPARED;
			// Preparation finished during buffering: EVENT_PREPARED is deferred to
			// MEDIA_INFO_BUFFERING_END.
			if (buffering){
				startAfterBuffering = true;
			}else{
				callback.onEvent(PlayerEventListener.EVENT_PREPARED, null);
			}
			// An offset that load or seek stored before preparation is applied now and cleared; 0
			// means no pending seek.
			if(seekWhenPrepared != 0){
				mediaPlayer.seekTo(seekWhenPrepared);
				seekWhenPrepared = 0;
			}

			//获取视频宽高
			if (mp.getVideoWidth()>0&&mp.getVideoHeight()>0){
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
			}
			
			// CODE_500 is sent on every prepare, even when the size is still unknown;
			// VideoSizeListener sends it again when a real size arrives.
			callback.onEvent(PlayerEventListener.CODE_500, null);
			Logger.debug(LOG_TAG, "onPrepared video size: "+videoWidth+"/"+videoHeight);
			
			try{
				// Playback starts only if a surface exists and the auto-start was not cancelled.
				// Without a surface the state stays PREPARED, and surfaceCreated is what resumes
				// playback.
				if(surfaceHolder != null){		
					Logger.debug(LOG_TAG, "no height width : "+ startAfterBuffering);
					mediaPlayer.setDisplay(surfaceHolder);
					mediaPlayer.setScreenOnWhilePlaying(true);
					// startWhenPrepared is false when a pause arrived during preparation; the
					// state then stays PREPARED and a later play() starts it.
					if (!startWhenPrepared) return;
					mediaPlayer.start();
					playerState = STATE_PLAYING;
					Logger.debug(LOG_TAG, "no height width : "+ startAfterBuffering);
					// When the start events were held back for buffering, MEDIA_INFO_BUFFERING_END
					// sends EVENT_PLAY_START instead.
					if (!startAfterBuffering){
						callback.onEvent(PlayerEventListener.EVENT_PLAY_START, null);
					}
				}
			}catch(Exception e){
				// Any failure while attaching or starting leaves the player PREPARED, so play() or
				// a new surface can retry.
				Logger.debug(LOG_TAG," onPrepared Exception: "+playerState);
				playerState = STATE_PREPARED;
			}				
		}
		
	}

	private class SeekListener implements OnSeekCompleteListener {
	
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Logger.info(LOG_TAG, "onSeekComplete: mPlayerState = " + playerState);
			// Playback is started again after a seek when auto-start is still wanted and the
			// player is prepared or playing; this also covers the seek issued from onPrepared.
			if(startWhenPrepared && (playerState == STATE_PREPARED || playerState == STATE_PLAYING)){
				mediaPlayer.start();
			}
		}
	}

	private class VideoSizeListener implements OnVideoSizeChangedListener {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Logger.info(LOG_TAG, "onVideoSizeChanged" + width + " " + height);
			// Zero sizes and repeated sizes are ignored. This avoids relayouts and duplicate CODE_500
			// events.
			if ((videoWidth != width || videoHeight != height) && height > 0 && width>0) {
				videoWidth = width;
				videoHeight = height;
				surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
				surfaceView.requestLayout();
				callback.onEvent(PlayerEventListener.CODE_500, null);
			}
		}
	}
	
	private class ControlHandler implements PlayerCommandHelper.CommandReceiver {

		@Override
		public void load(String url, boolean useAgent, long offset) {
			// Any current stream is cancelled first, so only one source is ever being prepared.
			cancel();
			try {						
				// The millisecond offset is narrowed to int. It is stored before the surface check
				// so a replay from surfaceCreated resumes at that offset.
				seekWhenPrepared = (int) offset;
				pendingUseAgent = useAgent;
				pendingUrl = url;
				synchronized (SYNC_TAG) {
					Logger.debug(LOG_TAG, "playUrlInternal SYNC_STRING");
					// Without a surface, only the pending URL, agent flag and offset are kept;
					// surfaceCreated passes them to playUrl later.
					if(surfaceHolder == null){
						Logger.debug(LOG_TAG, "playUrlInternal SYNC_STRING return");
						return;
					}
				}
				Logger.debug(LOG_TAG, "playUrlInternal SYNC_STRING end");
				
				// The URL is resolved only when an agent callback is set and useAgent is true.
				// pendingUrl keeps the unresolved URL, so every replay resolves it again.
				if(agentCallback != null && useAgent){				
					url = agentCallback.resolveUrl(url);
				}				
				
				Logger.debug(LOG_TAG, "doSetDataSourceAndPlay " + url + " useAgent:"+ useAgent + " offset:"+offset);
							
				// Per-stream fields are reset: duration -1 means unknown, and zero sizes make the
				// first reported size count as a change.
				startWhenPrepared = true;
				buffering = false;
				startAfterBuffering = false;
				lastPosition = 0;
				duration = -1;
				videoWidth = 0;
				videoHeight = 0;

				if (mediaPlayer != null) {
					// reset puts the MediaPlayer back in the idle state that setDataSource
					// requires.
					mediaPlayer.reset();
					playerState = 0;

					mediaPlayer.setDataSource(context, Uri.parse(url));
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// prepareAsync returns at once; the work continues in onPrepared or onError.
					mediaPlayer.prepareAsync();
					playerState = STATE_PREPARING;
					// stopRequested is cleared only after the new source has been queued, so
					// callbacks from the cancelled stream stay suppressed until then.
					stopRequested = false;
				}
				
				Logger.debug(LOG_TAG, "play url end ");
				
		} catch (IllegalArgumentException e) {
				e.printStackTrace();
				callback.onEvent(109, null);
			} catch (SecurityException e) {
				e.printStackTrace();
				callback.onEvent(109, null);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				callback.onEvent(109, null);
			} catch (IOException e) {
				e.printStackTrace();
				callback.onEvent(109, null);
			}
		}

		@Override
		public void cancel() {
			if (mediaPlayer != null) {
				Logger.debug(LOG_TAG, "stop called in state " + playerState);
				
				try {
					// Only states where the MediaPlayer holds a source are torn down; in 0, -1 and
					// DESTROYED nothing is called.
					if (playerState == STATE_PREPARED || playerState == STATE_PREPARING
							|| playerState == STATE_PLAYING || playerState == STATE_PAUSED
							||playerState == STATE_COMPLETED) {
						stopRequested = true;
						// While preparing, only reset is called; in the other listed states stop
						// comes first.
						if (playerState != STATE_PREPARING) {
							mediaPlayer.stop();
						}
						
						mediaPlayer.reset();
						playerState = 0;
							// The agent hears onStop only if the last load asked for it.
							if (agentCallback != null && pendingUseAgent) {
								agentCallback.onStop();
							}
						}
					
				} catch (IllegalStateException e) {
					e.printStackTrace();
					// A failed teardown leaves playerState at -1, so the later state checks treat
					// the player as in error.
					playerState = -1;
				} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
						playerState = -1;
				}
			
				Logger.debug(LOG_TAG, "stop end in state " + playerState);
			}
		}

		@Override
		public void play() {
			if (mediaPlayer != null) {
				Logger.debug(LOG_TAG, "play called in state " + playerState);
				// From paused, prepared or completed, playback starts at once. In any other state
				// only startWhenPrepared is set, so onPrepared starts it.
				if (playerState == STATE_PAUSED || playerState == STATE_PREPARED
						||playerState == STATE_COMPLETED) {
					mediaPlayer.start();
					playerState = STATE_PLAYING;
					if(agentCallback != null){
						agentCallback.onStart();
					}
				} else {
					startWhenPrepared = true;
				}
			}
		}

		@Override
		public void pause() {
			if (mediaPlayer != null) {
				Logger.debug(LOG_TAG, "pause called in state " + playerState);
				// A pause during preparation clears startWhenPrepared instead, which stops
				// onPrepared from starting and makes isPaused return true.
				if (playerState != STATE_PAUSED) {
					if (playerState == STATE_PLAYING || playerState == STATE_COMPLETED) {
						mediaPlayer.pause();

						playerState = STATE_PAUSED;
						if(agentCallback != null){
							// The agent gets the position in whole seconds; for example 83500 ms
							// becomes 83.
							agentCallback.onStateChanged(mediaPlayer.getCurrentPosition()/1000);
						}
					} else {
						startWhenPrepared = false;
					}
				}
			}
		}
		
		@Override
		public void updateTime() {		
			Logger.debug(LOG_TAG, "doGetTime " + currentPosition);
			try {
				// Reads happen only in PREPARED, PLAYING and PAUSED (states 2 to 4). Outside them
				// the last values are kept.
				if ((mediaPlayer != null) && (playerState > STATE_PREPARING)
						&& (playerState < STATE_COMPLETED)) {
					currentPosition = mediaPlayer.getCurrentPosition();
					duration = mediaPlayer.getDuration();
				}
			} catch (Exception e) {
				Logger.debug(LOG_TAG, "mMediaPlayer.getCurrentPosition() Error");
			}
		}

		@Override
		public void seek(long offset) {
			if (mediaPlayer != null) {
				Logger.debug(LOG_TAG, "setTime called in state " + playerState);
				// In a playable state the seek runs now; otherwise the offset waits for
				// onPrepared.
				if (playerState == STATE_PREPARED || playerState == STATE_PLAYING
						|| playerState == STATE_PAUSED||playerState == STATE_COMPLETED) {
					Logger.info(LOG_TAG, "do seek to " + offset);
					mediaPlayer.seekTo((int) offset);
					// currentPosition is set to the target at once, so getPosition shows it before
					// the next timer tick.
					currentPosition = offset;
				} else {
					seekWhenPrepared = (int) offset;
				}
			}
		}

		@Override
		public void shutdown() {
			if (mediaPlayer != null) {
				Logger.debug(LOG_TAG, "destroyInternal");
				try {
					mediaPlayer.release();
				} catch (IllegalArgumentException e) {
					Logger.debug(LOG_TAG, "mMediaPlayer.release() Error");
				} finally {
					// The finally block clears the reference and sets DESTROYED even if release
					// throws. Clearing pendingUrl keeps surfaceCreated from replaying a load.
					mediaPlayer = null;
					playerState = STATE_DESTROYED;
					pendingUrl = null;
				}
				Logger.debug(LOG_TAG, "destroyInternal end");
			}
		}
	
}
	
	/**
	 * Aspect modes read by applyAspectMode; any other value, STRETCH included, maps to index 0
	 * there.
	 */
	private static final int ASPECT_ORIGINAL = 0;
	private static final int ASPECT_STRETCH = 1;
	private static final int ASPECT_FILL = 2;
	private static final int ASPECT_16_9 = 3;

	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_COMPLETED = 5;
	public static final int STATE_SEEKING = 6;
	public static final int STATE_DESTROYED = 7;
	public static final int STATE_BUFFERING = 8;
	public static final int STATE_STOPPED = 9;
	public static final int STATE_UNKNOWN = 10;

	private static final String LOG_TAG = "SysMediaPlayer";
	private FrameLayout container;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder = null;
	private Context context;
	private MediaPlayer mediaPlayer = null;
	/**
	 * volatile because the Timer thread reads it while callbacks and commands write it.
	 */
	private volatile int playerState;
	private boolean startWhenPrepared;
	/**
	 * Pending seek in ms, applied in onPrepared and replayed by surfaceCreated; 0 means none.
	 */
	private int seekWhenPrepared;
	/**
	 * -1 until updateTime reads a real duration.
	 */
	private long duration;
	private long currentPosition;
	private PlayerEventListener callback;
	private PlayerCommandHelper controller;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * -1 until the constructor gets coordinates or setDisplayRect is called, so the first
	 * setDisplayRect always lays out.
	 */
	private int regionX = -1;
	private int regionY = -1;
	private int regionWidth = -1;
	private int regionHeight = -1;

	private int videoWidth = 0; // 视频宽
	private int videoHeight = 0; // 视频高
	private int aspectMode = ASPECT_ORIGINAL;

	private boolean buffering = false;
	private boolean startAfterBuffering = false;
	private String pendingUrl = null;
	private boolean pendingUseAgent = false;
	/**
	 * Set by cancel and cleared by the next load's setup; while set, completion and error events
	 * are not reported.
	 */
	private boolean stopRequested = false;
	private int lastPosition = 0;
	
	/**
	 * Optional agent hooks set through setOptions; every use checks for null first.
	 */
	PlayerCallback agentCallback = null;
	
	private BufferingListener bufferingListener;
	private CompletionListener completionListener;
	private ErrorListener errorListener;
	private InfoListener infoListener;
	private PreparedListener preparedListener;
	private SeekListener seekListener;
	private VideoSizeListener videoSizeListener;
	
	public SysMediaPlayer(Context context, FrameLayout container, PlayerEventListener callback, Rect coords) {
		Logger.info(LOG_TAG, "SysMediaPlayer create");
		Logger.info(LOG_TAG, "Callback:" + callback);
		
		this.context = context;
		this.callback = callback;
		this.container = container;
		bufferingListener = new BufferingListener();
		completionListener = new CompletionListener();
		errorListener = new ErrorListener();
		infoListener = new InfoListener();
		preparedListener = new PreparedListener();
		seekListener = new SeekListener();
		videoSizeListener = new VideoSizeListener();

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnInfoListener(infoListener);
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnSeekCompleteListener(seekListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			
		surfaceView = new SurfaceView(this.context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		if (coords != null) {
			regionX = coords.left;
			regionY = coords.top;
			// Coordinates are taken as inclusive: left 0 and right 1279 give a width of 1280.
			regionWidth = coords.right - coords.left + 1;
			regionHeight = coords.bottom - coords.top + 1;
			lp.leftMargin = regionX;
			lp.topMargin = regionY;
			lp.rightMargin = 0;
			lp.bottomMargin = 0;
			lp.width = regionWidth;
			lp.height = regionHeight;
		}
		this.container.addView(surfaceView, lp);
		surfaceView.getHolder().addCallback(surfaceCallback);

		// Push buffers are set only below API level 11.
		if (Build.VERSION.SDK_INT < 11) {
			surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
		
		startWhenPrepared = true;
		seekWhenPrepared = 0;
		duration = -1;				
		playerState = 0;
		// All later commands go through this helper to ControlHandler.
		controller = new PlayerCommandHelper("sysmediaPlayer helper", new ControlHandler());


		timer = new Timer();
		// Runs once a second after a 1 s delay. It asks for a fresh position, and while playing
		// reports CODE_600 with time and total time in ms.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				controller.requestUpdateTime();
				if ((playerState == STATE_PLAYING)) {
					Bundle reportDataBundle = new Bundle();
					reportDataBundle.putLong("time", currentPosition);
					reportDataBundle.putLong("totaltime", duration);
					SysMediaPlayer.this.callback.onEvent(PlayerEventListener.CODE_600, reportDataBundle);
				}
			}
		};

		timer.schedule(this.timerTask, 1000, 1000);
	}

	@Override
	public long getDuration() {
		// -1 outside PREPARED, PLAYING and PAUSED, so a completed stream also reports -1.
		if (mediaPlayer != null && (playerState == STATE_PREPARED
				|| playerState == STATE_PLAYING || playerState == STATE_PAUSED)) {
			return duration;
		} else {
			return -1;
		}
	}

	@Override
	public boolean isPlaying() {
		// Prepared and paused also count as playing; the surface callbacks rely on this when they
		// decide to stop or replay.
		return (mediaPlayer != null && (playerState == STATE_PREPARED
				|| playerState == STATE_PLAYING || playerState == STATE_PAUSED));
	}

	@Override
	public long getPosition() {
		if (mediaPlayer != null && (playerState == STATE_PREPARED
				|| playerState == STATE_PLAYING || playerState == STATE_PAUSED)) {
			return currentPosition;
		} else {
			return -1;
		}
	}

	@Override
	public void setDisplayRect(int x, int y, int width, int height) {
		Logger.debug(LOG_TAG, "setVideoRegion x" + x + " y " + y + " w " + width
				+ " h " + height);
		// An unchanged region returns early and skips the relayout.
		if ((regionX != x) || (regionY != y) || (regionWidth != width)
				|| (regionHeight != height)) {
			regionX = x;
			regionY = y;
			regionWidth = width;
			regionHeight = height;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView
					.getLayoutParams();
			// A region the size of the container uses MATCH_PARENT (-1) instead of fixed sizes.
			if ((regionWidth == container.getWidth())
					&& (regionHeight == container.getHeight())) {
				params.width = -1;
				params.height = -1;
			} else {
				params.width = regionWidth;
				params.height = regionHeight;
			}
			params.leftMargin = regionX;
			params.topMargin = regionY;
			surfaceView.setLayoutParams(params);
			// /proc/cpuinfo is read on every region change, and the aspect mode is applied only
			// when it contains "godbox".
			if (cpuInfoContains("godbox")) {
				Logger.debug(LOG_TAG, "set aspectratio for godbox platform");
				applyAspectMode(aspectMode);
				surfaceView.invalidate();
			}
		} else {
			Logger.debug(LOG_TAG, "setVideoRegion same return");
		}
	}

	@Override
	public void setDisplayMode(int mode, boolean crop) {
		// Only the mode is stored and crop is ignored; it takes effect at the next region change
		// on the platform above.
		aspectMode = mode;
	}				

	@Override
	public int getDisplayMode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isBuffering() {
		return false;
	}

	@Override
	public MediaPlayerType getPlayerType() {
		return MediaPlayerType.INSTANCE_SYS;
	}

	@Override
	public void setOptions(PlayerCallback agentCallback) {
		Logger.debug(LOG_TAG, "setHttpAgentCallback " + agentCallback);
		this.agentCallback = agentCallback;
	}

	/**
	 * Reads the whole file, joining its lines without separators.
	 */
	public static String readFile(File file) throws FileNotFoundException,
			IOException {
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line;
		StringBuilder builder = new StringBuilder();
		// Line breaks are dropped, so "a\nb" comes back as "ab".
		while ((line = br.readLine()) != null) {
			builder.append(line);
		}
		br.close();
		return builder.toString();
	}

	/**
	 * Any read failure counts as no match.
	 */
	private static boolean cpuInfoContains(String name) {
		try {
			String fileContents = readFile(new File("/proc/cpuinfo"));
			if ((fileContents != null) && (fileContents.contains(name))) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void applyAspectMode(int aspectMode) {
		int sarIdx = 0;
		switch (aspectMode) {
		case ASPECT_ORIGINAL:
			sarIdx = 3;
			break;
		case ASPECT_FILL:
			sarIdx = 2;
			break;
		case ASPECT_16_9:
			sarIdx = 1;
			break;
		default:
			break;
		}
		try {
			// The request carries the interface token, the named command and the index, and is
			// sent through invokeParcel. Both parcels are recycled, but any Error or Exception
			// thrown before that is only printed.
			final int MEDIA_SET_VIDEO_SAR = 26;
			Parcel request = Parcel.obtain();
			request.writeInterfaceToken("android.media.IMediaPlayer");
			request.writeInt(MEDIA_SET_VIDEO_SAR);
			request.writeInt(sarIdx);
			Parcel reply = Parcel.obtain();
			invokeParcel(request, reply);
			request.recycle();
			reply.recycle();
		} catch (Error w) {
			w.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int invokeParcel(Parcel request, Parcel reply) {
		int result = -1;
		try {
			// MediaPlayer.invoke is reached by reflection; the result stays -1 when there is no
			// player or the call fails.
			Method m = MediaPlayer.class.getMethod("invoke",
					new Class[] { Parcel.class, Parcel.class });
			if (null != mediaPlayer) {
				result = ((Integer) m.invoke(mediaPlayer, request, reply))
						.intValue();
				Logger.debug(LOG_TAG, "invoke " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isPaused() {
		// Also true when a pause cancelled auto-start before preparation finished.
		return (mediaPlayer != null) && ((playerState == STATE_PAUSED)
				|| (!startWhenPrepared));
	}

	@Override
	public void pause() {
		controller.requestPause();
	}

	@Override
	public void resume() {
		controller.requestResume();
	}

	@Override
	public void playUrl(String url, boolean useAgent, long offset) {
		// A null or empty URL is ignored and nothing is queued.
		if(url == null || url.length() == 0){
			return;
		}
		controller.requestLoad(url, useAgent, offset);
	}

	@Override
	public void release(boolean isFrameBufferBlankWanted) {
		// The timer stops first, so no more ticks call into the controller.
		if(timer != null){
			timer.cancel();
		}	
				
		if(mediaPlayer != null){
			mediaPlayer.setOnBufferingUpdateListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnInfoListener(null);
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnSeekCompleteListener(null);
			mediaPlayer.setOnVideoSizeChangedListener(null);
			// The view is removed before shutdown is queued; container is nulled here, so a second
			// call would fail unless shutdown has already nulled mediaPlayer.
			this.container.removeView(surfaceView);
			this.container = null;
			controller.requestShutdown();
		}
	}

	@Override
	public void seekTo(long time) {
		controller.requestSeek(time);
	}
	
	@Override
	public int getVideoWidth() {

		return videoWidth;
	}

	@Override
	public int getVideoHeight() {

		return videoHeight;
	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() { 
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
			Logger.info(LOG_TAG, "surfaceChanged" + width + " " + height);
			// The buffer takes the video size when playing and known, and the surface size
			// otherwise.
			if (mediaPlayer != null && holder != null && isPlaying()
					&& mediaPlayer.getVideoHeight() > 0 && mediaPlayer.getVideoWidth() > 0) {
				holder.setFixedSize(mediaPlayer.getVideoWidth(),mediaPlayer.getVideoHeight());
			} else {
				holder.setFixedSize(width, height);
			}				
			if (mediaPlayer != null && holder != null) {
				Surface nextSurface = holder.getSurface();
				// Only a valid surface is attached to the player.
				if (nextSurface.isValid()) {
					mediaPlayer.setDisplay(holder);
				}
			}	
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Logger.info(LOG_TAG, "surfaceCreate");
			if (mediaPlayer == null) {
				Logger.info(LOG_TAG, "mMediaPlayer is null");
				return;
			}
			synchronized (SYNC_TAG) {
				Logger.debug(LOG_TAG, "surfaceCreated SYNC_STRING");
				// The holder is set under the lock; a null pendingUrl means no load is waiting.
				surfaceHolder = holder;
				if(pendingUrl == null){
					Logger.debug(LOG_TAG, "surfaceCreated SYNC_STRING inner");
					return;
				}
			}
			Logger.debug(LOG_TAG, "surfaceCreated SYNC_STRING end");
			// The saved offset from seekWhenPrepared is passed on, so the replay resumes where the
			// last surface left off.
			if(!isPlaying()){
				playUrl(pendingUrl, pendingUseAgent, seekWhenPrepared);
			}	
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Logger.debug(LOG_TAG, "surfaceDestroyed");
			if (mediaPlayer != null && isPlaying()) {
				// The position is saved for the next load before stop queues a cancel.
				seekWhenPrepared = (int)currentPosition;
				Logger.debug(LOG_TAG, "surfaceDestroyed at " + seekWhenPrepared);
				stop();
			}
			synchronized (SYNC_TAG) {
				Logger.debug(LOG_TAG, "surfaceDestroyed SYNC_STRING");
				// Cleared under the lock, so loads after this only record their URL until a new
				// surface arrives.
				surfaceHolder = null;
			}
			
			Logger.debug(LOG_TAG, "surfaceDestroyed SYNC_STRING end");
		}								
	};

	/**
	 * Replaces a dead MediaPlayer with a new one that has the same listeners and hides the view
	 * while doing so. State goes back to 0 with auto-start on and no pending seek; playback is not
	 * restarted here.
	 */
	public void renewMediaPlayer() {
		Logger.info(LOG_TAG, "renewMediaplayer");
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			surfaceView.setVisibility(View.GONE);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnSeekCompleteListener(seekListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			surfaceView.setVisibility(View.VISIBLE);
			startWhenPrepared = true;
			seekWhenPrepared = 0;
			duration = -1;
			mediaPlayer.reset();
			playerState = 0;
		}
	}

	@Override
	public void stop() {
		// Queues a cancel, which stops and resets the MediaPlayer but keeps it for a later load.
		controller.requestCancel();
	}
	
}
