package com.norvavel.pkgame.service.net;

import android.content.Context;

/**
 * One answered request as the parser sees it: the request key it was sent with, the Content-Type
 * of the reply and the context the parsers use for preferences and the database.
 */
public class Resource {
	private String requestKey;
	private String contentType;
	private Context context;

	public Resource(String requestKey, String contentType, Context context) {
		this.requestKey = requestKey;
		this.contentType = contentType;
		this.context = context;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public String getContentType() {
		return contentType;
	}

	public Context getContext() {
		return context;
	}
}
