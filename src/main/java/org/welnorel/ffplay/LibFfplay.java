/*
 * Java side of a native ffplay player. The first getInstance loads the native libraries,
 * initializes the native player, gives it the EventDispatcher and SubtitleHandler, and registers
 * an EventHandler bound to a looper. Native events come back as Messages broadcast by
 * EventDispatcher; EventHandler handles them on that looper and turns them into the listener
 * callbacks of PlayerBase, caching video size and aspect ratio on the way. Control methods forward
 * directly to native calls. The static audio methods let native code drive the one shared
 * AudioOutput.
 */
package org.welnorel.ffplay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.belravex.player.PlayerConfig;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * {@code LibFfplay} implements the MediaPlayerControl api on top of the native ffplay library.
 */
public class LibFfplay extends PlayerBase {
	/**
	 * These values match the MSG_*_FLAG codes below. MSG_SAR_CHANGED and MSG_TIMED_TEXT are
	 * handled by EventHandler, and EventDispatcher.broadcastSubtitle sends MSG_TIMED_TEXT.
	 */
	static public final int MSG_PREPARED = 1;
	static public final int MSG_COMPLETED = 2;
	static public final int MSG_BUFFERING_UPDATE = 3;
	static public final int MSG_SEEK_COMPLETE = 4;
	static public final int MSG_SAR_CHANGED = 10001;
	static public final int MSG_TIMED_TEXT= 40001;

    static public final int FORMAT_CODE_1 = 842094169;
    static public final int FORMAT_CODE_2 = 909203026;
    static public final int FORMAT_CODE_3 = 842225234;

    private static final String LOG_TAG = "libFfplay";
    /**
     * These are static because the static audio callbacks called from native code have no instance
     * to read from.
     */
    private static AudioOutput audioOutput = null;
    private static LibFfplay instance = null;
    /**
     * Static, so initialize, reset, release and destroy all act on the one handler of the
     * singleton.
     */
    private static EventHandler eventHandler = null;

    // Holds the absolute path to the folder containing the shared libraries
    private static String libraryPath = "";

    /**
     * Message that indicates no event is occurring.
     */
    public static final int MSG_NOP = 0;

    /**
     * Message that indicates the player has prepared and can be started.
     */
    public static final int MSG_PREPARED_FLAG = 1;

    /**
     * Message that indicates the playback has been completed.
     */
    public static final int MSG_COMPLETED_FLAG = 2;

    /**
     * This event is used to indicate the level of buffering while reading the stream.
     * arg1 will contain the buffered position.
     */
    public static final int MSG_BUFFERING_FLAG = 3;

    /**
     * Message that indicates the current seek operation has been completed.
     */
    public static final int MSG_SEEK_FLAG = 4;

    /**
     * This event is used to indicate the size of the video has changed.
     * arg1 will contain the width while arg2 will contain the height.
     */
    public static final int MSG_VIDEO_SIZE_FLAG = 5;

    /**
     * Message that is ignored.
     */
    public static final int MSG_SKIP = 99;

    /**
     * Message that indicates an error has occurred.
     */
    public static final int MSG_ERROR = 100;

    /**
     * Message that carries information about the player.
     */
    public static final int MSG_INFO = 200;

    // Holds the current width and height of the video
    private int videoWidth = 0;
    /**
     * Both values are 0 until a MSG_VIDEO_SIZE_FLAG event arrives and go back to 0 on reset.
     */
    private int videoHeight = 0;

    // Holds the sample aspect ratio
    private int videoSarNum;
    /**
     * These stay 0 until MSG_SAR_CHANGED. They are passed to size listeners, but getVideoSarNum
     * and getVideoSarDen are not overridden here and return PlayerDefaults' 1.
     */
    private int videoSarDen;

    // Holds the surface that the video will be displayed on
    private SurfaceHolder surfaceHolder = null;

    // Holds whether the screen should stay on while this player is playing
    private boolean screenOnWhilePlaying;

