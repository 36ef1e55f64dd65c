/*
 * Holds one message on top of BaseInfo's reply fields and compares messages by the raw text of
 * createtime. Two messages with the same createtime compare as 0.
 */
package com.norvavel.pkgame.service.vo;

/**
 * One message (903002 list entry, 903003 details). Messages sort by createtime, oldest
 * first.
 */
public class MessageInfo extends BaseInfo implements Comparable<MessageInfo> {
	private String msgid;
	private String type;
	private String name;
	private String pic;
	private String count;
	private String info;
	private String createtime;
	private String referuid;
	private String referuname;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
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

	public void setCount(String count) {
		this.count = count;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setReferuid(String referuid) {
		this.referuid = referuid;
	}

	public void setReferuname(String referuname) {
		this.referuname = referuname;
	}

	/**
	 * The time shown with the message.
	 */
	public String getDays() {
		// Returns createtime unchanged; no formatting or day count is computed.
		return createtime;
	}

	@Override
	public int compareTo(MessageInfo another) {
		// A null createtime becomes the empty string, so messages without a time sort before all
		// timed ones instead of throwing. Passing null as another still throws
		// NullPointerException.
		String a = createtime == null ? "" : createtime;
		String b = another.createtime == null ? "" : another.createtime;
		// Plain lexicographic order matches time order only when every createtime has the same
		// fixed-width layout. For example, "9:05" sorts after "10:00" because '9' is greater than
		// '1'.
		return a.compareTo(b);
	}
}
