/*
 * Holds one top-list row as four strings (rank, name, win count and icon link). The class is
 * Serializable with no explicit serialVersionUID, so Java computes the stream id from the shape of
 * the class.
 */
package com.norvavel.pkgame.service.vo;

import java.io.Serializable;

/**
 * One player of the PK top list.
 */
public class PkSequenceItemInfo implements Serializable {
	private String rank;
	private String name;
	private String winTimes;
	private String iconUrl;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWinTimes() {
		return winTimes;
	}

	public void setWinTimes(String winTimes) {
		this.winTimes = winTimes;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
