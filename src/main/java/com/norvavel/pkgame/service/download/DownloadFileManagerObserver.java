package com.norvavel.pkgame.service.download;

/**
 * Told about one download, by the position the caller gave AddDownload. Called on the download
 * thread.
 */
public interface DownloadFileManagerObserver {

	void DownloadFileStart(int position);

	void DownloadFileFinish(int position);

	void DownloadFileError(String msg, int position);
}
