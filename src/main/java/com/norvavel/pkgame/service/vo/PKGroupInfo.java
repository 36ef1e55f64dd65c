/*
 * Holds one reply with a friend count, a game count and two lists, one of friends and one of
 * games. Both lists start empty, and callers fill them by adding to the live lists the getters
 * return, since there is no add or set method for them.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed/fans list and the games list (903010).
 */
public class PKGroupInfo extends BaseInfo {
	private String friendcount;
	private String gamecount;
	private List<PKGroupFriendInfo> friendInfos = new ArrayList<PKGroupFriendInfo>();
	private List<PKGroupGameInfo> gameInfos = new ArrayList<PKGroupGameInfo>();

	public void setFriendcount(String friendcount) {
		this.friendcount = friendcount;
	}

	public void setGamecount(String gamecount) {
		this.gamecount = gamecount;
	}

	public List<PKGroupFriendInfo> getFriendInfos() {
		return friendInfos;
	}

	public List<PKGroupGameInfo> getGameInfos() {
		return gameInfos;
	}
}
