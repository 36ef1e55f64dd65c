/*
 * Draws the start screen on a SurfaceView from its own thread: a box picture standing on the
 * bottom strip and a 158-pixel button in the middle of the window that switches between two
 * pictures every half second. The surface callbacks drive the thread: surfaceCreated sets isRun
 * and starts it, and surfaceDestroyed clears isRun and joins it. A touch whose raw screen point
 * falls inside the button square opens BigBarriersActivity. The gesture-listener methods do
 * nothing and return false.
 */
package com.calrodor.movebox.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.activity.BigBarriersActivity;
import com.calrodor.movebox.util.GameConstants;

import java.util.ArrayList;
import java.util.List;

public class MainStartView extends SurfaceView implements SurfaceHolder.Callback,
		GestureDetector.OnGestureListener {
	private Context context;
	private SurfaceHolder holder;
	/**
	 * Blink phase: true draws start.get(0) and false draws start.get(1); only the draw loop flips
	 * it.
	 */
	private boolean isDraw; 
	/**
	 * Written by the UI thread in the surface callbacks and read by the draw loop; volatile makes
	 * the stop visible to the loop.
	 */
	private volatile boolean isRun; 
	private Canvas canvas;
	private DrawStart drawStart;
	List<Bitmap> start;
	/**
	 * Static, so all instances share it, and each construction decodes it again over the previous
	 * one.
	 */
	private static Bitmap box;
	int p_p_buttomHeight;
	public MainStartView(Context context) {
		super(context);
		this.context=context;
		drawStart = new DrawStart();
		holder = getHolder();
		holder.addCallback(this);
		start= new ArrayList<Bitmap>();
		start.add(BitmapFactory
                .decodeResource(getResources(), R.drawable.anliu1));  
		start.add(BitmapFactory
                .decodeResource(getResources(), R.drawable.anliu1a));  
		box = BitmapFactory.decodeResource(getResources(), R.drawable.sigexiangzi);
		// Height of the bottom strip, used to stand the box on top of it.
		p_p_buttomHeight=GameConstants.ston;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isRun = true;
		// A Thread can be started only once. When the surface is created again, the old thread has
		// ended and start throws IllegalThreadStateException, so a fresh thread is made and
		// started.
		try
		{
		drawStart.start();
		}
		catch(Exception e)
		{
			drawStart = new DrawStart();
			drawStart.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRun=false;
		// Waits for the thread to post its last frame while the surface still exists.
		try {
			drawStart.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void draw()
	{
		
	}
	private class DrawStart extends Thread {
		public void run() {
			while (isRun) {
				// lockCanvas can return null, for example while the surface is not ready, and the
				// loop then simply tries again.
				canvas = holder.lockCanvas();
				if (canvas != null) {
				  	// The whole surface is cleared each frame so the previous button picture does
				  	// not show under the new one.
				  	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				    try
				    {
					synchronized (holder) {
					Paint paint = new Paint();
					paint.setColor(Color.BLACK);
					// Example: a 720-wide window and a 200-wide box give x = 260, and y puts the
					// box's bottom edge on top of the bottom strip.
					canvas.drawBitmap(box, (GameConstants.WindowWidth-box.getWidth())/2, GameConstants.WindowHeight-p_p_buttomHeight-box.getHeight(), paint);
					if(isDraw)
					{
					canvas.drawBitmap(start.get(0), (GameConstants.WindowWidth-158)/2, (GameConstants.WindowHeight-158)/2, paint);
					}
					else
					{
					canvas.drawBitmap(start.get(1), (GameConstants.WindowWidth-158)/2, (GameConstants.WindowHeight-158)/2, paint);
					}
					isDraw=!isDraw;
					// The half-second sleep happens before the frame is posted, so each picture
					// appears 500 ms after it is drawn, and the blink period is about 500 ms.
					Thread.sleep(500);
					}
				    }
				    catch(Exception e)
				    {
				    	e.printStackTrace();
				    }
					finally {
					// Posting in finally hands the canvas back even when drawing throws, since a
					// canvas left locked blocks the next lockCanvas.
					if (canvas != null){
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit box matches where the button is drawn: on a 720x1280 window it spans x 281 to
		// 439 and y 561 to 719, in raw screen coordinates.
		if(event.getRawX()>=(GameConstants.WindowWidth-158)/2&&event.getRawX()<=(GameConstants.WindowWidth-158)/2+158&&event.getRawY()>=(GameConstants.WindowHeight-158)/2&&event.getRawY()<=(GameConstants.WindowHeight-158)/2+158)
		{
		Intent intent = new Intent(context,BigBarriersActivity.class);
		context.startActivity(intent);
		}
		// Returning false declines the gesture, so the view is normally sent only the down event
		// of each touch.
		return false;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	
		
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}

}
