package com.norvavel.pkgame.io;

import android.content.Context;
import android.os.Environment;

import com.norvavel.pkgame.Apis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The SDK's folders: /pkgame/ on external storage when it is mounted, else in the app's files
 * folder, with Images/ under it.
 */
public class FileAccessor {
	private String currentDir;

	public FileAccessor(Context context) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		currentDir = root.getPath() + Apis.APP_DOWNLOAD_DIR;
	}

	public void initDir(Context context) {
		new File(getImageDir()).mkdirs();
	}

	public String getCurrentDir() {
		return currentDir;
	}

	public String getImageDir() {
		return currentDir + "Images/";
	}

	public void saveStreamFile(String name, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(currentDir, name));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
