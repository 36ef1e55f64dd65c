/*
 * Holds the callback type of the SDK's title bar: a screen with a left (back) and a right button
 * implements OnButtonClick to be told of their taps.
 */
package com.norvavel.pkgame.component;

public class TitleView {

	public interface OnButtonClick {
		void onLeftButton();

		void onRightButton();
	}
}
