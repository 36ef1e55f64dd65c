/*
 * Holds the circle screen's data: the open challenge list, the list of new members, and single
 * string values for the message flag, totals, picture and message image links, ids, rank and
 * rank-up count. Both lists are public, start empty and can be replaced through their setters.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The PK circle (903015): open challenges, new members and the player's rank.
 */
public class PKquanInfo extends BaseInfo {
	/**
	 * Public and also reachable through the getter and setter, so code may read or replace it
	 * either way and both reach the same list object.
	 */
	public List<ChallengeInfo> Challengelist = new ArrayList<ChallengeInfo>();
	public List<PKquanMembersInfo> members = new ArrayList<PKquanMembersInfo>();
	private String ishasmsg;
	private String battleguesstotal;
	private String challengepic;
	private String msgimgurl;
	private String msgid;
	private String bbid;
	private String ucid;
	private String pkrank;
	private String upranktimes;

	public List<ChallengeInfo> getChallengelist() {
		return Challengelist;
	}

	/**
	 * Stores the given reference as is, so passing null leaves the getter returning null.
	 */
	public void setChallengelist(List<ChallengeInfo> Challengelist) {
		this.Challengelist = Challengelist;
	}

	public List<PKquanMembersInfo> getMembers() {
		return members;
	}

	public void setMembers(List<PKquanMembersInfo> members) {
		this.members = members;
	}

	public void setIshasmsg(String ishasmsg) {
		this.ishasmsg = ishasmsg;
	}

	/**
	 * Kept as a string, so no count arithmetic happens in this class.
	 */
	public String getBattleguesstotal() {
		return battleguesstotal;
	}

	public void setBattleguesstotal(String battleguesstotal) {
		this.battleguesstotal = battleguesstotal;
	}

	public String getChallengepic() {
		return challengepic;
	}

	public void setChallengepic(String challengepic) {
		this.challengepic = challengepic;
	}

	public String getMsgimgurl() {
		return msgimgurl;
	}

	public void setMsgimgurl(String msgimgurl) {
		this.msgimgurl = msgimgurl;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setBbid(String bbid) {
		this.bbid = bbid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public String getpkrank() {
		return pkrank;
	}

	public void setpkrank(String pkrank) {
		this.pkrank = pkrank;
	}

	public String getupranktimes() {
		return upranktimes;
	}

	public void setupranktimes(String upranktimes) {
		this.upranktimes = upranktimes;
	}
}