    // Holds the data source set from MediaPlayerControl.setDataSource()
    private String dataSource;

    // Ensure the singleton pattern is followed
    private LibFfplay() {
    	// With the bypass flag set, the libraries are found by name on the default library path.
    	// Otherwise they are loaded from libraryPath, which must already be set. Both must be
    	// loaded before initialize makes its first native call.
    	if (PlayerConfig.ffplayBypass) {
    		System.loadLibrary("ffmpeg");
    		System.loadLibrary("ffplay");
    	} else {
    		System.load(libraryPath + "/" + "libffmpeg.so");
    		System.load(libraryPath + "/" + "libffplay.so");
    	}
        // Initialize the audio output
        this.audioOutput = new AudioOutput();
        // Initialize the players
        initialize();
    }

    /**
     * Generates the singleton object.
     * @return Singleton {@code LibFfplay} object.
     */
    public static LibFfplay getInstance() {
        // Locks on the class so that threads racing on the first call build only one instance and
        // load the libraries only once.
        synchronized (LibFfplay.class) {
            if (instance == null) {
                instance = new LibFfplay();
            }
            return instance;
        }
    }

    /**
     * Read only by the constructor, so it has an effect only before the first getInstance, or
     * after destroy.
     */
    public static void setLibraryPath(String path) {
    	libraryPath = path;
    }
    
    /**
     * nativeInit runs before the dispatcher and subtitle handler are handed to native code. The
     * EventHandler uses the calling thread's looper if it has one, and otherwise the main looper,
     * so callbacks run on that thread.
     */
    private void initialize() {
        nativeInit();
        nativeSetEventHandler(EventDispatcher.getInstance());
        nativeSetSubtitleHandler(SubtitleHandler.getInstance());
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else {
            eventHandler = null;
        }
        // Registering with the dispatcher is what routes native broadcasts to this handler;
        // addHandler skips a handler already in the list.
        EventDispatcher.getInstance().addHandler(eventHandler);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // The holder is kept so that setScreenOnWhilePlaying2 can apply its flag later. A null
        // holder passes a null surface to native code.
        surfaceHolder = holder;
        Surface surface;
        if (holder != null) {
            surface = holder.getSurface();
        } else {
            surface = null;
        }
        nativeAttachSurface(surface);
        updateSurfaceScreenOn();
    }

    @Override
    public void setDataSource(String dataSource) throws IOException,
    IllegalArgumentException, SecurityException, IllegalStateException {
        // The path is stored before the native call so that getDataSource returns it.
        this.dataSource = dataSource;
        nativeSetDataSource(this.dataSource);
    }
    
    @Override
    public String getDataSource() {
        return dataSource;
    }
    
    @Override
    public void start() throws IllegalStateException {
        nativeStart();
    }
    
    @Override
    public void prepareAsync()  throws IllegalStateException
    {
    	// Returns at once; readiness comes later as MSG_PREPARED_FLAG, which calls notifyPrepared.
    	nativPrepareAsync();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // Completion comes later as MSG_SEEK_FLAG, which calls notifySeekComplete.
        nativeSeekTo(msec);
    }

    @Override
    public void pause() throws IllegalStateException {
        nativePause();
    }
    
    @Override
    public void stop() throws IllegalStateException {
        nativeStop();
    }

    @Override
    public void reset() {
        if (eventHandler != null) {
            // A null token removes every queued message and callback, so stale events are not
            // delivered after reset. Only Java state is cleared here; no native method is called.
            eventHandler.removeCallbacksAndMessages(null);
        }
        videoWidth = 0;
        videoHeight = 0;
    }

    @Override
    public void release() {
        // Clears the static handler, the listeners and the native surface. It does not call
        // nativeDeinit; destroy does that.
        eventHandler = null;
        clearListeners();
        nativeDetachSurface();
    }

