/*
 * Holds one game entry as five strings and can travel as a Parcelable or as Serializable. It keeps
 * Object's identity equality, so two entries with the same gid are still different in sets and
 * maps.
 */
package com.norvavel.pkgame.service.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One game a player plays (903010, 903013).
 */
public class PKGroupGameInfo implements Parcelable, Serializable {
	private String gid;
	private String icon;
	private String name;
	private String url;
	private String packagename;

	/**
	 * gid has a setter but no getter, yet it still goes into the parcel.
	 */
	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel; a mismatch shifts every later value into the
		// wrong field.
		dest.writeString(gid);
		dest.writeString(icon);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(packagename);
	}

	public static final Parcelable.Creator<PKGroupGameInfo> CREATOR = new Parcelable.Creator<PKGroupGameInfo>() {
		public PKGroupGameInfo createFromParcel(Parcel source) {
			PKGroupGameInfo info = new PKGroupGameInfo();
			info.gid = source.readString();
			info.icon = source.readString();
			info.name = source.readString();
			info.url = source.readString();
			info.packagename = source.readString();
			return info;
		}

		public PKGroupGameInfo[] newArray(int size) {
			return new PKGroupGameInfo[size];
		}
	};
}
