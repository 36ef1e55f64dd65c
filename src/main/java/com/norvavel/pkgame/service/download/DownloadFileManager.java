/*
 * AddDownload claims the target path in a shared set. A worker thread then reports the start and
 * streams the body into a .tmp file beside the target. It renames that file into place and reports
 * the finish, or reports any exception as an error. The path is released in every outcome.
 */
package com.norvavel.pkgame.service.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads files over HTTP into a folder, one worker thread per file. A file already being
 * downloaded is not started twice.
 */
public class DownloadFileManager {
	private final Set<String> running = new HashSet<String>();

	public DownloadFileManager(Context context) {
	}

	public void AddDownload(final String url, final String saveDir, final String fileName, String title,
			String packageName, final DownloadFileManagerObserver observer, final int position) {
		final File file = new File(saveDir, fileName);
		// A path already in the set makes the call return with no observer call at all.
		synchronized (running) {
			if (!running.add(file.getPath())) {
				return;
			}
		}
		new Thread() {
			public void run() {
				try {
					observer.DownloadFileStart(position);
					download(url, file);
					observer.DownloadFileFinish(position);
				} catch (Exception e) {
					observer.DownloadFileError(e.toString(), position);
				} finally {
					// Released in finally, so a failed or finished file can be requested again.
					synchronized (running) {
						running.remove(file.getPath());
					}
				}
			}
		}.start();
	}

	private void download(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		// Writing under a .tmp name keeps a partial body from ever sitting at the final path.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot write " + file);
		}
	}
}
