/*
 * Carries the four values parsed from a fetched response. It also offers two helpers that write
 * and read long values under any key in the app's default SharedPreferences.
 */
package com.calrodor.movebox.vo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

//接收请求回来的数据，并保存到SharedPreferences中
public class ReulstBean {
    private long lastRequestTime;//请求时间
    private String url;//接收请求回来的图片地址
    private long cacheTime;//缓冲时间
    private String imgName;//图片名称

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    /**
     * 将时间保存起来
     */
    public void saveTimeSettings(Context context, String key, long value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        // commit writes synchronously and reports success, which the retry below depends on.
        boolean saved = edit.commit();
        // Retries once; if commit keeps failing, the value is not stored.
        if(!saved){
            //如果没保存成功，再试一次
            edit.commit();
        }
    }

    /**
     * 获取时间
     */
    public long getTimeSettings(Context context,String name){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when the key was never stored, so a missing value cannot be told apart from a
        // saved 0; a key stored with a non-long value makes getLong throw ClassCastException.
        return sp.getLong(name, 0);
    }
}
