/*
 * Holds the name, target link and image link of one banner; the class has setters only and no
 * getters, so nothing here reads them back.
 */
package com.norvavel.pkgame.service.vo;

import java.io.Serializable;

/**
 * One banner ad of the hall (901020).
 */
public class AdListItem implements Serializable {
	private String name;
	private String goUrl;
	private String imgUrl;

	public void setName(String name) {
		this.name = name;
	}

	public void setGoUrl(String goUrl) {
		this.goUrl = goUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
