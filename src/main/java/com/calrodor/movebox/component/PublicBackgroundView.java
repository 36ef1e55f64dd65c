/*
 * Custom View that paints a slowly scrolling backdrop above a fixed bottom strip and keeps
 * redrawing itself. Its bitmaps are static and are each loaded only while null, so all instances
 * share them until p_recycleBitmap frees them and the next construction loads them again. The
 * backdrop comes from a cached "7_bg.png" when CacheUtil returns one. Otherwise it comes from the
 * bj resource after JPEG compression, and either way it is stretched to the window height while
 * keeping its width. Two copies move right by half a pixel per frame, one backdrop width apart, so
 * each fills the gap the other leaves.
 */
package com.calrodor.movebox.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.util.CacheUtil;
import com.calrodor.movebox.util.GameConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@SuppressLint("DrawAllocation")
public class PublicBackgroundView extends View {
	private static Bitmap p_background1;
	private static Bitmap p_background1_tree;
	private static Bitmap p_buttom;
	private static Bitmap p_buttom_;
	private Context context;
	/**
	 * X offsets of the two backdrop copies, which start one backdrop width apart.
	 */
	private float p_bg1 = 0;
	private float p_bg2 = 0;
	int p_p_buttomHeight;
	List<Bitmap> start;
	MainSetDialog mainSetDialog;
	CacheUtil cacheUtil;

	Bitmap bitmap;

	public PublicBackgroundView(Context context) {
		super(context);
		this.context = context;
		// cacheUtil is an instance field and is still null here, so this branch runs for every new
		// view and reads the cache each time.
		if (cacheUtil == null) {
			cacheUtil = new CacheUtil(context);
			bitmap = cacheUtil.readCache(context, "7_bg.png", null, 0);
		}
		if (bitmap != null) {
			// The cached picture is used only when no backdrop is loaded yet; otherwise the shared
			// one stays.
			if (p_background1_tree == null) {
				Log.i("sssssssssssssss", "");
				p_background1_tree = Bitmap.createScaledBitmap(bitmap,
						bitmap.getWidth(), GameConstants.WindowHeight, false);
				// This shared width also sets the wrap point and the second copy's starting offset
				// below.
				GameConstants.p_backgroundWidth_1 = bitmap.getWidth();
			}
		} else {
			if (p_background1 == null) {
				p_background1 = BitmapFactory.decodeStream(getResources()
						.openRawResource(R.drawable.bj));
				GameConstants.p_backgroundWidth_1 = p_background1.getWidth();
			}
			if (p_background1_tree == null) {
				p_background1_tree = Bitmap.createScaledBitmap(
						compressImage(p_background1), p_background1.getWidth(),
						GameConstants.WindowHeight, false);
			}
		}
		if (p_buttom == null) {
			p_buttom = BitmapFactory.decodeStream(getResources()
					.openRawResource(R.drawable.youxi_bg));
		}
		if (p_buttom_ == null) {
			// The strip spans the window width at GameConstants.ston pixels high, the same height
			// later used to place it.
			p_buttom_ = Bitmap.createScaledBitmap(p_buttom,
					GameConstants.WindowWidth, GameConstants.ston, false);
		}
		p_p_buttomHeight = GameConstants.ston;
		p_bg1 = 0;
		// Example: a 1000-wide backdrop gives offsets 0 and -1000, so the second copy sits just
		// left of the first.
		p_bg2 = -GameConstants.p_backgroundWidth_1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackGround(canvas);
	}

	private void drawBackGround(Canvas canvas) {
		if (canvas != null) {
			// Example with width 1000: after 2000 frames p_bg1 reaches 1000 and jumps to -1000,
			// directly left of the other copy, which is then at 0.
			if (p_bg1 >= GameConstants.p_backgroundWidth_1) {
				p_bg1 = -GameConstants.p_backgroundWidth_1;
			}
			if (p_bg2 >= GameConstants.p_backgroundWidth_1) {
				p_bg2 = -GameConstants.p_backgroundWidth_1;
			}
			canvas.drawBitmap(p_background1_tree, p_bg1, 0f, null);
			canvas.drawBitmap(p_background1_tree, p_bg2, 0f, null);

			p_bg1 += 0.5f;
			p_bg2 += 0.5f;
		}
		canvas.drawBitmap(p_buttom_, 0, GameConstants.WindowHeight
				- p_p_buttomHeight, null);
		// Requesting another draw at the end of every draw keeps the scroll running while the view
		// is shown.
		postInvalidate();
	}

	/**
	 * Recycles all four shared bitmaps and clears the fields, so the next construction decodes
	 * them again; no live instance may draw after this call.
	 */
	public void p_recycleBitmap() {
		Log.i("PublicBackgroundView", "p_recycleBitmap");
		if (p_background1 != null && !p_background1.isRecycled()) {// 如果 p_background1
																	// 没有被清理
			p_background1.recycle();
			p_background1 = null;
		}
		if (p_buttom != null && !p_buttom.isRecycled()) {// 如果 p_buttom 没有被清理
			p_buttom.recycle();
			p_buttom = null;
		}
		if (p_buttom_ != null && !p_buttom_.isRecycled()) {
			p_buttom_.recycle();
			p_buttom_ = null;
		}
		if (p_background1_tree != null && !p_background1_tree.isRecycled()) {
			p_background1_tree.recycle();
			p_background1_tree = null;
		}
	}

	/**
	 * 质量压缩方法
	 */
	private Bitmap compressImage(Bitmap image) {

		// Encoding at quality 100 first gives the size the loop tests.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Size is counted in whole kilobytes, so the loop stops only once the data is under
		// 103,424 bytes (101 * 1024); each pass lowers the quality used next by ten.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The result is decoded from the JPEG bytes, so it carries any loss from the compression.
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}
}
