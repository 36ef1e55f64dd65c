/*
 * AsyncImage posts this callback on the main looper, so the fetched drawable reaches the ImageView
 * fixed at construction on the UI thread.
 */
package com.norvavel.pkgame.synimage;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Puts a loaded image on its ImageView.
 */
public class CallbackImg implements AsyncImage.ImageCallBack {
	private ImageView imageView;

	public CallbackImg(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void loadimageback(Drawable d) {
		imageView.setImageDrawable(d);
	}
}
