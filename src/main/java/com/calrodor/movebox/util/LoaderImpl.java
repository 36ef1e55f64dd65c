/*
 * Downloads images and caches them in a static map of soft references and as PNG files.
 * getBitmapFromUrl decodes a download. When caching is requested and free memory exceeds the
 * content size, it stores the result in the map under the bean's image name and writes it into the
 * given directory. getBitmapFromMemory tries the map first, then getBitmapFromFile under
 * CACHED_DIR, and puts any file hit back into the map. The map is static, so every instance shares
 * it. CACHED_DIR has to be set through setCachedDir before file reads.
 */
package com.calrodor.movebox.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.calrodor.movebox.vo.ReulstBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存图片实现类
 */
public class LoaderImpl{
	
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, leaving the
	 * key mapped to a cleared reference.
	 */
	public static Map<String, SoftReference<Bitmap>>  imageCache = new HashMap<String, SoftReference<Bitmap>>();
	 
	private boolean CACHED_2_FILE_FLAG = false;
	/**
	 * Read only by getBitmapFromFile; getBitmapFromUrl writes to its own directory argument
	 * instead.
	 */
	private String CACHED_DIR;
	
	Context context;
	
	public LoaderImpl(Context context){
		this.context = context;
	}
	
	/**
	 * 设置读取缓存
	 * @param cache2FileFlag
	 */
	public void setCache2File(boolean cache2FileFlag){
		CACHED_2_FILE_FLAG = cache2FileFlag;
	}
	
	
	/**
	 * 设置缓存文件目录
	 * @param cacheDir
	 */
	public void setCachedDir(String cacheDir){
		CACHED_DIR = cacheDir;
	}
	
	/**
	 * 根据远程地址读取图像，可设置是否缓存在内存中.
	 * @param reulstBean 图片地址和图片名称
	 * @param cache2Memory {@boolean} 是否缓存到内存
	 * @param cachedDir {@String} 缓存目录
	 */
	public Bitmap getBitmapFromUrl(ReulstBean reulstBean, boolean cache2Memory,String cachedDir){
		Bitmap mBitmap = null;
		try {
			URL url = new URL(reulstBean.getUrl());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			final InputStream stream = conn.getInputStream();
			
			// The image is decoded first; if decoding yields null, nothing is cached.
			mBitmap = BitmapFactory.decodeStream(stream);
			/*文件大小 */
			long fileSize = conn.getContentLength()/1024;
			Log.i("文件大小", fileSize+"---"+conn.getContentLength());
			Log.i("剩余内存的大小", ""+displayBriefMemory());
			/*解码成功且剩余内存大于文件大小时才缓存*/
			if(mBitmap!=null&&displayBriefMemory()>fileSize){
				Log.i("getBitmapFromUrl", ""+cache2Memory);
				if(cache2Memory){
					Log.i("getBitmapFromUrl", "cachedDir="+cachedDir);
					Log.i("getBitmapFromUrl", "getImgName="+reulstBean.getImgName());
					// The image name is both the map key and, below, the file name under
					// cachedDir.
					imageCache.put(reulstBean.getImgName(), new SoftReference<Bitmap>(mBitmap));
					
					// 保存文件,文件名为图片名称
					String fileName = reulstBean.getImgName();
					String filePath = cachedDir + "/" + fileName;
					FileOutputStream fos = new FileOutputStream(filePath);
					// 压缩图片为PNG格式
					mBitmap.compress(CompressFormat.PNG, 30, fos);
					fos.close();
				}
			}
			stream.close();
			conn.disconnect();
			Log.i("下载成功", "colse");
		} catch (IOException e) {
			e.printStackTrace();
			// Only IOException is caught; a null URL throws past here.
			mBitmap = null;
		}
		return mBitmap;
	}
	
	
	/**
	 * 从缓存中读取图片，先从内存中读取，否则从文件中读。
	 * @param itemName 图片名称
	 */
	public Bitmap getBitmapFromMemory(String itemName){
		Log.i("读取缓存", itemName);
		Bitmap mBitmap = null;
		boolean mFinishFlag = false;
		/*
		 * 从内存中读取图片
		 */
		if (imageCache.containsKey(itemName)) {// 如果存在
			synchronized (imageCache) {// 同步读取存在内存中的数据
				SoftReference<Bitmap> mSoft = imageCache.get(itemName);
				if (mSoft != null) {
					mBitmap = mSoft.get();
					mFinishFlag = mBitmap != null;
					// A key whose soft reference has been cleared falls back to the file below.
					if (mFinishFlag) return mBitmap;
				}
			}
		}
		/**
		 * 如果没有获取到文件，则从文件系统中读取
		 */
		if (!mFinishFlag) {
			mBitmap = getBitmapFromFile(itemName);
			// A file hit is put back in the map so the next call is served from memory.
			if (null != mBitmap) {// 读到数据后将Bitmap保存到内存中
				imageCache.put(itemName, new SoftReference<Bitmap>(
						mBitmap));
			}
		}
		return mBitmap;
	}
	
	/**
	 * 如果图片没有保存在内存中，则从缓存中读取.
	 * @param itemName {@String} 图片名称
	 * @return {@Bitmap} 返回读取到的图像
	 */
	Bitmap getBitmapFromFile(String itemName) {
		Bitmap bitmap = null;
		// A null name, or a file that cannot be opened, gives null.
		if(itemName==null){
			return null;
		}
		String fileName = itemName;
		// Built the same way as the write path in getBitmapFromUrl: directory, "/" and the image
		// name.
		String filePath = CACHED_DIR + "/" + fileName;
		try(FileInputStream fis = new FileInputStream(filePath)){
			bitmap = BitmapFactory.decodeStream(fis);
		}catch(IOException e){
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	
	/**
	 * 取剩余内存
	 * @return
	 */
private long displayBriefMemory() {  
        // availMem is in bytes; shifting right by 10 gives kilobytes, e.g. 1,048,576 gives 1024.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));  
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();  
        am.getMemoryInfo(info);  
        Log.i("系统内存", "系统剩余内存:"+(info.availMem >> 10)+"k");  
        return (info.availMem >> 10);
    }           
	
}
