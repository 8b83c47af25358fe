/*
 * Adapts a PinCallback to Runnable: run() just calls handleFailure() on the callback passed to
 * create().
 */
package com.quadarix.activity.tool;

/**
 * Runnable that forwards to the pin lookup callback's failure handling.
 */

final class ManualConnectRunner implements Runnable {
    private final PinCallback handler;

    private ManualConnectRunner(PinCallback handler) {
        this.handler = handler;
    }

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static Runnable create(PinCallback handler) {
        return new ManualConnectRunner(handler);
    }

    private static Runnable newRunner(PinCallback handler) {
        return new ManualConnectRunner(handler);
    }

    @Override
    public void run() {
        this.handler.handleFailure();
    }
}
