package com.quadarix.image;

/**
 * An typical image load handle, using for backend task management.
 *
 */
public interface ImageLoadHandle {

    /**
     * Stops the load for good, while pause can later be resumed.
     */
    void cancel();

    void pause();

    void resume();

    /**
     * Pauses the load only while it is idle.
     */
    void pauseIfIdle();

}
