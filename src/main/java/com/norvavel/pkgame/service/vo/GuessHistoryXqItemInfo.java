/*
 * Holds one row of a guess history's details as strings. The same class serves an option row
 * (single, totalGold, total, checked, isCorrect) and a member row (uid, nickName, imgUrl, win,
 * lose, totalGuess), and no field marks which kind a row is.
 */
package com.norvavel.pkgame.service.vo;

import java.io.Serializable;

/**
 * One option or one member of a guess history's details.
 */
public class GuessHistoryXqItemInfo implements Serializable {
	private String single;
	private String totalGold;
	private String total;
	/**
	 * checked and isCorrect are text flags, not booleans, so a row that never gets one reads back
	 * null.
	 */
	private String checked;
	/**
	 * uid, imgUrl, win and lose have setters only, so these values cannot be read back through
	 * this class.
	 */
	private String uid;
	private String nickName;
	private String imgUrl;
	private String win;
	private String lose;
	private String totalGuess;
	private String isCorrect;

	public void setSingle(String single) {
		this.single = single;
	}

	public void setTotalGold(String totalGold) {
		this.totalGold = totalGold;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public void setLose(String lose) {
		this.lose = lose;
	}

	public void setTotalGuess(String totalGuess) {
		this.totalGuess = totalGuess;
	}

	public void setIsCorrect(String isCorrect) {
		this.isCorrect = isCorrect;
	}

	public String getSingle() {
		return single;
	}

	public String getTotalGold() {
		return totalGold;
	}

	public String getTotal() {
		return total;
	}

	public String getChecked() {
		return checked;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTotalGuess() {
		return totalGuess;
	}

	public String getIsCorrect() {
		return isCorrect;
	}
}