    @Override
    public long getCurrentPosition() {
        // Position and duration come straight from native code, in the same unit that seekTo
        // takes.
        return nativeGetCurrentPosition();
    }

    @Override
    public long getDuration() {
        return nativeGetDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Volume control is not supported
    }

    @Override
    public boolean isPlaying() {
        // The playing state is read from native code, not cached.
        return nativeIsPlaying();
    }


    @Override
    public int getVideoWidth()  {
        // Returns the size from the last MSG_VIDEO_SIZE_FLAG event, or 0 before one arrives or
        // after reset.
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    // Keep the screen on while playing, if a SurfaceHolder has been set
    @Override
    public void setScreenOnWhilePlaying2(boolean screenOn) {
        // Acts only on a change. Turning the flag on with no holder only logs a warning; the flag
        // is still stored, and setDisplay applies it later.
        if (screenOnWhilePlaying != screenOn) {
            if (screenOn && surfaceHolder == null) {
                Log.w(LOG_TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            screenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    private void updateSurfaceScreenOn() {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying);
        }
    }

    public void destroy() {
        // Unregisters the handler and clears the singleton, so the next getInstance builds a new
        // instance and runs initialize again.
        nativeDeinit();
        EventDispatcher.getInstance().removeHandler(eventHandler);
        this.instance = null;
    }

    /**
     * Called from native code. It returns the track buffer size in bytes, or -1 on failure. It
     * needs the constructor to have created audioOutput.
     */
    public static int openAudioOutput(int sampleRate, int nbChannel, int hardwareBufferSize, int bytesPerSample) {
        Log.d(LOG_TAG, "Opening the java audio output");
        return audioOutput.open(sampleRate, nbChannel, hardwareBufferSize, bytesPerSample);
    }

    public static void writeAudioSamples(short[] samples, int nbShort) {
        audioOutput.writeShorts(samples, nbShort);
    }

    public static void pauseAudioOutput() {
        Log.d(LOG_TAG, "Pausing the java audio output");
        audioOutput.pause();
    }

    public static void closeAudioOutput() {
        Log.d(LOG_TAG, "Closing the java audio output");
        audioOutput.close();
    }

    /**
     * The argument counts down from Thread.MAX_PRIORITY (10): 1 gives priority 9.
     * Thread.setPriority throws IllegalArgumentException when the result falls outside 1 to 10.
     */
    public static void setThreadPriority(int priority) {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY - priority);
    }
    
    /**
     * Native methods resolved from the libraries loaded in the constructor; calling any of them
     * before that load fails.
     */
    private native void nativPrepareAsync();

    private native void nativeAttachSurface(Surface surface);

    private native void nativeDetachEventHandler();
 
    private native void nativeDetachSubtitleHandler();

    private native void nativeDetachSurface();

    private native long nativeGetCurrentPosition();

    private native long nativeGetDuration();

    private static native void nativeInit();

    private native boolean nativeIsPlaying();

    private native void nativePause();

    private native void nativeSeekTo(long msec);

    private native void nativeSetDataSource(String dataSource);

    private native void nativeSetEventHandler(EventDispatcher eventHandler);

    private native void nativeSetSubtitleHandler(SubtitleHandler subtitleHandler);
    
    private native void nativeStart();

    private native void nativeStop();

    private native void nativeStartPlay(long offsetInMicroSeconds);

    private static native void nativeDeinit();

    /**
     * Runs on the looper chosen in initialize and turns dispatcher messages into PlayerBase
     * notifications.
     */
    private static class EventHandler extends Handler {
        // Keeps a weak reference to the video player, so that queued messages
        // do not keep a released player alive
        private WeakReference<LibFfplay> ffplayRef;

        public EventHandler(LibFfplay libFfplay, Looper looper) {
            super(looper);
            this.ffplayRef = new WeakReference<LibFfplay>(libFfplay);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the player has been collected, events are logged and dropped.
            LibFfplay libFfplay = ffplayRef.get();
            if (libFfplay == null) {
                Log.w(LOG_TAG, "FFMediaPlayer went away with unhandled events");
                return;
            }
            switch(msg.what) {
            case MSG_NOP: /* do nothing */
                break;

            case MSG_PREPARED_FLAG:
                libFfplay.notifyPrepared();
                break;

            case MSG_COMPLETED_FLAG:
                libFfplay.notifyCompletion();
                break;

            case MSG_BUFFERING_FLAG:
                // arg1 is a buffered position, with negative values clamped to 0. It is turned
                // into a percentage of duration: 30000 of 120000 gives 25. The result is capped at
                // 100, and it is 0 when the duration is not yet positive.
                long offset = msg.arg1;
                if (offset < 0) {
                    offset = 0;
                }
                long bufferPosition;
                long duration = libFfplay.getDuration();
                if (duration > 0) {
                    bufferPosition = offset * 100 / duration;
                } else {
                    bufferPosition = 0;
                }
                bufferPosition = bufferPosition >= 100 ? 100 : bufferPosition;
                libFfplay.notifyBufferingUpdate((int) bufferPosition);
                break;

            case MSG_SEEK_FLAG:
                libFfplay.notifySeekComplete();
                break;
                
            case MSG_SAR_CHANGED:
                // Stores the new ratio and reports it with the cached width and height.
                libFfplay.videoSarNum = msg.arg1;
                libFfplay.videoSarDen = msg.arg2;
                libFfplay.notifyVideoSizeChanged(libFfplay.videoWidth, libFfplay.videoHeight, libFfplay.videoSarNum, libFfplay.videoSarDen);
                break;
                
            case MSG_VIDEO_SIZE_FLAG:
                // Caches the new size, which getVideoWidth and getVideoHeight later return, and
                // reports it with the cached ratio.
                libFfplay.videoWidth = msg.arg1;
                libFfplay.videoHeight = msg.arg2;
                libFfplay.notifyVideoSizeChanged(libFfplay.videoWidth, libFfplay.videoHeight, libFfplay.videoSarNum, libFfplay.videoSarDen);
                break;
                
            case MSG_TIMED_TEXT:
            	String timedTextString = "";
            	String timedTextOriginal = "";
            	// Mode 1 keeps the text after the last ",," and turns literal \n or \N into
            	// newlines: "0,0,Default,,Hi\Nthere" becomes "Hi", a newline, "there". Mode 0
            	// passes msg.obj unchanged. Any other mode, including -1, yields an empty string,
            	// which clears the text.
            	if (msg.arg1 == 1) {
            		timedTextOriginal = (String)msg.obj;
            		String fields[] = timedTextOriginal.split(",,");
            		if (fields.length > 0) {
            			timedTextString = fields[fields.length - 1].replace("\\n", "\n").replace("\\N", "\n");
            		}
            	} else if (msg.arg1 == 0) {
            		timedTextString = (String)msg.obj;
            	} else if (msg.arg1 == -1) {
            		// Clear screen
            		timedTextString = "";
            	}
            	libFfplay.notifyTimedText(timedTextString);
            	break;

            case MSG_SKIP:
                break;

            case MSG_INFO:
                // Lagging reports are not logged, but every info event still reaches notifyInfo,
                // whose result is ignored.
                if (msg.arg1 != MediaPlayerControl.INFO_VIDEO_TRACK_LAGGING) {
                    Log.i(LOG_TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");
                }
                libFfplay.notifyInfo(msg.arg1, msg.arg2);
                break;

            case MSG_ERROR:
                Log.e(LOG_TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                // If no error listener is set, or it returns false, the error ends playback
                // through notifyCompletion.
                if (!libFfplay.notifyError(msg.arg1, msg.arg2)) {
                    libFfplay.notifyCompletion();
                }
                break;

            default:
                Log.e(LOG_TAG, "Unknown message type " + msg.what);
            }
        }
    }



};
