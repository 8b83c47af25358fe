/*
 * Wraps one playback engine (a SysMediaPlayer or an FfplayPlayer, chosen at construction and
 * replaceable through switchType) behind the PlaylistPlayer interface, and adds playlist playback
 * and two optional external subtitle renderers. A single URL goes straight to the engine. A
 * playlist is played item by item, and baseTime holds the summed length of the earlier items so
 * that getPosition and seekTo work on the timeline of the whole list. Engine events arrive at
 * InternalEventListener. It keeps subtitle rendering in step with playback, moves the playlist on
 * when an item ends, and forwards events to the outer listener either directly or through
 * PlayerHandler. release nulls the engine and the handler, and most other methods assume both are
 * still set.
 */
package com.belravex.player.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import com.belravex.libs.LibManager;
import com.belravex.libs.LibManagerFactory;
import com.belravex.player.control.CapabilityProbe;
import com.belravex.player.control.PlayerCallback;
import com.belravex.player.control.WeakHandler;
import com.belravex.agent.util.Logger;
import com.belravex.subtitle.ExternalSubtitle;
import com.belravex.subtitle.MediaSource;

class MediaListPlayer implements PlaylistPlayer {

    private static final String TAG = "MediaListPlayer";

    /**
     * Active engine, replaced by switchType and set to null by release; only getPosition, seekTo,
     * playUrlInternal and the event paths check it for null.
     */
    private PlayerBase player = null;
    private Playlist playlist = null;
    /**
     * Index of the playlist item now playing; the completion/error path increments it and seekTo
     * sets it.
     */
    private int playIndex = 0;
    /**
     * Summed length of the items before playIndex, each item duration times 1000, in the engine's
     * position units. For example, with items of 10 and 20, playing item 1 at engine position 5000
     * reports 15000.
     */
    private long baseTime = 0;
    /**
     * True only between setPlaylist with a non-null list and the next playUrl.
     */
    private boolean playlistMode = false;
    private FrameLayout container = null;
    private Context context = null;
    private ExternalSubtitle primaryProxy = null;
    private ExternalSubtitle secondaryProxy = null;
    /**
     * Listener handed to every engine this class creates; it post-processes events before
     * outerListener sees them.
     */
    private PlayerEventListener eventListener = null;
    private PlayerEventListener outerListener = null;
    private PlayerHandler handler = null;
    private volatile boolean skipComplete = false;
    /**
     * Rectangle from the last non-negative setDisplayRect, or null to size against the container
     * instead.
     */
    private Rect displayRect = null;
    private int displayMode = PlayerBase.MODE_ADAPTIVE;
    /**
     * URL and agent flag of the last started media, kept so switchType can restart it on a new
     * engine.
     */
    private String currentUrl = null;
    private boolean useAgent = false;
    private boolean glesSupported = true;
    private boolean ffplaySupported = true;
    /**
     * Kept so switchType can apply it again to a freshly created engine.
     */
    private PlayerCallback options = null;

    private LibManager libManager = null;
    /**
     * Set by a seek into another playlist item; the next EVENT_PLAY_START clears it and calls
     * resume.
     */
    private boolean seekPending = false;


    /**
     * The internal listener, handler and libManager are all set before createPlayer runs, because
     * the engine needs the listener and createPlayer reads libManager. The GLES and ffplay probes
     * here only log their result.
     */
    MediaListPlayer(MediaPlayerType type, Context ctx, FrameLayout container, PlayerEventListener listener, Rect rect) {
        context = ctx;
        this.container = container;
        outerListener = listener;
        eventListener = new InternalEventListener();
        handler = new PlayerHandler(this);
        libManager = LibManagerFactory.getLibManager(ctx, LibManagerFactory.LibTypes.LIB_CYBERPLAYER);
        glesSupported = supportsGles2(ctx);
        if (!glesSupported) {
            Logger.error(TAG, "this device do not support opengl es 2.0");
        }
        ffplaySupported = supportsFfplay(ctx);
        if (!ffplaySupported) {
            Logger.error(TAG, "this device do not support ffplay");
        }
        player = createPlayer(type, ctx, container, eventListener, rect);
    }

