/*
 * Holds one game's package name, download and icon links, name, player count, level, size and
 * download state as strings, plus a loaded icon Drawable. The state string starts as "0", and the
 * Drawable is transient, so Java serialization skips it.
 */
package com.norvavel.pkgame.service.vo;

import android.graphics.drawable.Drawable;
import java.io.Serializable;

/**
 * One game of the games list; gamestate is "0" until a download starts ("1") or ends ("2").
 */
public class PkgameListItem implements Serializable {
	private String apkinnerpkgname;
	private String gameDownUrl;
	private String gameIconUrl;
	private String gameName;
	private String gameUsercount;
	private String gamelevel;
	private String gamesize;
	/**
	 * Starts at "0" so a new item reads as not downloading before any setter runs.
	 */
	private String gamestate = "0";
	/**
	 * Marked transient because Drawable is not Serializable. After deserialization this field is
	 * null until setgameIcon is called again.
	 */
	private transient Drawable gameIcon;
	private String id;

	public String getapkinnerpkgname() {
		return apkinnerpkgname;
	}

	public void setapkinnerpkgname(String apkinnerpkgname) {
		this.apkinnerpkgname = apkinnerpkgname;
	}

	public String getgameDownUrl() {
		return gameDownUrl;
	}

	public void setgameDownUrl(String gameDownUrl) {
		this.gameDownUrl = gameDownUrl;
	}

	public String getgameIconUrl() {
		return gameIconUrl;
	}

	public void setgameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}

	public String getgameName() {
		return gameName;
	}

	public void setgameName(String gameName) {
		this.gameName = gameName;
	}

	public String getgameUsercount() {
		return gameUsercount;
	}

	public void setgameUsercount(String gameUsercount) {
		this.gameUsercount = gameUsercount;
	}

	public String getgamelevel() {
		return gamelevel;
	}

	public void setgamelevel(String gamelevel) {
		this.gamelevel = gamelevel;
	}

	public String getgamesize() {
		return gamesize;
	}

	public void setgamesize(String gamesize) {
		this.gamesize = gamesize;
	}

	public String getgamestate() {
		return gamestate;
	}

	/**
	 * Stores the value as given. The class itself does not move the item through the states.
	 */
	public void setgamestate(String gamestate) {
		this.gamestate = gamestate;
	}

	public Drawable getgameIcon() {
		return gameIcon;
	}

	public void setgameIcon(Drawable gameIcon) {
		this.gameIcon = gameIcon;
	}

	public void setId(String id) {
		this.id = id;
	}
}
