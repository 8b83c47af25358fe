/*
 * Serialises player commands onto one HandlerThread. Each request method posts a message, and
 * dispatch calls the receiver on that thread in posting order, so receiver calls made through this
 * helper never overlap. Load arguments travel in a LoadRequest and seek offsets are boxed in the
 * message. Shutdown calls the receiver's shutdown and then quits the looper, which discards any
 * messages still queued behind it.
 */
package com.belravex.player.control;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Runs player commands one after another on a thread of their own; the receiver does the work.
 * After shutdown the thread ends and later requests are dropped.
 */
public class PlayerCommandHelper {
    public interface CommandReceiver {
        void load(String url, boolean useAgent, long offset);

        void cancel();

        void play();

        void pause();

        void updateTime();

        void seek(long offset);

        void shutdown();
    }

    private static final int MSG_LOAD = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_PAUSE = 3;
    /**
     * Resume maps to the receiver's play.
     */
    private static final int MSG_RESUME = 4;
    private static final int MSG_SEEK = 5;
    private static final int MSG_UPDATE_TIME = 6;
    private static final int MSG_SHUTDOWN = 7;

    private final HandlerThread thread;
    private final Handler handler;
    private final CommandReceiver receiver;

    /**
     * Bundles the three load arguments into one message's obj.
     */
    private static class LoadRequest {
        String url;
        boolean useAgent;
        long offset;
    }

    public PlayerCommandHelper(String name, CommandReceiver receiver) {
        this.receiver = receiver;
        // The thread must start before the handler is built, because getLooper returns null for a
        // thread that was never started.
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public void requestLoad(String url, boolean useAgent, long offset) {
        LoadRequest request = new LoadRequest();
        request.url = url;
        request.useAgent = useAgent;
        request.offset = offset;
        // The message comes from the shared pool and is queued behind earlier requests.
        handler.obtainMessage(MSG_LOAD, request).sendToTarget();
    }

    public void requestCancel() {
        handler.sendEmptyMessage(MSG_CANCEL);
    }

    public void requestPause() {
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    public void requestResume() {
        handler.sendEmptyMessage(MSG_RESUME);
    }

    public void requestSeek(long offset) {
        // The offset is boxed so it fits in obj; dispatch unboxes it.
        handler.obtainMessage(MSG_SEEK, Long.valueOf(offset)).sendToTarget();
    }

    public void requestUpdateTime() {
        handler.sendEmptyMessage(MSG_UPDATE_TIME);
    }

    public void requestShutdown() {
        handler.sendEmptyMessage(MSG_SHUTDOWN);
    }

    private void dispatch(Message msg) {
        switch (msg.what) {
            case MSG_LOAD:
                LoadRequest request = (LoadRequest) msg.obj;
                receiver.load(request.url, request.useAgent, request.offset);
                break;
            case MSG_CANCEL:
                receiver.cancel();
                break;
            case MSG_PAUSE:
                receiver.pause();
                break;
            case MSG_RESUME:
                receiver.play();
                break;
            case MSG_SEEK:
                receiver.seek((Long) msg.obj);
                break;
            case MSG_UPDATE_TIME:
                receiver.updateTime();
                break;
            case MSG_SHUTDOWN:
                receiver.shutdown();
                // Quitting after the receiver's shutdown lets that cleanup finish on this thread
                // before the looper stops.
                thread.quit();
                break;
        }
    }
}
