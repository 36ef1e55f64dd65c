/*
 * Holds one guess and its options as a list of ContestantListItem, the same type used for battle
 * contestants, so an option's initiator test is ContestantListItem.isInitiator. It does not extend
 * BaseInfo and carries no reply code. Only id, guessId, guessType, totalPerson and the option list
 * can be read back; the game and battle fields have setters only.
 */
package com.norvavel.pkgame.service.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One guess (901130, 901170) and its options.
 */
public class GuessInfo implements Serializable {
	/**
	 * id and guessId are separate fields, and nothing here ties one to the other.
	 */
	private String id;
	private String guessId;
	private String guessType;
	private String totalPerson;
	private String apkinnerpkgname;
	private String battleId;
	private String battleName;
	private String gameIconUrl;
	private String gameName;
	private String gameUrl;
	/**
	 * isOver and remainTime stay strings with no getter; no ended state is derived here.
	 */
	private String isOver;
	private String remainTime;
	private String title;
	/**
	 * No setter replaces this list. Options are added through getItems, which hands out the live
	 * list, so the list is never null.
	 */
	private List<ContestantListItem> items = new ArrayList<ContestantListItem>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGuessId() {
		return guessId;
	}

	public void setGuessId(String guessId) {
		this.guessId = guessId;
	}

	public String getGuessType() {
		return guessType;
	}

	public void setGuessType(String guessType) {
		this.guessType = guessType;
	}

	public String getTotalPerson() {
		return totalPerson;
	}

	public void setTotalPerson(String totalPerson) {
		this.totalPerson = totalPerson;
	}

	public void setApkinnerpkgname(String apkinnerpkgname) {
		this.apkinnerpkgname = apkinnerpkgname;
	}

	public void setBattleId(String battleId) {
		this.battleId = battleId;
	}

	public void setBattleName(String battleName) {
		this.battleName = battleName;
	}

	public void setGameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ContestantListItem> getItems() {
		return items;
	}
}
