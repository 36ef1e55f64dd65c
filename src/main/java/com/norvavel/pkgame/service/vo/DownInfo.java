package com.norvavel.pkgame.service.vo;

/**
 * A download offer with its charge item and the labels of its two buttons.
 */
public class DownInfo {
	private String left;
	private String right;
	private String text;
	private ChargeItem chargeItem;

	public String getLeft() {
		return left;
	}

	public String getRight() {
		return right;
	}

	public String getText() {
		return text;
	}

	public ChargeItem getChargeItem() {
		return chargeItem;
	}

	public static class ChargeItem {
	}
}
