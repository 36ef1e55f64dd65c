/*
 * Holds the hall reply on top of BaseInfo: a player object, a list of banner ads and a set of
 * counters and flags kept as strings. The player and the ad list are created with the object, so
 * getUserInfo returns non-null until setUserInfo replaces it. Ads go in only through
 * addAdListItem, and the class hands no ad list back.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The hall reply (901020): the player's counts and tips, the banner ads and the player himself.
 */
public class HallInfo extends BaseInfo {
	/**
	 * Created eagerly so the getter is non-null by default; setUserInfo may put a different
	 * object, or null, in its place.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Has no getter or setter. addAdListItem is the only way in, and entries keep insertion order.
	 */
	private List<AdListItem> adList = new ArrayList<AdListItem>();
	private String hasnews;
	private String ishasmsg;
	private String msgimgurl;
	private String msgid;
	/**
	 * Counts such as newfriendcount, attentionCount, battleTotal and guessTotal stay text, so any
	 * sum or comparison needs parsing and a plan for null.
	 */
	private String newfriendcount;
	private String attentionCount;
	private String battleTotal;
	private String guessTotal;
	private String battleTip;
	private String achievement;
	private String battleguesstotal;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setHasnews(String hasnews) {
		this.hasnews = hasnews;
	}

	public String getIshasmsg() {
		return ishasmsg;
	}

	public void setIshasmsg(String ishasmsg) {
		this.ishasmsg = ishasmsg;
	}

	public void setMsgimgurl(String msgimgurl) {
		this.msgimgurl = msgimgurl;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getNewfriendcount() {
		return newfriendcount;
	}

	public void setNewfriendcount(String newfriendcount) {
		this.newfriendcount = newfriendcount;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getBattleTotal() {
		return battleTotal;
	}

	public void setBattleTotal(String battleTotal) {
		this.battleTotal = battleTotal;
	}

	public String getGuessTotal() {
		return guessTotal;
	}

	public void setGuessTotal(String guessTotal) {
		this.guessTotal = guessTotal;
	}

	public void setBattleTip(String battleTip) {
		this.battleTip = battleTip;
	}

	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

	public String getBattleguesstotal() {
		return battleguesstotal;
	}

	public void setBattleguesstotal(String battleguesstotal) {
		this.battleguesstotal = battleguesstotal;
	}

	public void addAdListItem(AdListItem item) {
		adList.add(item);
	}
}
