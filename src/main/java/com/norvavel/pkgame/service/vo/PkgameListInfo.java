/*
 * Wraps a list of games that starts empty. Addgame appends one entry, and Getgamelist returns the
 * live list itself.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The games list (902030).
 */
public class PkgameListInfo extends BaseInfo {
	private List<PkgameListItem> gamelist = new ArrayList<PkgameListItem>();

	public void Addgame(PkgameListItem item) {
		gamelist.add(item);
	}

	public List<PkgameListItem> Getgamelist() {
		return gamelist;
	}
}
