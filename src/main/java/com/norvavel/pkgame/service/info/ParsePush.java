package com.norvavel.pkgame.service.info;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.ConsumerDataListener;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.MessagesInfo;
import com.norvavel.pkgame.service.vo.MessagesListInfos;

/**
 * The push service FlashActivity starts after login. With the push switch on (Apis.switch_push
 * "1") it asks for the player's new messages (903002 with the stored msgvsn, which the parser then
 * moves on); when there are any it sends the PK hall's badge broadcast "xiaoxiqipao" (flags 23,
 * newMe). With the switch off it does nothing. Either way it stops itself when done.
 */
public class ParsePush extends Service implements ConsumerDataListener {
	private int startId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;
		if ("1".equals(Apis.switch_push)) {
			MobileEduService.getInstance().queryMessages(this, Apis.FROM_PUSH, this);
		} else {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onFinished(String key, BaseInfo info) {
		for (MessagesInfo group : ((MessagesListInfos) info).getList()) {
			if (group.getList().size() > 0) {
				Intent intent = new Intent("xiaoxiqipao");
				intent.putExtra("newMe", true);
				intent.setFlags(23);
				sendBroadcast(intent);
				break;
			}
		}
		stopSelf(startId);
	}

	@Override
	public void onError(String key, Exception error) {
		stopSelf(startId);
	}

	@Override
	public void showConnectionProgress(int extra) {
	}

	@Override
	public void closeConnectionProgress(int extra) {
	}

	@Override
	public void notifyDownAction(String saveFolderPath, int completeSize, int fileSize) {
	}

	@Override
	public void notifyDownFinished(String coursewareId, String newFileName) {
	}

	@Override
	public void notifyDownState(String errKey, String url, int downState) {
	}
}