    /**
     * Maps a type to an engine. SYS gives SysMediaPlayer. FFPLAY gives FfplayPlayer only when the
     * library manager is ready, and falls back to SysMediaPlayer otherwise. Any other type, such
     * as INSTANCE_B_CYBER, returns null.
     */
    private PlayerBase createPlayer(MediaPlayerType type, Context ctx, FrameLayout container, PlayerEventListener listener, Rect rect) {
        PlayerBase ret = null;
        if (type == MediaPlayerType.INSTANCE_SYS) {
            ret = new SysMediaPlayer(ctx, container, listener, rect);
            Logger.info(TAG, "create SYS_INSTANCE MediaPlayer");
        } else if (type == MediaPlayerType.INSTANCE_FFPLAY) {
            Logger.debug(TAG, "request INSTANCE_FFPLAY");
            if (libManager.isReady()) {
                ret = new FfplayPlayer(ctx, container, listener, rect);
                Logger.debug(TAG, "create INSTANCE_FFPLAY");
            } else {
                ret = new SysMediaPlayer(ctx, container, listener, rect);
                Logger.debug(TAG, "create INSTANCE_SYS MediaPlayer");
            }
        }

        return ret;
    }

    private boolean supportsGles2(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower bits, so 0x20000 is 2.0 and any later version also passes.
        boolean ret = (configurationInfo.reqGlEsVersion >= 0x20000);
        return ret;
    }

    private boolean supportsFfplay(Context context) {
        CapabilityProbe.CapabilityInfo info = CapabilityProbe.getCapabilities();
        // All four must hold: codec and CPU support from the probe, GLES 2, and the FfplayPlayer
        // enabled flag.
        return info.codecSupported && info.cpuSupported && supportsGles2(context) && FfplayPlayer.enabled;
    }


    /**
     * true calls startRender and false calls resumeRender on each subtitle object that exists.
     * Pause, buffering start, completion, stop and error pass true; resume, buffering end,
     * prepared and play start pass false.
     */
    private void setProxiesPaused(boolean started) {
        if (started) {
            if (primaryProxy != null) {
                primaryProxy.startRender();
            }
            if (secondaryProxy != null) {
                secondaryProxy.startRender();
            }
        } else {
            if (primaryProxy != null) {
                primaryProxy.resumeRender();
            }
            if (secondaryProxy != null) {
                secondaryProxy.resumeRender();
            }
        }
    }

    @Override
    public void release(boolean keepNative) {
        // Pending messages are dropped first, so queued events cannot reach outerListener or
        // applySurfaceSize once the engine is gone. Because handler becomes null, later
        // dispatchEvent calls do nothing.
        handler.removeCallbacksAndMessages(null);
        player.release(keepNative);
        player = null;
        if (primaryProxy != null) {
            primaryProxy.release();
            primaryProxy = null;
        }
        if (secondaryProxy != null) {
            secondaryProxy.release();
            secondaryProxy = null;
        }
        eventListener = null;
        handler = null;
        container = null;
    }

    @Override
    public void playUrl(String url, boolean useAgent, long startPosition) {
        // Leaving playlist mode makes getPosition, getDuration and seekTo use the engine's own
        // timeline again.
        playlistMode = false;
        playlist = null;
        playUrlInternal(url, useAgent, startPosition);
    }

