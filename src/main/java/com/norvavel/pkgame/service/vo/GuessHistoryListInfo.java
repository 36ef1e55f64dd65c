/*
 * Serializable holder of one history row, with every field a string stored as given. It does not
 * extend BaseInfo, so it carries no request key or response code. Type, status, iswin and readed
 * stay raw codes, and the class does not interpret them.
 */
package com.norvavel.pkgame.service.vo;

import java.io.Serializable;

/**
 * One row of the guess history list (901150).
 */
public class GuessHistoryListInfo implements Serializable {
	private String battleid;
	private String battlename;
	private String userguessid;
	private String type;
	private String status;
	/**
	 * Kept as text, with no parsing into a number or duration.
	 */
	private String remainTime;
	private String iswin;
	private String playerNums;
	/**
	 * playName1 and playName2 have setters only. Of the player data, only playerNums can be read
	 * back.
	 */
	private String playName1;
	private String playName2;
	/**
	 * A string flag, not a boolean, so an unset value reads as null rather than false.
	 */
	private String readed;

	public String getBattleid() {
		return battleid;
	}

	public void setBattleid(String battleid) {
		this.battleid = battleid;
	}

	public String getBattlename() {
		return battlename;
	}

	public void setBattlename(String battlename) {
		this.battlename = battlename;
	}

	public String getUserguessid() {
		return userguessid;
	}

	public void setUserguessid(String userguessid) {
		this.userguessid = userguessid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getIswin() {
		return iswin;
	}

	public void setIswin(String iswin) {
		this.iswin = iswin;
	}

	public String getPlayerNums() {
		return playerNums;
	}

	public void setPlayerNums(String playerNums) {
		this.playerNums = playerNums;
	}

	public void setPlayName1(String playName1) {
		this.playName1 = playName1;
	}

	public void setPlayName2(String playName2) {
		this.playName2 = playName2;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}
}
