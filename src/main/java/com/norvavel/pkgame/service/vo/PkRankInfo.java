/*
 * Holds the player's own nickname, rank, win count, rank-up count and photo as strings. The top
 * list is a live list of entries that starts empty, and callers add entries through the list the
 * getter returns.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The PK rankings (903004): the player's own place and the top list.
 */
public class PkRankInfo extends BaseInfo {
	private String nickname;
	private String rank;
	private String wintimes;
	private String upranktimes;
	private String photo;
	private List<PkSequenceItemInfo> items = new ArrayList<PkSequenceItemInfo>();

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getWintimes() {
		return wintimes;
	}

	public void setWintimes(String wintimes) {
		this.wintimes = wintimes;
	}

	public String getUpranktimes() {
		return upranktimes;
	}

	public void setUpranktimes(String upranktimes) {
		this.upranktimes = upranktimes;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Returns the list itself, so entries the caller adds stay in this object. There is no setter
	 * that replaces the list.
	 */
	public List<PkSequenceItemInfo> getItems() {
		return items;
	}
}
