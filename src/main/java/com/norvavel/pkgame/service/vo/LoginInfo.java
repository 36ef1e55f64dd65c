package com.norvavel.pkgame.service.vo;

/**
 * The login reply (901010): the player's uid, the greeting, whether a games list is offered
 * and the push switch.
 */
public class LoginInfo extends BaseInfo {
	private String uid;
	private String greet;
	private String ishasgamedownlist;
	private String pushFlag;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGreet() {
		return greet;
	}

	public void setGreet(String greet) {
		this.greet = greet;
	}

	public String getIshasgamedownlist() {
		return ishasgamedownlist;
	}

	public void setIshasgamedownlist(String ishasgamedownlist) {
		this.ishasgamedownlist = ishasgamedownlist;
	}

	public String getPushFlag() {
		return pushFlag;
	}

	public void setPushFlag(String pushFlag) {
		this.pushFlag = pushFlag;
	}
}
