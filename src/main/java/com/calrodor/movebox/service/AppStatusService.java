/*
 * Pauses or resumes the shared background music depending on whether the app is in front. Each
 * onStartCommand initialises the ActivityManager and package name, then starts a worker thread.
 * About once a second, that thread runs two checks over the running-process list and calls pause
 * or play on the static MainActivity.mediaBinder. The loop ends when onDestroy sets the volatile
 * isStop flag. onBind returns null, so the service can be started but not bound.
 */
package com.calrodor.movebox.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calrodor.movebox.activity.MainActivity;

import java.util.List;

public class AppStatusService extends Service {
	private static final String TAG = "AppStatusService";
	// 获取 ActivityManager
	private ActivityManager activityManager;
	// 包名
	private String packageName;
	/**
	 * Volatile so the worker thread sees the write that onDestroy makes on another thread.
	 */
	public volatile boolean isStop = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 初始化数据
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// isAppOnForeground reads these fields, so it depends on onStartCommand having run first.
		packageName = getPackageName();
		System.out.println("启动服务");
		// 开启子线程死循环，每隔1秒钟运行一次，来看程序是处于前台还是后台运行
		new Thread() {
			public void run() {
				try {
					// isStop is set only in onDestroy; each pass sleeps 1000 ms before checking.
					while (!isStop) {
						// 睡眠1秒钟
						Thread.sleep(1000);
						// 通过判断运行 APP 的状态做相应的操作
						if (isBackgroundRunning() || !isAppOnForeground()) {
							 // Either check reporting "not in front" pauses; play below runs only
							 // when not already playing, so music is not restarted every second.
							 if (MainActivity.mediaBinder != null) {
								 MainActivity.mediaBinder.pause();
							 }
						}else{
							if(MainActivity.mediaBinder != null&&!MainActivity.mediaBinder.isPlaying()){
								MainActivity.mediaBinder.play();
							}
						}
					}
				} catch (Exception e) {
					// Any exception, including an interrupt during sleep, ends the loop for this
					// thread only.
					e.printStackTrace();
				}
			};
		}.start();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 判断 APP 是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		// True when any process whose name equals the package name has IMPORTANCE_FOREGROUND; a
		// null list gives false.
		boolean appOnForeground = false;
		// 通过 ActivityManager 获取到手机的正在运行的应用进程
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// 进行非空判断
		if (appProcesses == null) {
			return false;
		}
		// 遍历获取的APP进程队列
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// 如果在正在运行的APP进程中找到包名相同的进程并且进程的重要性为 IMPORTANCE_FOREGROUND 即运行在前台
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				appOnForeground = true;
			}
		}
		return appOnForeground;
	}

	/**
	 * 判断 APP 在后台是否运行
	 * 
	 * @return
	 */
	private boolean isBackgroundRunning() {
		// Matches processes by a fixed name prefix. A match counts as background when its
		// importance is neither foreground nor visible, or when the keyguard restricts input.
		boolean inBackground = false;
		String processName = "com.privetor.tom.pkgdxz";
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (activityManager == null)
			return false;
		List<RunningAppProcessInfo> processList = activityManager
				.getRunningAppProcesses();
		// 以最后一个匹配的进程为准
		for (RunningAppProcessInfo process : processList) {
			if (process.processName.startsWith(processName)) {
				boolean isBackground = process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				boolean isLockedState = keyguardManager
						.inKeyguardRestrictedInputMode();
				// Each matching process overwrites inBackground, so only the last match in the list
				// decides the result; with no match the result is false.
				if (isBackground || isLockedState)
					inBackground = true;
				else
					inBackground = false;
			}
		}
		return inBackground;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("终止服务");
		// The worker notices this on its next pass, after up to one second of sleep.
		isStop = true;
	}

}
