/*
 * Holds the details of one guess history on top of BaseInfo's reply fields: headline strings such
 * as the battle name, win flag, gold gained and status, plus a list of option or member rows. Type
 * and gamename can be set but not read back.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one guess history (901160).
 */
public class GuessHistoryXqInfo extends BaseInfo {
	private String battleName;
	private String isWin;
	private String gainGold;
	private String type;
	private String status;
	private String gamename;
	private String num;
	private String name1;
	private String name2;
	/**
	 * Starts empty, so the getter returns a non-null list until setGuessHistoryXqItemInfos
	 * replaces it, possibly with null.
	 */
	private List<GuessHistoryXqItemInfo> guessHistoryXqItemInfos = new ArrayList<GuessHistoryXqItemInfo>();

	public void setBattleName(String battleName) {
		this.battleName = battleName;
	}

	public void setIsWin(String isWin) {
		this.isWin = isWin;
	}

	public void setGainGold(String gainGold) {
		this.gainGold = gainGold;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public void setGuessHistoryXqItemInfos(List<GuessHistoryXqItemInfo> guessHistoryXqItemInfos) {
		// Stores the caller's list itself, so later changes the caller makes show through the
		// getter.
		this.guessHistoryXqItemInfos = guessHistoryXqItemInfos;
	}

	public String getBattleName() {
		return battleName;
	}

	public String getIsWin() {
		return isWin;
	}

	public String getGainGold() {
		return gainGold;
	}

	public String getStatus() {
		return status;
	}

	public String getNum() {
		return num;
	}

	public String getName1() {
		return name1;
	}

	public String getName2() {
		return name2;
	}

	public List<GuessHistoryXqItemInfo> getGuessHistoryXqItemInfos() {
		return guessHistoryXqItemInfos;
	}
}
