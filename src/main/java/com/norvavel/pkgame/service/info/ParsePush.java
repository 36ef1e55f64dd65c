package com.norvavel.pkgame.service.info;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service FlashActivity starts after login. Its push job is not written yet, so each
 * start just stops the service again.
 */
public class ParsePush extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
