/*
 * Holds the message groups in a list filled through getList; typecount is stored as given and is
 * not checked against the list's size.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The message groups (903002).
 */
public class MessagesListInfos extends BaseInfo {
	private String typecount;
	private List<MessagesInfo> list = new ArrayList<MessagesInfo>();

	public void setTypecount(String typecount) {
		this.typecount = typecount;
	}

	public List<MessagesInfo> getList() {
		return list;
	}
}
