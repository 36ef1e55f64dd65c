package com.norvavel.pkgame.service.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of one request: the request key it answers, the HTTP response code the service
 * stamps on it, and what every reply may carry (st, msg, url, a result text and a message with
 * links). Each reply type extends it with its own fields.
 */
public class BaseInfo implements Serializable {
	private String requestKey;
	private int responseCode;
	private String st;
	private String msg;
	private String msgInfo;
	private String url;
	private String result;
	private Message messageList;

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setMessageList(Message messageList) {
		this.messageList = messageList;
	}

	/**
	 * A message made of link entries, each shown as a description row and/or a link.
	 */
	public static class Message implements Serializable {
		private List<WapInfo> hrefList = new ArrayList<WapInfo>();

		public List<WapInfo> getHrefList() {
			return hrefList;
		}
	}

	/**
	 * A dialog button label.
	 */
	public static class Button implements Serializable {
		private String text;

		public String getText() {
			return text;
		}
	}
}
