/*
 * Keeps one downloaded image cached in memory and in the app cache directory, refreshing it on
 * timestamps stored in the default SharedPreferences. The constructor sets up the directory and a
 * LoaderImpl that uses it. readCache looks the image up through LoaderImpl and, depending on
 * whether it is missing, fresh or past cacheTime, starts down or wipes the cache. down fetches
 * JSON on a new thread. josnParser saves the returned lastRequestTime and cacheTime and passes the
 * image URL to LoaderImpl.getBitmapFromUrl to download and store. Because fetching is
 * asynchronous, readCache returns null for a missing image, and a later call finds the saved file.
 */
package com.calrodor.movebox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.calrodor.movebox.vo.ReulstBean;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存实现
 */
public class CacheUtil {
	
	/**下次访问时间*/
	static long lastRequestTime ;
	/**缓存到期时间*/
	static long cacheTime;
	/**json地址*/
	public static String parth = "http://203.0.113.10:8080/update_pic/updatePic?gid=7";
	/**
	 * Written by josnParser on the download thread.
	 */
	public  String urlImg = null ;
	/**文件存放目录*/
	public String dir ;
	/**
	 * The cache directory itself; readCache deletes its children when the cache has expired.
	 */
	File file;
	LoaderImpl loaderImpl;
	Context context;
	MyASyncTask asyncTask;
	public CacheUtil(Context context){
		this.context = context;
		initFile(context);
		reulstBean = new ReulstBean();
	}
	
