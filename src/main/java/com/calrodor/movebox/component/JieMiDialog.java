/*
 * Shows the hint text for the current level in a scrollable dialog. The text is picked from five
 * tables of twenty string ids: GameConstants.big_barriers chooses the table and
 * GameConstants.small_barriers the entry. The dialog is built and filled in its constructor, so
 * those globals must already hold the level when it is created, and showing it later does not
 * refresh the text. Its size follows the screen, and the close button or a touch outside dismisses
 * it.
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

public class JieMiDialog extends Dialog implements View.OnClickListener {
	private ImageButton close;
	private Activity ctx;
	private String tag = "JieMiDialog";
	/**
	 * Each table holds twenty ids and is indexed by small_barriers minus one, so level numbers run
	 * from 1 to 20.
	 */
	private int[] step_text_1 = {
			R.string.step_1_1,
			R.string.step_1_2,
			R.string.step_1_3,
			R.string.step_1_4,
			R.string.step_1_5,
			R.string.step_1_6,
			R.string.step_1_7,
			R.string.step_1_8,
			R.string.step_1_9,
			R.string.step_1_10,
			R.string.step_1_11,
			R.string.step_1_12,
			R.string.step_1_13,
			R.string.step_1_14,
			R.string.step_1_15,
			R.string.step_1_16,
			R.string.step_1_17,
			R.string.step_1_18,
			R.string.step_1_19,
			R.string.step_1_20
	};
	private int[] step_text_2 = {
			R.string.step_2_1,
			R.string.step_2_2,
			R.string.step_2_3,
			R.string.step_2_4,
			R.string.step_2_5,
			R.string.step_2_6,
			R.string.step_2_7,
			R.string.step_2_8,
			R.string.step_2_9,
			R.string.step_2_10,
			R.string.step_2_11,
			R.string.step_2_12,
			R.string.step_2_13,
			R.string.step_2_14,
			R.string.step_2_15,
			R.string.step_2_16,
			R.string.step_2_17,
			R.string.step_2_18,
			R.string.step_2_19,
			R.string.step_2_20
	};
	private int[] step_text_3 = {
			R.string.step_3_1,
			R.string.step_3_2,
			R.string.step_3_3,
			R.string.step_3_4,
			R.string.step_3_5,
			R.string.step_3_6,
			R.string.step_3_7,
			R.string.step_3_8,
			R.string.step_3_9,
			R.string.step_3_10,
			R.string.step_3_11,
			R.string.step_3_12,
			R.string.step_3_13,
			R.string.step_3_14,
			R.string.step_3_15,
			R.string.step_3_16,
			R.string.step_3_17,
			R.string.step_3_18,
			R.string.step_3_19,
			R.string.step_3_20
	};
	private int[] step_text_4 = {
			R.string.step_4_1,
			R.string.step_4_2,
			R.string.step_4_3,
			R.string.step_4_4,
			R.string.step_4_5,
			R.string.step_4_6,
			R.string.step_4_7,
			R.string.step_4_8,
			R.string.step_4_9,
			R.string.step_4_10,
			R.string.step_4_11,
			R.string.step_4_12,
			R.string.step_4_13,
			R.string.step_4_14,
			R.string.step_4_15,
			R.string.step_4_16,
			R.string.step_4_17,
			R.string.step_4_18,
			R.string.step_4_19,
			R.string.step_4_20
	};
	private int[] step_text_5 = {
			R.string.step_5_1,
			R.string.step_5_2,
			R.string.step_5_3,
			R.string.step_5_4,
			R.string.step_5_5,
			R.string.step_5_6,
			R.string.step_5_7,
			R.string.step_5_8,
			R.string.step_5_9,
			R.string.step_5_10,
			R.string.step_5_11,
			R.string.step_5_12,
			R.string.step_5_13,
			R.string.step_5_14,
			R.string.step_5_15,
			R.string.step_5_16,
			R.string.step_5_17,
			R.string.step_5_18,
			R.string.step_5_19,
			R.string.step_5_20
	};
	private TextView text;
	public JieMiDialog(Activity context) {
		super(context,R.style.WinDialog);
		ctx = context;
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.jiemi_step_dialog);
		text = (TextView) findViewById(R.id.jiemistep);
		// A height of exactly 1280 pixels enlarges the text; every other height keeps the layout's
		// size.
		if(GameConstants.WindowHeight==1280)
		{
			text.setTextSize(20);
		}
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		close = (ImageButton) findViewById(R.id.close);
		
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.x=0;
		p.y = 0;
        // Integer division runs first: a 1080-wide window gives 1080/4*3 = 810, and a 1920-high
        // one gives 1920/5*2 = 768.
        p.width =GameConstants.WindowWidth/4*3;
        p.height =GameConstants.WindowHeight/5*2;
        setCanceledOnTouchOutside(true); 
        getWindow().setAttributes(p);
        // Example: big_barriers 2 and small_barriers 3 pick step_text_2[2], the id
        // R.string.step_2_3. A small_barriers of 0 or above 20 indexes outside the array and
        // throws ArrayIndexOutOfBoundsException.
        switch (GameConstants.big_barriers) {
		case 1:
			text.setText(step_text_1[GameConstants.small_barriers-1]);
			break;
		case 2:
			text.setText(step_text_2[GameConstants.small_barriers-1]);
			break;
		case 3:
			text.setText(step_text_3[GameConstants.small_barriers-1]);
			break;
		case 4:
			text.setText(step_text_4[GameConstants.small_barriers-1]);
			break;
		case 5:
			text.setText(step_text_5[GameConstants.small_barriers-1]);
			break;
		// Any big_barriers outside 1 to 5 sets no text, leaving whatever the layout gives the
		// view.
		default:
			break;
		}
        
        
        close.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		case R.id.close:
			this.dismiss();
			break;
		}
	}
	
}
