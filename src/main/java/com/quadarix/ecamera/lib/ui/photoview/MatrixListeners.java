/*
 * Holds the crop screen's own matrix-change callback type, which PhotoView adapts from the
 * library's listener.
 */
package com.quadarix.ecamera.lib.ui.photoview;

import android.graphics.RectF;

/**
 * Listener types of the crop screen's PhotoView.
 */
public final class MatrixListeners {

    private MatrixListeners() {
    }

    public interface OnMatrixChangeListener {
        /**
         * @param rect the displayed image's bounds, relative to the view's content area
         */
        void onMatrixChanged(RectF rect);
    }
}
