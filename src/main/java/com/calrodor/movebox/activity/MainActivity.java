/*
 * Runs the main menu. It adds a background view, an animated start image and a settings button
 * sized from the GameConstants values that LoadingActivity filled, then binds the music service
 * and starts the app-status service. The static connection keeps the binder in a static field and
 * starts playback once the service is bound, and onDestroy stops and unbinds it. Tapping the start
 * image and the game SDK's start callback both open BigBarriersActivity. Back broadcasts a close
 * action and finishes this activity together with the splash.
 */
package com.calrodor.movebox.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privetor.tom.pkgdxz.R;
import com.calrodor.movebox.component.MainSetDialog;
import com.calrodor.movebox.component.MainStartView;
import com.calrodor.movebox.component.PublicBackgroundView;
import com.calrodor.movebox.service.AppStatusService;
import com.calrodor.movebox.service.MediaService;
import com.calrodor.movebox.util.GameConstants;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.GameListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class MainActivity extends BaseActivity {
	PublicBackgroundView bgView;
	private String tag="MainActivity";
	ImageView main_start=null;
	AnimationDrawable animationDrawable=null;
	LinearLayout main_set,main_right;
	Button main_set_button;
	GestureDetector detector;
	MainSetDialog mainSetDialog;
	MainStartView mainStart;
    Intent intent_app;
    /**
     * Set and played when the service connects, cleared on disconnect, and null until binding
     * completes, which is why onDestroy checks it.
     */
    public static MediaService.MediaBinder mediaBinder = null;
    long lastRequestTime;
    long cacheTime;
    Handler handler;
    ImageView imageView;
    String parth="http://203.0.113.10/update_pic/updatePic?gid=6";
    String dir;
    public static ServiceConnection conn = new ServiceConnection() {
        // 活动与服务的连接断开时调用  
        public void onServiceDisconnected(ComponentName name) {
                mediaBinder = null;
        }
        // 当活动与服务成功绑定的时候调用 
        public void onServiceConnected(ComponentName name, IBinder service) {  
                mediaBinder = (MediaService.MediaBinder) service;  
                mediaBinder.play();  
               }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		try{
		//设置背景view
		LinearLayout  layout=(LinearLayout)findViewById(R.id.main_screen);
		bgView=new PublicBackgroundView(this);
		layout.addView(bgView);
		main_start=(ImageView)findViewById(R.id.main_start);
		main_start.setBackgroundResource(R.drawable.animation);
		animationDrawable=(AnimationDrawable)main_start.getBackground();
		main_set=(LinearLayout)findViewById(R.id.main_set);
		main_right=(LinearLayout)findViewById(R.id.main_right);
		Button main_set_button=new Button(MainActivity.this);
		// set_W and set_H are expected to be filled already by LoadingActivity.init, which runs
		// before this activity is opened.
		LinearLayout.LayoutParams setBtLayout=new LinearLayout.LayoutParams(GameConstants.set_W, GameConstants.set_H);
		main_set_button.setLayoutParams(setBtLayout);
		main_set_button.setBackgroundResource(R.drawable.anliu2);
		main_set.addView(main_set_button);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GameConstants.set_W,GameConstants.set_H);
		
		main_set_button.setOnClickListener(new View.OnClickListener() { //设置弹出框
			@Override
			public void onClick(View v) {
			// The same button toggles the dialog: a visible dialog is dismissed, otherwise a new
			// dialog is built each time.
			if(mainSetDialog!=null && mainSetDialog.isShowing()){
				mainSetDialog.dismiss();
			}else{
				mainSetDialog=new MainSetDialog(MainActivity.this);
				Window dialogWindow=mainSetDialog.getWindow();
				WindowManager.LayoutParams p=new WindowManager.LayoutParams();
				// Because of the gravity set below, these offsets count from the bottom-left
				// corner. set_left is negative in every preset.
				p.x=GameConstants.set_left;
				p.y=GameConstants.set_bottom;
				dialogWindow.setGravity(Gravity.LEFT|Gravity.BOTTOM);
				dialogWindow.setAttributes(p);
				dialogWindow.setWindowAnimations(R.style.SetDialog);
				mainSetDialog.setCanceledOnTouchOutside(true);
				mainSetDialog.show();
			}
			}
		});
		//设置开始游戏监听

		main_start.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(MainActivity.this, BigBarriersActivity.class);
						startActivity(intent);
				   }
					
				});
			Intent intent=new Intent(this, MediaService.class);
			// BIND_AUTO_CREATE creates the service if needed. Playback starts in
			// onServiceConnected of conn, not here.
			bindService(intent, conn,BIND_AUTO_CREATE);
			intent_app=new Intent(this, AppStatusService.class);
			startService(intent_app);//启动服务
			//初始化pksdk
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String ly_time=sdf.format(new Date());
			System.out.println("初始化pksdk开始时间是:"+ly_time);
						initApi();
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						ly_time=sdf.format(new Date());
						System.out.println("初始化pksdk结束时间是:"+ly_time);
		}catch (Exception e) {
			e.printStackTrace();
		}
	 
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// An AnimationDrawable cannot start before its window is attached, so it starts when focus
		// is gained and is not restarted while running.
		if (hasFocus && !animationDrawable.isRunning()) {
			animationDrawable.start();
		} 
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// The music service is stopped only while the binder is still connected, and unbinding
			// follows.
			if(mediaBinder!=null){
				mediaBinder.stop();  
				stopService(new Intent(MainActivity.this, MediaService.class));
			}
			unbindService(conn);  //取消服务绑定
			stopService(intent_app);//停止服务
			bgView.p_recycleBitmap();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// Receivers must match this action string exactly as it is spelled.
			intent.setAction("closeActvity");
			sendBroadcast(intent);
			finish();
			// Finishing the splash here removes the LoadingActivity that stays under this screen.
			LoadingActivity.instance.finish();
		}
		// Returns false for every key, even after handling back.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
   
	private  void initApi(){
		Properties p=new Properties();
		// If the asset cannot be opened, the properties stay empty and each lookup below falls
		// back to its default, e.g. a free count of 0.
		try (InputStream inputStream=this.getAssets().open("tompkgame.properties")) {
			p.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// parseInt throws on a non-numeric value. The catch in onCreate then skips registering the
		// listener.
		int gameFreeCount=Integer.parseInt(p.getProperty("tompkgamefreecount", "0"));
		String gameCpid=p.getProperty("tompkgamecpid", "00");
		String gameGameid=p.getProperty("tompkgamegameid", "1");
		String gameChannelid=p.getProperty("tompkgamechannelid", "00");
		String gameVersion=p.getProperty("tompkgameversion", "3");
		// The SDK calls onStartGame to open BigBarriersActivity, the same screen the start image
		// opens.
		Apis.getInstance().setGameListener(new GameListener() {
			public void onStartGame() {
				startActivity(new Intent(MainActivity.this, BigBarriersActivity.class));
			}
		});
	}
}
