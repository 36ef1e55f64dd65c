/*
 * Provides a dialog whose whole content is built in code. The constructor calls init to assemble a
 * vertical LinearLayout sized to the screen width, holding a hidden container for a caller's view
 * and a hidden horizontal button row. onCreate installs that tree as the content view. setView
 * swaps in the caller's view and reveals the container, and getView reads it back.
 */
package com.norvavel.pkgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 继承Dialog，可在里面自定义UI，也可以setView来自定义View
 */
public class MyPageDialogAlert extends Dialog {

	/**
	 * Root of the content tree; it is built in init before onCreate, so setView may be called
	 * before show.
	 */
	private LinearLayout customView;

	private LinearLayout view;

	private LinearLayout buttonLayout;
	
	private Context context;

	public MyPageDialogAlert(Context context) {
		// The PKGameDialog style is resolved by name. init runs inside the constructor, so the
		// context must already be an Activity at construction time.
		super(context, getResId(context, "PKGameDialog", "style"));
		this.context = context;
		init();
	}

	/**
	 * Returns 0 when no resource of that name and type exists.
	 */
	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	
	private void init() {

		WindowManager.LayoutParams lay = this.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		Rect rect = new Rect();  
		View view = this.getWindow().getDecorView();    
		view.getWindowVisibleDisplayFrame(rect);        
		
		// The full screen width is taken from the Activity display metrics and reused as the root
		// layout's fixed width.
		lay.width = dm.widthPixels;
		customView = new LinearLayout(getContext());
		customView.setOrientation(LinearLayout.VERTICAL);
		
		customView.setLayoutParams(new LinearLayout.LayoutParams(lay.width
				,LinearLayout.LayoutParams.WRAP_CONTENT
				,0));

		this.view = new LinearLayout(getContext());
		this.view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT
				,LinearLayout.LayoutParams.WRAP_CONTENT
				,0));
		this.view.setVisibility(View.GONE);
		this.view.setOrientation(LinearLayout.VERTICAL);
		// Children of the container are pushed to its bottom edge.
		this.view.setGravity(Gravity.BOTTOM);
		customView.addView(this.view);

		buttonLayout = new LinearLayout(getContext());
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT
				,LinearLayout.LayoutParams.WRAP_CONTENT
				,0));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER);
		// Starts GONE; nothing in this class makes the row visible.
		buttonLayout.setVisibility(View.GONE);
		
		customView.addView(buttonLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);
	}

	public View getView() {
		// Returns null until setView has added a child.
		return view.getChildAt(0);
	}

	public void setView(View view) {
		// Removes any previous view first, so the container holds at most one child, which getView
		// reads at index 0.
		this.view.removeAllViews();
		this.view.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				,ViewGroup.LayoutParams.WRAP_CONTENT));

		this.view.setVisibility(View.VISIBLE);
	}


}
