/*
 * Operations the controller drives to show, hide, scroll, expand and translate a header.
 */
package com.evvario.allyhealth.utils.curved_header.ui.view;

public interface HeaderView {

	void scrollDown(final int timeToScrollInMillis);

	void scrollUp(final int timeToScrollInMillis);

	void showHeader();

	void hideHeader();

	void expandBy(final int translationY);

	void translateBy(final int newYPosition);
}
