/*
 * Plain holder for the views of one level tile: background, lock, stars, score digits, points, and
 * the button laid over the lock. It has a getter and a setter for each field and no logic of its
 * own.
 */
package com.calrodor.movebox.component;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

// 关卡显示  组件
public class CrossingView {
	private LinearLayout bgTv;	// 背景数字图片
	private ImageView suoIv;	// 小锁
	private ImageView[] xingIv;	// 关卡未完成是星星数
	private ImageView[] szIv;	// 显示关卡有多少分，显示图片数字
	private ImageView[] pointsTv;	// 小关卡得分图片显示
	private LinearLayout xingLay;  //关卡星星所在的布局
    /**
     * Held apart from the star and digit arrays, so the containers and their children can be set
     * independently.
     */
    private LinearLayout scoreLay; //关卡得分所在的布局
	private Button selCrossBtn;	// 小关卡锁的上层覆盖按钮

	
	public LinearLayout getBgTv() {
		return bgTv;
	}
	public void setBgTv(LinearLayout bgTv) {
		this.bgTv = bgTv;
	}
	public ImageView getSuoIv() {
		return suoIv;
	}
	public void setSuoIv(ImageView suoIv) {
		this.suoIv = suoIv;
	}
	/**
	 * Array getters return the stored array itself, so writing into it changes the slots this
	 * holder shares with its caller.
	 */
	public ImageView[] getXingIv() {
		return xingIv;
	}
	public void setXingIv(ImageView[] xingIv) {
		this.xingIv = xingIv;
	}
	public ImageView[] getSzIv() {
		return szIv;
	}
	public void setSzIv(ImageView[] szIv) {
		this.szIv = szIv;
	}
	public ImageView[] getPointsTv() {
		return pointsTv;
	}
	public void setPointsTv(ImageView[] pointsTv) {
		this.pointsTv = pointsTv;
	}
	public Button getSelCrossBtn() {
		return selCrossBtn;
	}
	public void setSelCrossBtn(Button selCrossBtn) {
		this.selCrossBtn = selCrossBtn;
	}

	public LinearLayout getScoreLay() {
		return scoreLay;
	}

	public void setScoreLay(LinearLayout scoreLay) {
		this.scoreLay = scoreLay;
	}

	public LinearLayout getXingLay() {
		return xingLay;
	}

	public void setXingLay(LinearLayout xingLay) {
		this.xingLay = xingLay;
	}
	
}
