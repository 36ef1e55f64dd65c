/*
 * Serves as the splash screen. On creation it shows the loading layout, stores itself in a static
 * instance and starts SMS billing. On each resume it writes the layout values in GameConstants for
 * the display height, then posts message 1 from a worker thread after 1.5 seconds. The main-thread
 * handler reads a first-start flag from private preferences and opens MainActivity, with
 * GuideActivity on top of it on the first run. Because the values are written before the delay
 * starts, screens opened later read the values for this display.
 */
package com.calrodor.movebox.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import com.calrodor.movebox.util.GameConstants;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class LoadingActivity extends BaseActivity {
	private SharedPreferences prefs;
	private boolean first;
	private Intent intent;
	private Intent mainIntent;
	/**
	 * The preference file name and key. The key reads as true when it is absent, so a fresh
	 * install counts as a first start.
	 */
	public static final String PREFS_NAME = "prefs";
	public static final String FIRST_START = "first";
	/**
	 * Set in onCreate to the most recently created instance and null until then. MainActivity
	 * finishes the splash through it when back is pressed.
	 */
	public static LoadingActivity instance=null;
	
	/**
	 * The handler is built along with the activity object on the main thread, so it is bound to
	 * the main looper. The startActivity calls below therefore run on the UI thread even though
	 * the message comes from a worker thread. It overrides dispatchMessage itself, and only what
	 * == 1 does anything.
	 */
	private  Handler handler=new Handler(){
    	public void dispatchMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				intent=new Intent();
				mainIntent=new Intent();
				
				//引导
				prefs=getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
				// A missing key reads as true, so only the first run after install, or after the
				// preferences are cleared, takes the guide branch.
				first=	prefs.getBoolean(FIRST_START, true);
				SharedPreferences.Editor spe=prefs.edit();
						if(first){
							// MainActivity is started before GuideActivity so the guide lands on
							// top of it, and leaving the guide returns to the main screen.
							mainIntent.setClass(LoadingActivity.this,MainActivity.class);
							intent.setClass(LoadingActivity.this,GuideActivity.class);
							startActivity(mainIntent);
							startActivity(intent);
							// The flag is cleared only after both activities are launched. commit
							// writes synchronously, so the next launch reads false.
							spe.putBoolean(FIRST_START,false); 
							spe.commit();
						}else{
							// Later runs skip the guide and open only MainActivity.
							intent.setClass(LoadingActivity.this,MainActivity.class);
							startActivity(intent);
						}
				break;
			}
    	}
	};
	
	@Override
	public void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name and type through the inherited getResId rather than
		// through an R constant.
		setContentView(getResId("loading", "layout"));
		// Published so that MainActivity.onKeyDown can finish this activity on back.
		instance=this;
		//设置计费初始化
		SMSPurchase purchase = SMSPurchase.getInstance();
        purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
        purchase.smsInit(LoadingActivity.this, new OnSMSPurchaseListener() {
            @Override
            public void onInitFinish(int code) {
            }

            @Override
            public void onBillingFinish(int code, HashMap arg1) {
            }
        }); 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	
	}
	@Override
	public void onResume() {
		// init runs before the delay thread starts. GameConstants therefore holds this display's
		// values before the handler opens MainActivity, whose onCreate sizes the settings button
		// from set_W and set_H.
		try {
			init();
			initThread();
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each call starts a fresh worker thread that sleeps 1500 ms and then posts message 1. Every
	 * resume of this activity therefore schedules one more navigation.
	 */
	private  void initThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The send sits after the try block, so the message is sent even when the sleep is
				// interrupted. An interruption only shortens the delay.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	/**
	 * Stores the display height and width in GameConstants, then copies one fixed preset of layout
	 * values into GameConstants, chosen by an exact match on the height alone. Each branch assigns
	 * the same set of fields, so no value from an earlier call survives. A height that is not
	 * listed falls through to the final else. For example, a 720-tall display gets the same values
	 * as the 800 case: treeH 300, ston 70, set_W 60.
	 */
	private void init() {
		Display display = getWindowManager().getDefaultDisplay();
	    GameConstants.WindowHeight = display.getHeight();
		GameConstants.WindowWidth = display.getWidth();
		// Heights 1280 and 1196 share one preset.
		if(GameConstants.WindowHeight==1280 ||GameConstants.WindowHeight==1196){
			GameConstants.treeH=400;
	    	GameConstants.mountainH=100;
	    	GameConstants.mountain_ston=-105;
	    	GameConstants.tree_mountain=-230;
	    	GameConstants.stepLeft=240;
	    	GameConstants.stepTop=80;
	    	GameConstants.digitalPics_size=40; 
	    	GameConstants.numSpacing=5;
	    	GameConstants.ston=110;
	    	GameConstants.big_bg_W=260;
	    	GameConstants.big_bg_H=260;
	    	GameConstants.big_bg_Top=30;
	    	GameConstants.big_bg_Buttom=20;
	    	GameConstants.big_item_left=150;
	    	GameConstants.gridview_left=50;
	    	GameConstants.gridview_top=90;
	    	GameConstants.gridview_item_H=170;
	    	GameConstants.gridview_item_W=170;
	    	GameConstants.gridview_item_Hspaceing=130;
	    	GameConstants.gridview_item_Vspaceing=40;
	    	GameConstants.set_left=-330;
	    	GameConstants.set_bottom=300;
	    	GameConstants.set_W=100;
	    	GameConstants.set_H=100;
	    	GameConstants.anniu_top=46;
	    	GameConstants.anniu_left_right=30;
	    	GameConstants.title_jianju=0;
	    	GameConstants.zi_jianju=5;
	    	GameConstants.daoju_h=280;
	    	GameConstants.daoju_w=150;
	    	GameConstants.dapju_img_size=130;
		}

		else if(GameConstants.WindowHeight==1184){
			GameConstants.treeH=400;
	    	GameConstants.mountainH=100;
	    	GameConstants.mountain_ston=-110;
	    	GameConstants.tree_mountain=-230;
	    	GameConstants.stepLeft=240;
	    	GameConstants.stepTop=80;
	    	GameConstants.digitalPics_size=40; 
	    	GameConstants.numSpacing=5;
	    	GameConstants.ston=110;
	    	GameConstants.big_bg_W=250;
	    	GameConstants.big_bg_H=250;
	    	GameConstants.big_bg_Top=15;
	    	GameConstants.big_bg_Buttom=20;
	    	GameConstants.big_item_left=150;
	    	GameConstants.gridview_left=50;
	    	GameConstants.gridview_top=90;
	    	GameConstants.gridview_item_H=170;
	    	GameConstants.gridview_item_W=170;
	    	GameConstants.gridview_item_Hspaceing=130;
	    	GameConstants.gridview_item_Vspaceing=40;
	    	GameConstants.set_left=-280;
	    	GameConstants.set_bottom=220;
	    	GameConstants.set_W=100;
	    	GameConstants.set_H=100;
	    	GameConstants.anniu_top=30;
	    	GameConstants.anniu_left_right=30;
	    	GameConstants.title_jianju=0;
	    	GameConstants.zi_jianju=5;
	    	GameConstants.daoju_h=280;
	    	GameConstants.daoju_w=150;
	    	GameConstants.dapju_img_size=130;
		}else if(GameConstants.WindowHeight==960){
			GameConstants.treeH=300;
			GameConstants.mountainH=70;
			GameConstants.mountain_ston=-90;
			GameConstants.tree_mountain=-180;
			GameConstants.stepLeft=180;
			GameConstants.stepTop=60;
			GameConstants.numSpacing=5;
			GameConstants.ston=90;
			GameConstants.big_bg_W=200;
			GameConstants.big_bg_H=200;
			GameConstants.big_bg_Top=15;
			GameConstants.big_bg_Buttom=20;
			GameConstants.big_item_left=105;
			GameConstants.gridview_left=35;
			GameConstants.gridview_top=90;
			GameConstants.gridview_item_H=130;
			GameConstants.gridview_item_W=130;
			GameConstants.gridview_item_Hspaceing=100;
			GameConstants.gridview_item_Vspaceing=40;
			GameConstants.digitalPics_size=30;
			GameConstants.set_left=-210;
			GameConstants.set_bottom=220;
			GameConstants.set_W=75;
			GameConstants.set_H=75;
			GameConstants.anniu_top=35;
			GameConstants.anniu_left_right=27;
			GameConstants.title_jianju=0;
			GameConstants.zi_jianju=5;
			
			GameConstants.daoju_h=200;
			GameConstants.daoju_w=110;
			GameConstants.dapju_img_size=100;
		}else if(GameConstants.WindowHeight==854){
			GameConstants.treeH=300;
	    	GameConstants.mountainH=70;
	    	GameConstants.mountain_ston=-90;
	    	GameConstants.tree_mountain=-185;
	    	GameConstants.stepLeft=150;
	    	GameConstants.stepTop=60;
	    	GameConstants.numSpacing=5;
	    	GameConstants.ston=75;
	    	GameConstants.big_bg_W=170;
	    	GameConstants.big_bg_H=170;
	    	GameConstants.big_bg_Top=15;
	    	GameConstants.big_bg_Buttom=20;
	    	GameConstants.big_item_left=105;
	    	GameConstants.gridview_left=35;
	    	GameConstants.gridview_top=60;
	    	GameConstants.gridview_item_H=110;
	    	GameConstants.gridview_item_W=110;
	    	GameConstants.gridview_item_Hspaceing=120;
	    	GameConstants.gridview_item_Vspaceing=40;
	    	GameConstants.digitalPics_size=30;
	    	GameConstants.set_left=-190;
	    	GameConstants.set_bottom=180;
	    	GameConstants.set_W=65;
	    	GameConstants.set_H=65;
	    	GameConstants.anniu_top=35;
	    	GameConstants.anniu_left_right=23;
	    	GameConstants.title_jianju=0;
	    	GameConstants.zi_jianju=5;
	    	GameConstants.daoju_h=200;
	    	GameConstants.daoju_w=100;
	    	GameConstants.dapju_img_size=100;
	
		}else if(GameConstants.WindowHeight==800){
	    	GameConstants.treeH=300;
	    	GameConstants.mountainH=70;
	    	GameConstants.mountain_ston=-90;
	    	GameConstants.tree_mountain=-185;
	    	GameConstants.stepLeft=150;
	    	GameConstants.stepTop=60;
	    	GameConstants.numSpacing=5;
	    	GameConstants.ston=70;
	    	GameConstants.big_bg_W=165;
	    	GameConstants.big_bg_H=165;
	    	GameConstants.big_bg_Top=5;
	    	GameConstants.big_bg_Buttom=20;
	    	GameConstants.big_item_left=105;
	    	GameConstants.gridview_left=35;
	    	GameConstants.gridview_top=60;
	    	GameConstants.gridview_item_H=110;
	    	GameConstants.gridview_item_W=110;
	    	GameConstants.gridview_item_Hspaceing=120;
	    	GameConstants.gridview_item_Vspaceing=20;
	    	GameConstants.digitalPics_size=30;
	    	GameConstants.set_left=-190;
	    	GameConstants.set_bottom=160;
	    	GameConstants.set_W=60;
	    	GameConstants.set_H=60;
	    	GameConstants.anniu_top=30;
	    	GameConstants.anniu_left_right=25;
	    	GameConstants.title_jianju=0;
	    	GameConstants.zi_jianju=5;
	    	GameConstants.daoju_h=200;
	    	GameConstants.daoju_w=100;
	    	GameConstants.dapju_img_size=100;
		}else if(GameConstants.WindowHeight==728){
			GameConstants.treeH=300;
	    	GameConstants.mountainH=70;
	    	GameConstants.mountain_ston=-90;
	    	GameConstants.tree_mountain=-185;
	    	GameConstants.stepLeft=150;
	    	GameConstants.stepTop=60;
	    	GameConstants.numSpacing=5;
	    	GameConstants.ston=65;
	    	GameConstants.big_bg_W=165;
	    	GameConstants.big_bg_H=165;
	    	GameConstants.big_bg_Top=5;
	    	GameConstants.big_bg_Buttom=20;
	    	GameConstants.big_item_left=105;
	    	GameConstants.gridview_left=40;
	    	GameConstants.gridview_top=40;
	    	GameConstants.gridview_item_H=100;
	    	GameConstants.gridview_item_W=100;
	    	GameConstants.gridview_item_Hspaceing=120;
	    	GameConstants.gridview_item_Vspaceing=20;
	    	GameConstants.digitalPics_size=30;
	    	GameConstants.set_left=-190;
	    	GameConstants.set_bottom=90;
	    	GameConstants.set_W=55;
	    	GameConstants.set_H=55;
	    	GameConstants.anniu_top=30;
	    	GameConstants.anniu_left_right=25;
	    	GameConstants.title_jianju=0;
	    	GameConstants.zi_jianju=5;
	    	GameConstants.daoju_h=200;
	    	GameConstants.daoju_w=100;
	    	GameConstants.dapju_img_size=100;
		}else if(GameConstants.WindowHeight==480){
			GameConstants.treeH=180;
			GameConstants.mountainH=40;
			GameConstants.mountain_ston=-70;
			GameConstants.tree_mountain=-165;
			GameConstants.stepLeft=100;
			GameConstants.stepTop=30;
			GameConstants.numSpacing=5;
			GameConstants.ston=42;
			GameConstants.big_bg_W=100;
			GameConstants.big_bg_H=100;
			GameConstants.big_bg_Top=0;
			GameConstants.big_bg_Buttom=20;
			GameConstants.big_item_left=90;
			GameConstants.gridview_left=30;
			GameConstants.gridview_top=30;
			GameConstants.gridview_item_H=75;
			GameConstants.gridview_item_W=75;
			GameConstants.gridview_item_Hspaceing=100;
			GameConstants.gridview_item_Vspaceing=5;
			GameConstants.digitalPics_size=15;
			GameConstants.set_left=-180;
			GameConstants.set_bottom=80;
			GameConstants.set_W=35;
			GameConstants.set_H=35;
			GameConstants.anniu_top=27;
			GameConstants.anniu_left_right=18;
			GameConstants.title_jianju=0;
	    	GameConstants.zi_jianju=5;
	    	GameConstants.daoju_h=100;
	    	GameConstants.daoju_w=60;
			GameConstants.dapju_img_size=50;
		}else if(GameConstants.WindowHeight==320){
			GameConstants.treeH=100;
	    	GameConstants.mountainH=40;
	    	GameConstants.mountain_ston=-40;
	    	GameConstants.tree_mountain=-125;
	    	GameConstants.stepLeft=70;
	    	GameConstants.stepTop=20;
	    	GameConstants.numSpacing=5;
	    	GameConstants.ston=25;
	    	GameConstants.big_bg_W=70;
	    	GameConstants.big_bg_H=70;
	    	GameConstants.big_bg_Top=0;
	    	GameConstants.big_bg_Buttom=5;
	    	GameConstants.big_item_left=75;
	    	GameConstants.gridview_left=25;
	    	GameConstants.gridview_top=10;
	    	GameConstants.gridview_item_H=50;
	    	GameConstants.gridview_item_W=50;
	    	GameConstants.gridview_item_Hspaceing=80;
	    	GameConstants.gridview_item_Vspaceing=3;
	    	GameConstants.digitalPics_size=15;
	    	GameConstants.set_left=-90;
	    	GameConstants.set_bottom=45;
	    	GameConstants.set_W=25;
	    	GameConstants.set_H=25;
	    	GameConstants.anniu_top=15;
	    	GameConstants.anniu_left_right=12;
	    	GameConstants.title_jianju=0;
	    	GameConstants.zi_jianju=5;
	    	GameConstants.daoju_h=80;
	    	GameConstants.daoju_w=40;
	    	GameConstants.dapju_img_size=40;
		}else if(GameConstants.WindowHeight==960 && GameConstants.WindowWidth==640){
			GameConstants.treeH=300;
			GameConstants.mountainH=100;
			GameConstants.mountain_ston=-100;
			GameConstants.tree_mountain=-100;
			GameConstants.stepLeft=160;
			GameConstants.stepTop=30;
			GameConstants.numSpacing=5;
			GameConstants.ston=60;
			GameConstants.big_bg_W=200;
			GameConstants.big_bg_H=200;
			GameConstants.big_bg_Top=15;
			GameConstants.big_bg_Buttom=20;
			GameConstants.big_item_left=105;
			GameConstants.gridview_left=35;
			GameConstants.gridview_top=110;
			GameConstants.gridview_item_H=130;
			GameConstants.gridview_item_W=130;
			GameConstants.gridview_item_Hspaceing=100;
			GameConstants.gridview_item_Vspaceing=40;
			GameConstants.digitalPics_size=15; 
			GameConstants.set_left=-10;
			GameConstants.set_bottom=-100;
			GameConstants.set_W=80;
			GameConstants.set_H=80;
			GameConstants.anniu_top=30;
			GameConstants.anniu_left_right=30;
			GameConstants.title_jianju=0;
			GameConstants.zi_jianju=5;
			GameConstants.daoju_h=200;
			GameConstants.daoju_w=110;
			GameConstants.dapju_img_size=100;
		}else{
			GameConstants.treeH=300;
	    	GameConstants.mountainH=70;
	    	GameConstants.mountain_ston=-90;
	    	GameConstants.tree_mountain=-185;
	    	GameConstants.stepLeft=150;
	    	GameConstants.stepTop=60;
	    	GameConstants.numSpacing=5;
	    	GameConstants.ston=70;
	    	GameConstants.big_bg_W=165;
	    	GameConstants.big_bg_H=165;
	    	GameConstants.big_bg_Top=5;
	    	GameConstants.big_bg_Buttom=20;
	    	GameConstants.big_item_left=105;
	    	GameConstants.gridview_left=35;
	    	GameConstants.gridview_top=60;
	    	GameConstants.gridview_item_H=110;
	    	GameConstants.gridview_item_W=110;
	    	GameConstants.gridview_item_Hspaceing=120;
	    	GameConstants.gridview_item_Vspaceing=20;
	    	GameConstants.digitalPics_size=30;
	    	GameConstants.set_left=-190;
	    	GameConstants.set_bottom=160;
	    	GameConstants.set_W=60;
	    	GameConstants.set_H=60;
	    	GameConstants.anniu_top=30;
	    	GameConstants.anniu_left_right=25;
	    	GameConstants.title_jianju=0;
	    	GameConstants.zi_jianju=5;
	    	GameConstants.daoju_h=200;
	    	GameConstants.daoju_w=100;
	    	GameConstants.dapju_img_size=100;
		}
	}
	
}
