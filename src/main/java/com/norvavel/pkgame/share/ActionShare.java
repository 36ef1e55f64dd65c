package com.norvavel.pkgame.share;

import java.io.Serializable;

/**
 * One thing to share, sent to WXEntryActivity as the Intent extra "share".
 */
public class ActionShare implements Serializable {
	private static final long serialVersionUID = 1L;
	private Share share;

	/**
	 * What can be shared; getShareType names its kind, e.g. "webpage".
	 */
	public interface Share extends Serializable {
		String getShareType();
	}

	public ActionShare(Share share) {
		this.share = share;
	}

	public Share getShare() {
		return share;
	}
}
