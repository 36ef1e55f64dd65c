package com.norvavel.pkgame.share;

/**
 * A web page to share: its link, title, description and the URL of its thumbnail image.
 */
public class ShareWebPage implements ActionShare.Share {
	private static final long serialVersionUID = 1L;
	private String url;
	private String link;
	private String title;
	private String description;

	public ShareWebPage(String url, String link, String title, String description) {
		this.url = url;
		this.link = link;
		this.title = title;
		this.description = description;
	}

	public String getShareType() {
		return "webpage";
	}

	public String getUrl() {
		return url;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
