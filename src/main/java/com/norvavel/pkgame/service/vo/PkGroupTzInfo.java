/*
 * Holds the number of such players as a string and the live list of their entries, which starts
 * empty and is filled by adding to the list the getter returns.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of players to challenge or to answer (903011, 903012).
 */
public class PkGroupTzInfo extends BaseInfo {
	private String pkusercount;
	private List<PkGroupTzItemInfo> groupTzItemInfos = new ArrayList<PkGroupTzItemInfo>();

	public void setPkusercount(String pkusercount) {
		this.pkusercount = pkusercount;
	}

	public List<PkGroupTzItemInfo> getGroupTzItemInfos() {
		return groupTzItemInfos;
	}
}
