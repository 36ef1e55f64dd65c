/*
 * Holds the reply to a score upload as strings. These are flags for best score, battle, finished
 * game and win, the battle's id, name, owner, remaining time, award and cost, and the new PK rank
 * and rank-up count. The contestants sit in a live list that starts empty and is filled through
 * the list the getter returns.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The score upload reply (901100): best-score flags, the battle the score answered and its
 * contestants.
 */
public class UploadReturnInfo extends BaseInfo {
	/**
	 * The flags are kept as strings, so callers compare them as text rather than as booleans.
	 */
	private String isHighestScore;
	private String percentage;
	private String isBattle;
	private String isGameFinish;
	private String isWin;
	private String battleId;
	private String battleName;
	private String owner;
	private String battleRemainTime;
	private String battleAward;
	private String battleCost;
	private String pkRank;
	private String upRankTimes;
	private List<ContestantListItem> challengerInfos = new ArrayList<ContestantListItem>();

	public String getIsHighestScore() {
		return isHighestScore;
	}

	public void setIsHighestScore(String isHighestScore) {
		this.isHighestScore = isHighestScore;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getIsBattle() {
		return isBattle;
	}

	public void setIsBattle(String isBattle) {
		this.isBattle = isBattle;
	}

	public String getIsGameFinish() {
		return isGameFinish;
	}

	public void setIsGameFinish(String isGameFinish) {
		this.isGameFinish = isGameFinish;
	}

	public String getIsWin() {
		return isWin;
	}

	public void setIsWin(String isWin) {
		this.isWin = isWin;
	}

	public void setBattleId(String battleId) {
		this.battleId = battleId;
	}

	public void setBattleName(String battleName) {
		this.battleName = battleName;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setBattleRemainTime(String battleRemainTime) {
		this.battleRemainTime = battleRemainTime;
	}

	public String getBattleAward() {
		return battleAward;
	}

	public void setBattleAward(String battleAward) {
		this.battleAward = battleAward;
	}

	public void setBattleCost(String battleCost) {
		this.battleCost = battleCost;
	}

	public void setPkRank(String pkRank) {
		this.pkRank = pkRank;
	}

	public void setUpRankTimes(String upRankTimes) {
		this.upRankTimes = upRankTimes;
	}

	/**
	 * Returns the list itself, so adding to the result adds contestants to this reply.
	 */
	public List<ContestantListItem> getChallengerInfos() {
		return challengerInfos;
	}
}
