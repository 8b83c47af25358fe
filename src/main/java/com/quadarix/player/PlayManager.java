/*
 * Wraps one player instance behind null-guarded calls. Nothing plays until init creates the
 * player, and after release every call does nothing again. Before init or after release, getters
 * return 0, false, zero-time text or a fallback string. Player events are reposted through a
 * Handler to the thread that built this object and then delivered to the PlayListener. Static
 * helpers convert between quality codes, indexes and display names.
 */
package com.quadarix.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.belravex.player.MoreTvPlayer;
import com.belravex.player.PlayerManager;
import com.belravex.player.core.PlayerEventListener;
import com.belravex.videoParser.model.ParsedResult;

import timber.log.Timber;

/**
 * 播放管理，播放器管理
 * 
 */
public class PlayManager {

    private MoreTvPlayer player = null;

    /**
     * Read only by startPlay, which hands it to player.setMuted.
     */
    private boolean hwDecode = false;

    private PlayListener listener;
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper; that
     * thread must have one, or the constructor throws.
     */
    private Handler handler = new Handler();

    public interface PlayListener {
        void onPlayEvent(int event, Bundle extras);
    }

    public PlayManager() {

    }

    public void init(Context context, FrameLayout videoContainerView){
        // Safe to repeat: once a player exists, later calls keep it and ignore the new context and
        // container.
        if (player == null) {
            player = PlayerManager.createPlayer(MoreTvPlayer.PlayerTypes.NATIVE_PLAYER, context, videoContainerView,  playerListener, null);
        }
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void release(){
        // Nulling the field makes later calls no-ops and lets init create a fresh player.
        if(player != null){
            player.release();
            player = null;
        }
    }

    public void setHwDecode(boolean flag){
        hwDecode = flag;
    }

    public void setPlayRange(long start, long end) {
        if(player != null){
            player.setPlayRange(start, end);
        }
    }

    public void startPlay(String url, ParsedResult res, long startTime, Context context) {
        // Stops any current stream first, then opens the new URL with startTime as the start
        // position. Does nothing before init.
        if (player != null) {
            player.stop();
            Timber.d("startPlayUrl seekTime: %d", startTime);
            Timber.d("PlayManager startPlayUrl:%s", url);
            player.setMuted(hwDecode);
            player.openUrlWithParser(url, res, startTime);
        }
    }


    public void setPaused(boolean isPause) {
        if(player != null){
            if (isPause) {
                player.pause();
            } else {
                player.start();
            }
        }
    }

    public void stop(){
        if(player != null){
            player.stop();
        }
    }

    private PlayerEventListener playerListener = new PlayerEventListener() {

        @Override
        public void onEvent(final int what, final Bundle ext) {
            // Delivery is asynchronous, and the listener is read when the Runnable runs, so a
            // listener set to null in between receives nothing.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlayEvent(what, ext);
                    }
                }
            });
        }

    };

    public int getPlayedSeconds() {
        int time = 0;
        // The cast applies before the division, so the position is truncated to int and then
        // divided in whole seconds, for example 65432 ms gives 65.
        if(player != null)
            time = (int) player.getPosition() / 1000;

        return time;
    }

    public long getPlayedMillis(){
        long time = 0;
        if(player!= null){
            time = (int) player.getPosition();
        }
        return time;
    }

    public String getPlayedTimeText() {
        int time = 0;
        if(player != null)
            time = (int) player.getPosition() / 1000;

        // Worked example: 3725 s gives hour 1, then 3725 % 3600 = 125, so minute 2 and second 5,
        // which prints as 01:02:05.
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = (time % 3600) % 60;
        String result = String.format("%02d:%02d:%02d", hour, minute, second);
        return result;
    }

    public int getDurationSeconds() {
        int time = 0;
        if(player != null)
            time = (int) player.getDuration() / 1000;
        return time;
    }

    public int getDurationMillis() {
        int time = 0;
        if(player != null)
            time = (int) player.getDuration();
        return time;
    }

    public String getDurationText() {
        int time = getDurationSeconds();
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = (time % 3600) % 60;
        String result = String.format("%02d:%02d:%02d", hour, minute, second);
        return result;
    }

    /**
     * Takes seconds. %02d only sets a minimum width, so 360000 s prints as 100:00:00.
     */
    public String formatTime(int time){
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = (time % 3600) % 60;
        String result = String.format("%02d:%02d:%02d", hour, minute, second);
        return result;
    }

    /**
     * Uses whole seconds, so 30 s played of 120 s gives 0.25. A duration under one second, or no
     * player, yields 0 and avoids dividing by zero.
     */
    public float getProgressRatio(){
        int duration = getDurationSeconds();
        if(duration != 0){
            float ret = (float)getPlayedSeconds() / duration;
            return ret;
        }else{
            return 0;
        }
    }

    public void seekTo(long time) {
        if(player != null){
            // Clamps into range. For a 60000 duration, -5 becomes 0 and 70000 becomes 59999.
            if(time < 0){
                time = 0;
            }
            if (time > player.getDuration()) {
                time = player.getDuration() - 1;
            }
            player.seekTo(time);
        }
    }

    public void seekToPercent(int percent){
        if(player != null){
            if(player.getDuration() > 0){
                // Multiplying before dividing keeps precision, so 25 percent of 200000 gives
                // 50000. The percent itself is not clamped.
                long time = player.getDuration() * percent / 100;
                player.seekTo(time);
            }
        }
    }

    public void setScaleMode(int ratio, boolean ad) {
        // Ratio 2, or any value not listed below, keeps display mode 2.
        int mode = 2;
        if(player != null){
            // map the ratio index to the player's display mode
            if(ratio == 0)
                mode = 0;
            else if(ratio == 1)
                mode = 5;
            else if(ratio == 3)
                mode = 3;
            player.setDisplayMode(mode, ad);
        }
    }

    public int getPlayState(){
        // Only player states 2, 3 and 5 map to a code, giving 2, 3 and 1; any other state, or no
        // player, gives 0.
        int ret = 0;
        if(player != null){
            // map the player's state to the play state code used here
            int state = player.getState();
            if(state == 2)
                ret = 2;
            else if(state == 3)
                ret = 3;
            else if(state == 5)
                ret = 1;
        }
        return ret;
    }

    public boolean isPlaying(){
        if(player != null){
            return player.isPlaying();
        }
        return false;
    }

    public void resume() {
        if(player != null){
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * With a player, returns the bitrate followed by kb/s, for example 1200kb/s. Without a player,
     * returns the fallback 0K/S.
     */
    public String getBitrateText(){
        if(player != null){
            String ret = player.getBitrate() + "kb/s";
            if(ret.length() > 0){
                return ret;
            }
        }
        return "0K/S";
    }

    public static int parseQualityCode(String code){
        // Codes are matched case-insensitively, so "hd" gives 1. Unknown codes give 2, and a null
        // code throws NullPointerException.
        int index = 2;
        if(code.equalsIgnoreCase("XD"))
            index = 0;
        else if(code.equalsIgnoreCase("HD"))
            index = 1;
        else if(code.equalsIgnoreCase("SD"))
            index = 2;
        else if(code.equalsIgnoreCase("ST"))
            index = 3;
        return index;
    }

    public static String qualityName(int index){
        // Indexes 0 to 3 get their own names; any other index gets the same name as index 2.
        String qualityName = "高清";
        switch (index){
            case 0:
                qualityName = "蓝光"; break;
            case 1:
                qualityName = "超清"; break;
            case 2:
                qualityName = "高清"; break;
            case 3:
                qualityName = "标清"; break;
        }
        return qualityName;
    }

    public static String qualityCode(int index){
        // The reverse of parseQualityCode for indexes 0 to 3. Any other index returns HD, the code
        // for index 1.
        String qualityCode = "HD";
        switch (index){
            case 0:
                qualityCode = "XD"; break;
            case 1:
                qualityCode = "HD"; break;
            case 2:
                qualityCode = "SD"; break;
            case 3:
                qualityCode = "ST"; break;
        }
        return qualityCode;
    }

}
