/*
 * Callbacks for scroll moves, with new and old coordinates, and drag-state changes.
 */
package com.evvario.allyhealth.utils.curved_header.ui.listener;

public interface ScrollListener {
	void onScrolled(final int newX, final int newY, final int oldX, final int oldY);

	void onDraggingChanged(final boolean isDragging);
}
