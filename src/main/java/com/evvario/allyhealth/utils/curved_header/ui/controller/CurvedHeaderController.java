/*
 * Turns scroll positions into header moves on a HeaderView, using the screen height read once in
 * the constructor. setScrollRange stores the margin and scroll limit and derives scrollOffset.
 * onScroll marks a drag and runs both handlers in turn, so one position can both translate or show
 * the header and scroll or hide it. onScrollChanged recomputes the offset when the limit changes.
 */
package com.evvario.allyhealth.utils.curved_header.ui.controller;

import com.evvario.allyhealth.utils.curved_header.ui.view.HeaderView;
import com.evvario.allyhealth.utils.device.contract.AttributeReader;
import com.evvario.allyhealth.utils.device.contract.ScreenHeightReader;

public class CurvedHeaderController {
	private final HeaderView headerView;
	private final AttributeReader scrollHelper;
	private final int totalHeight;

	private int scrollOffset;
	private boolean isDragging;
	private int headerTopMargin;
	private int collapseOffset;
	private int maxScroll;

	public CurvedHeaderController(final HeaderView headerView,
								  final ScreenHeightReader screenHeightReader,
								  final AttributeReader scrollHelper) {
		this.totalHeight = screenHeightReader.getHeight();
		this.scrollHelper = scrollHelper;
		this.headerView = headerView;
	}

	/**
	 * Positions past maxScroll - totalHeight + headerTopMargin show the header; for height 1600,
	 * margin 100 and limit 2000 that cut is 500, and position 200 translates by 200 + (-500) =
	 * -300.
	 */
	private void handleScroll(final int updatedScrollY) {
		if (updatedScrollY > maxScroll - totalHeight + headerTopMargin) {
			headerView.showHeader();
		} else {
			headerView.translateBy(updatedScrollY + scrollOffset);
		}
	}

	private void handlePinnedScroll(final int updatedScrollY) {
		// Positions at or below collapseOffset hide the header; beyond it, only the excess goes to
		// scrollUp, e.g. 350 - 300 = 50.
		if (updatedScrollY > collapseOffset) {
			headerView.scrollUp(updatedScrollY - collapseOffset);
		} else {
			headerView.hideHeader();
		}
	}

	public void setScrollRange(final int headerTopMargin, final int maxScroll) {
		this.headerTopMargin = headerTopMargin;
		this.maxScroll = maxScroll;
		// For example, 1600 - 2000 - 100 = -500; the shift below applies only when the limit
		// exceeds 1600 - 100 = 1500.
		scrollOffset = totalHeight - maxScroll - headerTopMargin;

		if (maxScroll > totalHeight - headerTopMargin) {
			headerView.translateBy(scrollOffset);
		}
	}


	public void setCollapseOffset(final int collapseOffset) {
		this.collapseOffset = collapseOffset;
	}

	public boolean getDragging() {
		return isDragging;
	}

	public void onTouchEnd(final int collapseAttr, final int expandAttr) {
		final int scrollDownDurationResId;
		// A zero id skips that step; otherwise the integer that the resource holds is passed on.
		if ((scrollDownDurationResId = scrollHelper.getResourceId(collapseAttr)) != 0) {
			headerView.scrollDown(scrollHelper.getInteger(collapseAttr));
		}
		final int expandDurationResId;
		if ((expandDurationResId = scrollHelper.getResourceId(expandAttr)) != 0) {
			headerView.expandBy(scrollHelper.getInteger(expandAttr));
		}
		scrollHelper.recycle();
	}

	public void onScroll(final int updatedY) {
		isDragging = true;
		handleScroll(updatedY);
		handlePinnedScroll(updatedY);
	}

	public void onScrollChanged(final int maxScroll, final int scrollY) {
		if (isDragging) {
			scrollOffset = totalHeight - maxScroll - headerTopMargin;
			this.maxScroll = maxScroll;
			if (scrollY > totalHeight - headerTopMargin) {
				headerView.translateBy(scrollOffset);
			} else {
				headerView.showHeader();
			}
		} else {
			// Outside a drag the stored margin is reused, so the offset and first shift go through
			// setScrollRange.
			setScrollRange(this.headerTopMargin, maxScroll);
		}
	}

	public void setDragging(final boolean value) {
		isDragging = value;
	}
}
