/*
 * Declares one callback, onDragFinished, which receives a BadgeHost.
 */
package com.quadarix.widget;

public interface DragDismissDelegate {
    void onDragFinished(BadgeHost host);
}
