/*
 * Holds a friend's profile values, counts, status and rank as strings, plus a live list of the
 * friend's games that starts empty and is filled through the list the getter returns.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A friend's profile and games (903013).
 */
public class PkgroupUserInfo extends BaseInfo {
	private String nickname;
	private String bigimgurl;
	private String friendcount;
	private String status;
	private String mobile;
	private String photo;
	private String gold;
	private String constellation;
	private String sex;
	private String age;
	private String email;
	private String win;
	private String lose;
	private String rank;
	private String gamecount;
	/**
	 * Filled by adding to the returned list. With no setter, the list object itself never changes.
	 */
	private List<PKGroupGameInfo> gameInfos = new ArrayList<PKGroupGameInfo>();

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBigimgurl() {
		return bigimgurl;
	}

	public void setBigimgurl(String bigimgurl) {
		this.bigimgurl = bigimgurl;
	}

	public String getFriendcount() {
		return friendcount;
	}

	public void setFriendcount(String friendcount) {
		this.friendcount = friendcount;
	}

	/**
	 * Kept as the raw string, and its values are not interpreted in this class.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public void setLose(String lose) {
		this.lose = lose;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setGamecount(String gamecount) {
		this.gamecount = gamecount;
	}

	public List<PKGroupGameInfo> getGameInfos() {
		return gameInfos;
	}
}
