/*
 * Holds one contestant's or one guess option's fields, all as strings exactly as set, with no
 * parsing or checking. Only isInitiator derives anything, by comparing battleItemId with the
 * literal "0". Counts such as winNum, loseNum, score, totalPerson and totalGold stay text, so
 * arithmetic on them needs parsing and a plan for null or non-numeric values.
 */
package com.norvavel.pkgame.service.vo;

import java.io.Serializable;

/**
 * One contestant of a battle, or one option of a guess.
 */
public class ContestantListItem implements Serializable {
	private String uid;
	private String nickname;
	private String sex;
	private String age;
	private String constellation;
	private String imgurl;
	private String isapplybattle;
	private String isapply;
	private String issame;
	private String winNum;
	private String loseNum;
	private String score;
	private String cost;
	private String vsTalk;
	private String iswin;
	private String battleid;
	private String guessItemId;
	/**
	 * Read only by isInitiator. guessItemId and cost likewise have setters but no getters.
	 */
	private String battleItemId;
	private String totalPerson;
	private String totalGold;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIsapplybattle() {
		return isapplybattle;
	}

	public void setIsapplybattle(String isapplybattle) {
		this.isapplybattle = isapplybattle;
	}

	public String getIsapply() {
		return isapply;
	}

	public void setIsapply(String isapply) {
		this.isapply = isapply;
	}

	public String getIssame() {
		return issame;
	}

	public void setIssame(String issame) {
		this.issame = issame;
	}

	public String getWinNum() {
		return winNum;
	}

	public void setWinNum(String winNum) {
		this.winNum = winNum;
	}

	public String getLoseNum() {
		return loseNum;
	}

	public void setLoseNum(String loseNum) {
		this.loseNum = loseNum;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getVsTalk() {
		return vsTalk;
	}

	public void setVsTalk(String vsTalk) {
		this.vsTalk = vsTalk;
	}

	public String getIswin() {
		return iswin;
	}

	public void setIswin(String iswin) {
		this.iswin = iswin;
	}

	public String getBattleid() {
		return battleid;
	}

	public void setBattleid(String battleid) {
		this.battleid = battleid;
	}

	public void setGuessItemId(String guessItemId) {
		this.guessItemId = guessItemId;
	}

	public void setBattleItemId(String battleItemId) {
		this.battleItemId = battleItemId;
	}

	public String getTotalPerson() {
		return totalPerson;
	}

	public void setTotalPerson(String totalPerson) {
		this.totalPerson = totalPerson;
	}

	public String getTotalGold() {
		return totalGold;
	}

	public void setTotalGold(String totalGold) {
		this.totalGold = totalGold;
	}

	/**
	 * A guess option is the battle's initiator when it is the battle's first member (battleitemid 0).
	 */
	public boolean isInitiator() {
		// Compares whole strings, so only exactly "0" counts: "00", " 0" or a null battleItemId
		// all give false. Calling equals on the constant keeps a null from throwing.
		return "0".equals(battleItemId);
	}
}
