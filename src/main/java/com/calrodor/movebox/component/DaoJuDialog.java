/*
 * Shows a fixed help text from the daoju_text string in a scrollable dialog with an empty bitmap
 * background, built entirely in its constructor, sized from the screen and closed by its close
 * button or by a touch outside.
 */
package com.calrodor.movebox.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.util.GameConstants;

@SuppressWarnings("unused")
public class DaoJuDialog extends Dialog implements View.OnClickListener {
	private ImageButton close;
	private Activity ctx;
	private String tag = "JieMiDialog";
	private TextView text;
	public DaoJuDialog(Activity context) {
		super(context,R.style.WinDialog);
		ctx = context;
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.daoju_dialog);
		text = (TextView) findViewById(R.id.text);
		// Only a window height of exactly 1280 gets the larger text; any other height keeps the
		// size set in the layout.
		if(GameConstants.WindowHeight==1280)
		{
			text.setTextSize(20);
		}
		text.setText(ctx.getString(R.string.daoju_text));
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		close = (ImageButton) findViewById(R.id.d_close);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.x=0;
		p.y = 0;
        // Division comes before multiplication, so a 720-wide window gives 720/4*3 = 540 and a
        // 1280-high one 1280/5*2 = 512.
        p.width =GameConstants.WindowWidth/4*3;
        p.height =GameConstants.WindowHeight/5*2;
        setCanceledOnTouchOutside(true); 
        getWindow().setAttributes(p);
        close.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		case R.id.d_close:
			this.dismiss();
			break;
		}
	}
}