    @Override
    public void setPlaylist(Playlist playlist) {
        if (playlist == null) {
            // A null list is reported as EVENT_ERROR to the outer listener through the handler,
            // and the current playback is left untouched.
            dispatchEvent(PlayerEventListener.EVENT_ERROR, null);
        } else {
            playlistMode = true;
            baseTime = 0;
            playIndex = 0;
            this.playlist = playlist;
            // Restarts from the first item at offset 0; items.get(0) needs the list to hold at
            // least one item.
            playUrlInternal(this.playlist.items.get(0).url, false, 0);
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return player.isPaused();
    }

    @Override
    public boolean isBuffering() {
        return player.isBuffering();
    }

    @Override
    public void pause() {
        // Subtitles are updated before the engine is told to pause.
        setProxiesPaused(true);
        player.pause();
    }

    @Override
    public void resume() {
        setProxiesPaused(false);
        player.resume();
    }

    @Override
    public void stop() {
        player.stop();
    }

    /**
     * A position on the playlist timeline, split into the item that contains it and the offset
     * inside that item.
     */
    private class SeekInfo {
        public int index; /*index of media in playlist*/
        public long seekTime; /*seek time in this media*/

        SeekInfo(int index, long seektime) {
            this.index = index;
            this.seekTime = seektime;
        }

        @Override
        public String toString() {
            return "SeekInfo index " + this.index + "seektime " + this.seekTime;
        }
    }

    /**
     * Walks the items while adding up start times, and picks the first item whose end is at or
     * after seektime. With durations 10 and 20, a seektime of 15000 passes item 0 (end 10000) and
     * gives SeekInfo(1, 5000). Exactly 10000 gives item 0 at offset 10000. A seektime past the
     * total returns null.
     */
    private SeekInfo findSeekInfo(long seektime) {
        Logger.info(TAG, "getSeekInfo:" + seektime);

        SeekInfo seekInfo = null;
        long startTime = 0;
        for (int i = 0; i < playlist.size(); i++) {
            final long endTime = startTime + playlist.get(i).duration * 1000;

            if (endTime >= seektime) {
                long itemTime = seektime - startTime;
                Logger.info(TAG, "getSeekInfo:item" + i + ",itemtime:" + startTime + ", seektime:" + itemTime);
                seekInfo = new SeekInfo(i, itemTime);
                break;
            } else {
                startTime += (long) (playlist.get(i).duration * 1000);
            }
        }

        return seekInfo;
    }

    @Override
    public long getPosition() {
        if (player == null) {
            return 0;
        }
        long position = 0;
        if (playlist != null) {
            // A playlist set earlier keeps adding baseTime here until playUrl clears it.
            position = baseTime + player.getPosition();
        } else {
            position = player.getPosition();
        }
        return position;
    }

    @Override
    public void seekTo(long seektime) {
        if (this.player == null) {
            return;
        }
        Logger.info(TAG, "setTime" + seektime);
        if (playlist != null) {
            if (seektime <= playlist.getDuration()) {
                SeekInfo seekInfo = findSeekInfo(seektime);
                if (seekInfo != null) {
                    Logger.debug(TAG, "playindexnow:" + this.playIndex + ", seek index:" + seekInfo.index + ",seektime:" + seekInfo.seekTime);
                    if (this.playIndex == seekInfo.index) { /*play this item.*/
                        player.seekTo(seekInfo.seekTime);
                    } else {/*switch to other item.*/
                        this.playIndex = seekInfo.index;
                        baseTime = seektime - seekInfo.seekTime;
                        //切换分段前若处于暂停状态，新分段开始播放时调用resume
                        seekPending = player.isPaused();
                        Logger.debug(TAG, "settime:" + seekPending);
                        playUrlInternal(playlist.get(playIndex).url, false, seekInfo.seekTime);
                    }
                }
            }
        } else {
            player.seekTo(seektime);
        }
    }

    @Override
    public long getDuration() {
        long duration;
        if (playlistMode && playlist != null) {
            duration = playlist.duration;
        } else {
            duration = player.getDuration();
        }
        return duration;
    }

    @Override
    public void setDisplayMode(int displayMode, boolean vrmode) {
        // Only MODE_ADAPTIVE (0) through MODE_21_9 (5) are accepted, so MODE_6 and MODE_7 are
        // logged and dropped. An invalid value leaves both the stored mode and the engine
        // unchanged.
        if (displayMode < MODE_ADAPTIVE || displayMode > MODE_21_9) {
            Logger.debug(TAG, "invalid setDisplayMode: " + displayMode);
            return;
        }

        this.displayMode = displayMode;
        player.setDisplayMode(displayMode, vrmode);
        Logger.debug(TAG, "setDisplayMode:" + displayMode);
        // In VR mode the wrapper also computes the fitted rectangle itself. applySurfaceSize then
        // sends the mode again with vrmode false.
        if (vrmode) {
            applySurfaceSize();
        }
    }

    @Override
    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    public MediaPlayerType getPlayerType() {
        return player.getPlayerType();
    }

    @Override
    public void setDisplayRect(int x, int y, int width, int height) {
        if (x >= 0 && y >= 0 && width >= 0 && height >= 0) {
            // Right and bottom mark the last covered pixel, so a request of (0, 0, 1920, 1080)
            // stores right 1919, and displayRect.width() later returns 1919. Any negative argument
            // clears the rectangle, but the engine always gets the raw values.
            displayRect = new Rect(x, y, x + width - 1, y + height - 1);
        } else {
            displayRect = null;
        }

        player.setDisplayRect(x, y, width, height);
    }

    @Override
    public void setOptions(PlayerCallback op) {
        options = op;
        player.setOptions(op);
    }


    /**
     * Events are handled in a fixed order. Subtitles are adjusted first. Next comes the
     * skipComplete check, then the playlist advance, then forwarding. Events that arrive after
     * release are ignored.
     */
    private class InternalEventListener implements PlayerEventListener {
        @Override
        public void onEvent(int type, Bundle bundle) {
            if (player == null) {
                return;
            }
            switch (type) {
                case EVENT_BUFFERING_START:
                    Logger.debug(TAG, "EVENT_MEDIA_BUFFERING_START");
                    setProxiesPaused(true);
                    break;
                case EVENT_BUFFERING_END:
                    Logger.debug(TAG, "EVENT_MEDIA_BUFFERING_END");
                    setProxiesPaused(false);
                    break;
                case EVENT_PREPARED:
                    Logger.debug(TAG, "EVENT_MEDIA_PREPARED");
                    setProxiesPaused(false);
                    break;
                case EVENT_PLAY_START:
                    setProxiesPaused(false);
                    Logger.debug(TAG, "EVENT_MEDIA_STARTPLAY:" + seekPending);
                    if (seekPending) {
                        seekPending = false;
                        resume();
                    }
                    break;
                case EVENT_COMPLETION:
                    Logger.debug(TAG, "EVENT_MEDIA_PLAY_COMPLETE");
                    setProxiesPaused(true);
                    break;
                case EVENT_CODE_108:
                    Logger.debug(TAG, "EVENT_MEDIA_PLAY_STOP");
                    setProxiesPaused(true);
                    break;
                case EVENT_CODE_111:
                    Logger.debug(TAG, "EVENT_MEDIA_NOT_SEEKABLE");
                    break;
                case EVENT_ERROR:
                    Logger.debug(TAG, "EVENT_MEDIA_PLAY_ERROR");
                    setProxiesPaused(true);
                    // An ffplay error while ffplay is disabled swaps in the system engine, and the
                    // return keeps the error from reaching the outer listener or the playlist
                    // logic.
                    if (player.getPlayerType() == MediaPlayerType.INSTANCE_FFPLAY && !FfplayPlayer.enabled) {
                        Logger.error(TAG, "this device do do support opengl2.0, ffplay fail, switch to system player");
                        switchType(MediaPlayerType.INSTANCE_SYS);
                        return;
                    }
                    break;
            }

            if (skipComplete && type == EVENT_COMPLETION) {
                Logger.debug(TAG, "skip_complete_message");
                skipComplete = false;
                return;
            }

            // In playlist mode, a completion or an error of any item except the last starts the
            // next item. The outer listener gets a posted BUFFERING_START instead of that event.
            // baseTime grows by the finished item (playIndex - 1) after the index moves. After the
            // last item, the event falls through and is forwarded.
            if (playlistMode && (type == EVENT_ERROR || type == EVENT_COMPLETION)) {
                Logger.debug(TAG, "deal with m3u8Playback");
                playIndex++;
                if (playlist != null && playlist.size() > playIndex) {
                    playUrlInternal(playlist.get(playIndex).url, false, 0);
                    handler.sendEmptyMessage(EVENT_BUFFERING_START);
                    baseTime += playlist.get(playIndex - 1).duration * 1000L;
                    return;
                }
            } else if (playlistMode && playIndex > 0 && type == EVENT_PREPARED) {
                Logger.debug(TAG, "deal with m3u8Playback");
                Logger.info(TAG, "m3u8Playback & playindex > 0 & prepared");
                handler.sendEmptyMessage(EVENT_BUFFERING_END);
                return;
            }

            // CODE_500: surface size has to be recalculated on the handler thread
            if (player.getPlayerType() == MediaPlayerType.INSTANCE_B_CYBER || type == CODE_500) { /*threaddispatch*/
                Message msg = Message.obtain();
                msg.what = type;
                msg.setData(bundle);
                handler.sendMessage(msg);
            } else {
                outerListener.onEvent(type, bundle);
            }
        }
    }

    /**
     * Fits the video into the target area, which is displayRect if set and the container size
     * otherwise, according to displayMode. It then centres the result by halving the leftover
     * space and adding the area's origin. In adaptive mode, a 1920x1080 area with 4:3 video gives
     * width (int)(1080 × 1.333) = 1440 and margin_w 240.
     */
    private void applySurfaceSize() {
        int x = 0, y = 0, width, height, surfaceWidth, surfaceHeight;

        if (displayRect != null) { /*api*/
            x = displayRect.left;
            y = displayRect.top;
            width = displayRect.width();
            height = displayRect.height();
        } else {
            width = container.getWidth();
            height = container.getHeight();
        }
        surfaceWidth = width;
        surfaceHeight = height;

        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        Logger.debug(TAG, "changeSurfaceSizeInternal dw " + surfaceWidth + "dh " + surfaceHeight + " mode=" + displayMode);

        // A zero width or height, for example a container not yet laid out, leaves the engine
        // untouched.
        if (surfaceWidth * surfaceHeight == 0) {
            Logger.error(TAG, "Invalid surface size");
            return;
        }

        double aspectRatio = (double) surfaceWidth / surfaceHeight;

        //calculate frame width/height
        switch (displayMode) {
            // Original size can exceed the area, which makes the margins negative. While the video
            // size is still unknown (0), the full area is kept.
            case MODE_ORIGINAL:
                if (videoWidth > 0 && videoHeight > 0) {
                    surfaceWidth = videoWidth;
                    surfaceHeight = videoHeight;
                }
                break;
            case MODE_16_9:
                // On a 1000x1000 area the aspect 1.0 is below 16/9, so the height becomes (int)
                // 562.5 = 562 and margin_h becomes (1000 - 562) / 2 = 219.
                if (aspectRatio < (double) 16 / 9) {
                    surfaceHeight = (int) (surfaceWidth / ((double) 16 / 9));
                } else {
                    surfaceWidth = (int) ((double) 16 / 9 * surfaceHeight);
                }
                break;
            case MODE_21_9:
                // The 21:9 mode fits to a 2.35 ratio. MODE_STRETCH has no case here and keeps the
                // full area.
                if (aspectRatio < 2.35) {
                    surfaceHeight = (int) (surfaceWidth / 2.35);
                } else {
                    surfaceWidth = (int) (surfaceHeight * 2.35);
                }
                break;
            case MODE_4_3:
                if (aspectRatio < (double) 4 / 3) {
                    surfaceHeight = (int) (surfaceWidth / ((double) 4 / 3));
                } else {
                    surfaceWidth = (int) ((double) 4 / 3 * surfaceHeight);
                }
                break;
            case MODE_ADAPTIVE:
                if (videoWidth > 0 && videoHeight > 0) {
                    double videoRatio = (double) videoWidth / videoHeight;
                    if (aspectRatio < videoRatio) {
                        surfaceHeight = (int) (surfaceWidth / videoRatio);
                    } else {
                        surfaceWidth = (int) (surfaceHeight * videoRatio);
                    }
                }
                break;
        }

        int margin_w = (width - surfaceWidth) / 2 + x;
        int margin_h = (height - surfaceHeight) / 2 + y;

        Logger.debug(TAG, "changeSurfaceSizeInternal final width/height=" + surfaceWidth + "/" + surfaceHeight + "margin_w/margin_h=" + margin_w + "/" + margin_h);

        // The engine gets the mode with vrmode off, then the computed rectangle as origin plus
        // size.
        player.setDisplayMode(displayMode, false);
        player.setDisplayRect(margin_w, margin_h, surfaceWidth, surfaceHeight);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void dispatchEvent(int type, Bundle bundle) {
        if (handler != null) {
            if (bundle == null) {
                handler.sendEmptyMessage(type);
            } else {
                Message msg = Message.obtain();
                msg.what = type;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the handler's thread. Messages are dropped once getOwner returns null. CODE_500
     * recomputes the surface if an engine is still present, and every other code is forwarded to
     * outerListener with its bundle.
     */
    static class PlayerHandler extends WeakHandler<MediaListPlayer> {
        public PlayerHandler(MediaListPlayer owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {

            MediaListPlayer activity = getOwner();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case PlayerEventListener.CODE_500:
                    if (activity.player != null) {
                        activity.applySurfaceSize();
                    }
                    break;
                default:
                    activity.outerListener.onEvent(msg.what, msg.getData());
                    break;
            }
        }
    }

    @Override
    public void openPrimary(MediaSource src, ExternalSubtitle.SubtitleListener listener) {
        if (primaryProxy == null) {
            primaryProxy = new ExternalSubtitle(player, listener);
        }
        primaryProxy.loadSubtitle(src);
    }

    @Override
    public void openPrimaryUrl(String path, long offset, ExternalSubtitle.SubtitleListener listener) {
        if (primaryProxy == null) {
            primaryProxy = new ExternalSubtitle(player, listener);
        }
        primaryProxy.setSource(path, offset);
    }

    @Override
    public void seekPrimary(long time) {
        if (primaryProxy != null) {
            primaryProxy.setTimeOffset(time);
        }
    }

    @Override
    public void openSecondary(MediaSource src, ExternalSubtitle.SubtitleListener listener) {
        if (secondaryProxy == null) {
            secondaryProxy = new ExternalSubtitle(player, listener);
        }
        secondaryProxy.loadSubtitle(src);
    }

    @Override
    public void openSecondaryUrl(String path, long offset, ExternalSubtitle.SubtitleListener listener) {
        if (secondaryProxy == null) {
            secondaryProxy = new ExternalSubtitle(player, listener);
        }
        secondaryProxy.setSource(path, offset);
    }

    @Override
    public void seekSecondary(long time) {
        if (secondaryProxy != null) {
            secondaryProxy.setTimeOffset(time);
        }
    }

    /**
     * Single entry point for starting media. It records url and agent flag for switchType and
     * clears skipComplete so the new item's completion is not swallowed. It does nothing after
     * release.
     */
    private void playUrlInternal(String url, boolean useAgent, long startPosition) {
        if (player != null) {
            Logger.debug(TAG, "playUrlInternal " + url + " offset is " + startPosition + " useAgent " + useAgent);
            this.useAgent = useAgent;
            currentUrl = url;
            skipComplete = false;
            player.playUrl(url, useAgent, startPosition);
        }
    }

    @Override
    public boolean switchType(MediaPlayerType type) {
        Logger.debug(TAG, "switchType to:" + type);
        boolean ret = false;
        if (player.getPlayerType() == type) {
            Logger.debug(TAG, "the same type, switch failed");
            return ret;
        }

        // B_CYBER is refused, as createPlayer builds no engine for it; FFPLAY is refused when
        // GLES 2 is missing. Both return false.
        if (type == MediaPlayerType.INSTANCE_B_CYBER) {
            Logger.debug(TAG, "switchType to MediaPlayerType.INSTANCE_B_CYBER fail");
        } else if (type == MediaPlayerType.INSTANCE_FFPLAY && !glesSupported) {
            Logger.debug(TAG, "switchType to MediaPlayerType.INSTANCE_B_CYBER fail");
        } else {
            // Read before stop and release so the new engine can resume at the same point. In
            // playlist mode this is the offset inside the current item, which matches currentUrl.
            long time = player.getPosition();
            setProxiesPaused(true);
            player.stop();
            player.release(true);
            player = createPlayer(type, context, container, eventListener, displayRect);
            player.setOptions(options);
            applySurfaceSize(); /*modify surface size.*/
            if (currentUrl != null && currentUrl.length() > 0) {
                playUrlInternal(currentUrl, useAgent, time);
                handler.sendEmptyMessage(PlayerEventListener.EVENT_BUFFERING_START);
            }
            ret = true;
        }

        return ret;
    }
}
