package com.quadarix.activity.tool;

/**
 * Runnable that forwards to the manual connect callback.
 */

final class ManualConnectRunner implements Runnable {
    /**
     * The callback this runnable forwards to; fixed at construction and never null-checked before
     * use.
     */
    private final ManualConnectActivity$1 handler;

    private ManualConnectRunner(ManualConnectActivity$1 handler) {
        this.handler = handler;
    }

    public static Runnable create(ManualConnectActivity$1 handler) {
        return new ManualConnectRunner(handler);
    }

    /**
     * Same as create; both return a fresh runner around the given handler.
     */
    private static Runnable newRunner(ManualConnectActivity$1 handler) {
        return new ManualConnectRunner(handler);
    }

    @Override
    public void run() {
        this.handler.handleResult();
    }
}
