/*
 * Carries one challenge's fields as strings, plus a boolean looked flag and a list of contestants,
 * on top of BaseInfo's shared reply fields. Identity rests on battleId alone: equals and hashCode
 * both read it, so sets and maps of challenges merge entries that share a battle id. A challenge
 * without a battle id is equal only to itself.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One challenge (battle): its terms, state and contestants. Two challenges with the same
 * battle id are equal.
 */
public class ChallengeInfo extends BaseInfo {
	private String battleId;
	private String name;
	private String age;
	private String owner;
	private String winner;
	private String createtime;
	private String remainTime;
	private String state;
	private String award;
	private String cost;
	private String isover;
	private String isWin;
	private String smsContent;
	private String isclick;
	private String readed;
	private boolean looked;
	/**
	 * Starts as an empty list so addContestantListItem works without a prior setter call.
	 * setContestantList stores the caller's list itself, so later adds go into that list, or throw
	 * NullPointerException if it was set to null.
	 */
	private List<ContestantListItem> contestantList = new ArrayList<ContestantListItem>();

	public String getBattleId() {
		return battleId;
	}

	public void setBattleId(String battleId) {
		this.battleId = battleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getIsover() {
		return isover;
	}

	public void setIsover(String isover) {
		this.isover = isover;
	}

	public String getIsWin() {
		return isWin;
	}

	public void setIsWin(String isWin) {
		this.isWin = isWin;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getIsclick() {
		return isclick;
	}

	public void setIsclick(String isclick) {
		this.isclick = isclick;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	public boolean isLooked() {
		return looked;
	}

	public void setLooked(boolean looked) {
		this.looked = looked;
	}

	public List<ContestantListItem> getContestantList() {
		return contestantList;
	}

	public void setContestantList(List<ContestantListItem> contestantList) {
		this.contestantList = contestantList;
	}

	public void addContestantListItem(ContestantListItem item) {
		contestantList.add(item);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// With no battleId this object matches nothing but itself, which the check above catches,
		// even another challenge whose battleId is also null. Any subclass instance with the same
		// id also counts as equal.
		if (battleId == null || !(o instanceof ChallengeInfo)) {
			return false;
		}
		return battleId.equals(((ChallengeInfo) o).battleId);
	}

	@Override
	public int hashCode() {
		// Falls back to the identity hash when battleId is null, which keeps it in line with
		// equals. Changing battleId after the object is in a HashSet or is a HashMap key changes
		// its hash, and the entry can no longer be found.
		return battleId == null ? System.identityHashCode(this) : battleId.hashCode();
	}
}
