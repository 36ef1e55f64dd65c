/*
 * Carries the outcome as a success flag, a battle id and a bean count, plus text flags for profile
 * fields, on top of BaseInfo's shared reply fields.
 */
package com.norvavel.pkgame.service.vo;

/**
 * The reply to a submitted challenge (902010) or a profile update (902020).
 */
public class GauntletResult extends BaseInfo {
	/**
	 * Defaults to false, so the result reads as failed until setSuccess(true) is called.
	 */
	private boolean success;
	private String battleid;
	private String beans;
	private String isNickName;
	/**
	 * These flags have setters only and stay strings, not booleans.
	 */
	private String isbirthday;
	private String isEmail;
	private String isMobile;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getBattleid() {
		return battleid;
	}

	public void setBattleid(String battleid) {
		this.battleid = battleid;
	}

	public void setBeans(String beans) {
		this.beans = beans;
	}

	public void setIsNickName(String isNickName) {
		this.isNickName = isNickName;
	}

	public void setIsbirthday(String isbirthday) {
		this.isbirthday = isbirthday;
	}

	public void setIsEmail(String isEmail) {
		this.isEmail = isEmail;
	}

	public void setIsMobile(String isMobile) {
		this.isMobile = isMobile;
	}

	public String getBeans() {
		return beans;
	}
}
