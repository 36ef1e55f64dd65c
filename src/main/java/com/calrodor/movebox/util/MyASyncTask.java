/*
 * Fetches a JSON document on a background thread from the address given as the first execute
 * argument. It reads lastRequestTime, url and cacheTime into a ReulstBean, stores both times
 * through CacheUtil, then passes the bean and the directory to loaderImpl.getBitmapFromUrl. All of
 * this, the loader call included, runs inside doInBackground. That method returns a null Bitmap,
 * so onPostExecute receives null and does nothing.
 */
package com.calrodor.movebox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.calrodor.movebox.vo.ReulstBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyASyncTask extends AsyncTask<String,Context,Bitmap> {
    ImageView imageView;
    /**
     * Holds the url value from the last parsed response and stays null until a response parses.
     */
    public String urlImg = null;
    private String cachedDir;
    private boolean cache2FileFlag=false;//设置是否需要缓存到文件中
    String dir;
    Context context;
    LoaderImpl loaderImpl;
    ReulstBean reulstBean;
    public MyASyncTask(Context context,String dir, LoaderImpl loaderImpl){
        this.context = context;
        this.dir = dir;
        this.loaderImpl = loaderImpl;
        // One bean per task, reused by every parse this task runs.
        reulstBean= new ReulstBean();
    }
    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        try {
            // Only the first argument is read; any further ones are ignored.
            URL url1 = new URL(params[0]);
            HttpURLConnection con = (HttpURLConnection) url1.openConnection();
            //得到连接的输入流
            con.setDoInput(true);
            con.connect();
            con.setReadTimeout(5000);
            // Any status other than 200 skips parsing and returns null, as do malformed addresses
            // and the I/O errors caught below.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = con.getInputStream();
                StringBuffer out = new StringBuffer();
                byte[] b = new byte[4096];
                // Reads 4096-byte chunks until read returns -1, decoding each chunk with the
                // platform charset.
                for (int n; (n = inputStream.read(b)) != -1; ) {
                    out.append(new String(b, 0, n));
                }
                Log.i("String的长度", out.toString());

                inputStream.close();
                josnParser(out.toString());
                return bitmap;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

    }


    //json解析
    private void josnParser(String jsonData) {

        // A null or empty body is skipped, so the loader is not called.
        if(jsonData!=null&&!"".equals(jsonData)){

            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                if(jsonObj!=null){
                    //请求时间
                    long lastRequestTime = jsonObj.getLong("lastRequestTime");
                    //图片地址
                     urlImg = jsonObj.getString("url");
                    //缓冲时间
                    long cacheTime = jsonObj.getLong("cacheTime");
                    Log.i("lastRequestTime", "" + lastRequestTime);
                    Log.i("url", "" + urlImg);
                    Log.i("cacheTime",""+cacheTime);
                    reulstBean.setUrl(urlImg);
                    reulstBean.setCacheTime(cacheTime);

                    //获取图片名
                    String imgNameString = urlImg.substring(urlImg.lastIndexOf("/") + 1);
                    Log.i("imgNameString",imgNameString);
                    reulstBean.setImgName(imgNameString);

                    //保存缓冲时间到SharedPreferences中
                    CacheUtil.saveTimeSettings(context,"cacheTime",cacheTime);

                    reulstBean.setLastRequestTime(lastRequestTime);
                    CacheUtil.saveTimeSettings(context,"lastRequestTime",lastRequestTime);
                }
                // Reached only when parsing succeeded; a missing key throws JSONException first
                // and skips this call.
                loaderImpl.getBitmapFromUrl(reulstBean,true,dir);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
