package com.norvavel.pkgame.synimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.norvavel.pkgame.Apis;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by URL. A cached image comes back at once; otherwise LoadImage returns null, the
 * image is fetched on a worker thread, cached, and handed to the callback on the main thread. A
 * failed fetch calls nothing.
 */
public class AsyncImage {
	private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void loadimageback(Drawable d);
	}

	public Drawable LoadImage(final String url, final ImageCallBack callBack) {
		synchronized (cache) {
			if (cache.containsKey(url)) {
				return cache.get(url);
			}
		}
		new Thread() {
			public void run() {
				final BitmapDrawable d = load(url);
				if (d == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, d);
				}
				handler.post(new Runnable() {
					public void run() {
						callBack.loadimageback(d);
					}
				});
			}
		}.start();
		return null;
	}

	public void removeUserIconCatch(String url) {
		synchronized (cache) {
			cache.remove(url);
		}
	}

	private BitmapDrawable load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bmp == null ? null : new BitmapDrawable(Apis.getInstance().getResources(), bmp);
		} catch (Exception e) {
			return null;
		}
	}
}