	/**
	 * A single bean, overwritten by every successful parse and handed to LoaderImpl.
	 */
	ReulstBean reulstBean;
	/**
	 * 读缓存
	 * @param context
	 * @param imgName
	 * @param view
	 * @param imgId
	 */
	public  Bitmap readCache(Context context,String imgName,View view,int imgId) {
		// Both values read as 0 until first saved. With cacheTime 0, an image that is found lands
		// in the expired branch, because the clock is never below 0.
		lastRequestTime = getTimeSettings(context, "lastRequestTime");
		cacheTime = getTimeSettings(context, "cacheTime");
		Log.i("下次访问时间", ""+lastRequestTime);
		Log.i("缓存到期时间", ""+cacheTime);
		// LoaderImpl checks its shared in-memory map first, then the file in the cache directory.
		Bitmap bitmap  =  loaderImpl.getBitmapFromMemory(imgName);
		// Nothing cached: a download is started and null is returned now.
		if(bitmap==null){
			Log.i("缓存", "缓存不存在");
			down(context, loaderImpl);
		}else if(bitmap!=null&&System.currentTimeMillis()<cacheTime){
			Log.i("缓存", "缓存存在且不过期");
			new BitmapDrawable(bitmap);
			// Once the stored request time has come, the server is asked again.
			if(System.currentTimeMillis()>=lastRequestTime){
				Log.i("缓存", "访问服务器");
				down(context, loaderImpl);
			}
		}else if(System.currentTimeMillis()>=cacheTime){
			Log.i("缓存", "缓存存在但过期");
			if(file!=null&&file.exists()&&file.isDirectory()){
				for(File item :file.listFiles()){//删除子文件
					Log.i("缓存", "清空缓存");
					item.delete();
				}
				LoaderImpl.imageCache.clear();
			}
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 从服务器上解析json
	 * @param context
	 * @param loaderImpl
	 */
	private void down(Context context,final LoaderImpl loaderImpl) {
		// Without a connected network nothing is fetched and the stored times stay unchanged.
		if (isNetworkAvailable(context)) {
			Log.i("网络状态", "可用");
			  new Thread(new Runnable() {
				
				@Override
				public void run() {
					 try {
						 Thread.sleep(2000);
							 //获取URL
								URL url = new URL(parth);
								//获取连接
								HttpURLConnection con = (HttpURLConnection)url.openConnection();
								con.setDoInput(true);
								con.connect();
								// Non-200 responses are dropped silently and the stored times stay
								// unchanged.
								if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
									//获取资源输入流
									InputStream is = con.getInputStream();
									//转换输入流为字符串输出
									StringBuffer out =new StringBuffer();
									byte[] b = new byte[4096];
									for (int n; (n = is.read(b)) != -1;) {
									    out.append(new String(b, 0, n));
									}
									Log.i("String的长度", out.toString());
									is.close();
									// Parsing, and the image download it triggers, run on this
									// worker thread rather than the caller's.
									josnParser(out.toString());
								}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			Log.i("网络状态", "不可用");
		}
	}
	
	
	/**
	 * json解析
	 * @param jsonData
	 */
	private void  josnParser(String jsonData){
		// Null or empty bodies are ignored.
		if(jsonData!=null&&!"".equals(jsonData)){
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				if(jsonObj!=null){
					 // These locals shadow the static fields. A body missing lastRequestTime, url
					 // or cacheTime throws JSONException.
					 long lastRequestTime = jsonObj.getLong("lastRequestTime");
					  urlImg = jsonObj.getString("url");
					   long cacheTime = jsonObj.getLong("cacheTime");
					 Log.i("lastRequestTime", ""+lastRequestTime);
					 Log.i("url", ""+urlImg);
					 Log.i("cacheTime", ""+cacheTime);
					 reulstBean.setUrl(urlImg);
					 reulstBean.setCacheTime(cacheTime);
					 // The text after the last '/', e.g. ".../pics/a.png" gives "a.png". It serves
					 // as both the memory key and the file name.
					 String imgNameString = urlImg.substring(urlImg.lastIndexOf("/")+1);
					 Log.i("imgNameString", imgNameString);
					 reulstBean.setImgName(imgNameString);
					 saveTimeSettings(context, "cacheTime", cacheTime);
					 reulstBean.setLastRequestTime(lastRequestTime);
						 saveTimeSettings(context, "lastRequestTime", lastRequestTime);
				}
				// Skipped when parsing throws, so a bad body downloads nothing.
				loaderImpl.getBitmapFromUrl(reulstBean, true, dir);
			} catch (JSONException e) {
				// This is the static lastRequestTime that readCache loaded, so the stored value is
				// written back unchanged.
				saveTimeSettings(context, "lastRequestTime", lastRequestTime);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化文件目录
	 */
	private void initFile(Context  context){
		// The app's cache directory, which LoaderImpl also uses for its file reads.
		dir = context.getCacheDir().getAbsolutePath();
		file = new File(dir);
		// 判断指定路径的文件、文件夹是否存在
		if (!file.exists()) {
			// 如果目录不存在，则创建一个目录
			boolean mkdirs = file.mkdirs();// 创建一个目录
			Log.i(dir, ""+mkdirs);
		}
		loaderImpl = new LoaderImpl(context);
		// Must match the directory later passed to getBitmapFromUrl, or written files would not be
		// found by getBitmapFromMemory.
		loaderImpl.setCachedDir(dir);//缓存图片目录
	}

	

	/**
	 * 设置缓存下次访问的时间 cacheTime、lastRequestTime
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveTimeSettings(Context context,String key,long value){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		// commit writes synchronously and reports success as a boolean.
		edit.putLong(key, value);
		boolean result = edit.commit();
		// Retries once; if commit keeps failing, the value is not stored.
		if(!result)
		  edit.commit();
	}
	
	
	/**
	 * 查询缓存的时间
	 * @param context
	 * @param name
	 * @return
	 */
	public static long getTimeSettings(Context context, String name){
		 // Returns 0 when the key has never been saved.
		 return PreferenceManager.getDefaultSharedPreferences (context).getLong(name, 0);
	}
	
	
	/**
	 * 返回true为网络已经链接
	 * @param context
	 * @return
	 */
	private boolean isNetworkAvailable(Context context) {

	    // True only when an active network exists and reports itself connected.
	    ConnectivityManager cm = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm == null) {
	        return false;
	    } else {
	        NetworkInfo netinfo = cm.getActiveNetworkInfo();
	        if (netinfo != null && netinfo.isConnected()) {
	            return true;
	        }
	    }
	    return false;
	}

	

	
	
}
