/*
 * Result dialog built in its constructor, sized to three quarters of the window width and two
 * fifths of its height. Both ways out close the dialog and finish the host activity and the one
 * held in SamllBarriersActivity.samllBarriersActivity. The back key also starts a new
 * SamllBarriersActivity.
 */
package com.calrodor.movebox.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.activity.SamllBarriersActivity;
import com.calrodor.movebox.util.GameConstants;

/**
 * Result dialog that shows tan_zi2 for type 1 and tan_zi1 for type 2. For any other type it keeps
 * the layout's own background.
 */
public class WinDialog extends Dialog implements View.OnClickListener {
	private Button btn;
	private Activity ctx;
	private String tag = "WinDialog";
	private android.widget.ImageView winBg;
	public WinDialog(Activity context, int type) {
		super(context,R.style.WinDialog);
		ctx = context;
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.win_dialog);
		winBg = (ImageView) findViewById(R.id.win_bg);
		btn = (Button) findViewById(R.id.button1);
		
		if(type==1)
		{
			winBg.setBackgroundResource(R.drawable.tan_zi2);
		}
		else if(type==2)
		{
			winBg.setBackgroundResource(R.drawable.tan_zi1);
		}
		btn.setOnClickListener(this);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.x=0;
		p.y = 0;
        // Integer division first: an 800-wide window gives 800/4*3 = 600, and a 1280-high one
        // gives 1280/5*2 = 512.
        p.width =GameConstants.WindowWidth/4*3;
        p.height =GameConstants.WindowHeight/5*2;
        getWindow().setAttributes(p);
	}
	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		// The button only closes; unlike the back key, it starts no new activity.
		case R.id.button1:
			this.dismiss();
			ctx.finish();
			SamllBarriersActivity.samllBarriersActivity.finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back dismisses the dialog and finishes the same two activities, then starts
		// SamllBarriersActivity from the finishing activity, opening a new copy of that screen.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			this.dismiss();
			ctx.finish();
			SamllBarriersActivity.samllBarriersActivity.finish();
			Intent intent=new Intent(ctx,SamllBarriersActivity.class);
			ctx.startActivity(intent);
			
		}
		
		// True is returned for every key, so no key press reaches Dialog's own handling while this
		// dialog has focus.
		return true;
	}
}
