package com.norvavel.pkgame.service;

import com.norvavel.pkgame.service.vo.BaseInfo;

/**
 * Receives the outcome of a MobileEduService request. The service calls these from its worker
 * thread; BaseActivity forwards each one to its own Handler.
 */
public interface ConsumerDataListener {

	void onError(String errKey, Exception error);

	void onFinished(String key, BaseInfo info) throws Exception;

	void closeConnectionProgress(int extra);

	void showConnectionProgress(int extra);

	void notifyDownAction(String saveFolderPath, int completeSize, int fileSize);

	void notifyDownFinished(String coursewareId, String newFileName);

	void notifyDownState(String errKey, String url, int downState);
}
