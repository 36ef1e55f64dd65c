/*
 * Wraps a list of ranked players that starts empty. AddPlayer appends in call order, and
 * GetTopBoardlist returns the live list.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The score rankings (903000).
 */
public class TopBoardListInfo extends BaseInfo {
	private List<UserInfo> players = new ArrayList<UserInfo>();

	public void AddPlayer(UserInfo player) {
		players.add(player);
	}

	public List<UserInfo> GetTopBoardlist() {
		return players;
	}
}
