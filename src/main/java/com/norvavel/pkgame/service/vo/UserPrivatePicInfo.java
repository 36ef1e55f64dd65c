/*
 * Holds the gold awarded for the new icon and a photo flag, both as strings.
 */
package com.norvavel.pkgame.service.vo;

/**
 * The reply to a new user icon (902040).
 */
public class UserPrivatePicInfo extends BaseInfo {
	private String goldaward;
	private String isphoto;

	public void setGoldaward(String goldaward) {
		this.goldaward = goldaward;
	}

	public void setIsphoto(String isphoto) {
		this.isphoto = isphoto;
	}

	public String getGoldaward() {
		return goldaward;
	}
}
