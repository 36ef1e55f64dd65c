/*
 * Groups the messages of one type with that group's name, picture, count and lastmsgvsn, all kept
 * as strings. It carries no reply fields of its own.
 */
package com.norvavel.pkgame.service.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One message group (type) and its messages.
 */
public class MessagesInfo implements Serializable {
	private String type;
	private String name;
	private String pic;
	private String count;
	private String lastmsgvsn;
	/**
	 * Never replaced. Messages are added through getList, which returns this live list, so sorting
	 * it, for example with Collections.sort using MessageInfo.compareTo, reorders the group in
	 * place.
	 */
	private List<MessageInfo> list = new ArrayList<MessageInfo>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLastmsgvsn() {
		return lastmsgvsn;
	}

	public void setLastmsgvsn(String lastmsgvsn) {
		this.lastmsgvsn = lastmsgvsn;
	}

	public List<MessageInfo> getList() {
		return list;
	}
}
