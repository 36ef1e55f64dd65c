/*
 * Holds one player's profile, gold, win and lose counts as strings, plus a public int state. It
 * can be passed between Android components as a Parcelable, where writeToParcel and CREATOR write
 * and read the eleven fields in one fixed order, or it can be stored as Serializable.
 */
package com.norvavel.pkgame.service.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One player to challenge or to answer (903011, 903012).
 */
public class PkGroupTzItemInfo implements Parcelable, Serializable {
	private String uid;
	private String age;
	private String constellation;
	private String photo;
	private String nickname;
	private String gold;
	private String sex;
	private String area;
	private String win;
	private String lose;
	/**
	 * Public with no accessors, and carried through the parcel as an int after the ten strings.
	 */
	public int state;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getWin() {
		return win;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public String getLose() {
		return lose;
	}

	public void setLose(String lose) {
		this.lose = lose;
	}

	/**
	 * Returns 0 because the parcel holds only strings and an int, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the read order in CREATOR. Adding, removing or moving a field in one
	 * without the other shifts every later value into the wrong field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(age);
		dest.writeString(constellation);
		dest.writeString(photo);
		dest.writeString(nickname);
		dest.writeString(gold);
		dest.writeString(sex);
		dest.writeString(area);
		dest.writeString(win);
		dest.writeString(lose);
		dest.writeInt(state);
	}

	/**
	 * Builds a new object and reads the fields back in exactly the order writeToParcel wrote them,
	 * ending with the int state.
	 */
	public static final Parcelable.Creator<PkGroupTzItemInfo> CREATOR = new Parcelable.Creator<PkGroupTzItemInfo>() {
		public PkGroupTzItemInfo createFromParcel(Parcel source) {
			PkGroupTzItemInfo info = new PkGroupTzItemInfo();
			info.uid = source.readString();
			info.age = source.readString();
			info.constellation = source.readString();
			info.photo = source.readString();
			info.nickname = source.readString();
			info.gold = source.readString();
			info.sex = source.readString();
			info.area = source.readString();
			info.win = source.readString();
			info.lose = source.readString();
			info.state = source.readInt();
			return info;
		}

		public PkGroupTzItemInfo[] newArray(int size) {
			return new PkGroupTzItemInfo[size];
		}
	};
}
