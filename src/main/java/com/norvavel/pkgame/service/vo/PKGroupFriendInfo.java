/*
 * Holds one player entry as twelve strings and can travel either as an Android Parcelable or as
 * Serializable. writeToParcel and CREATOR.createFromParcel move the same twelve fields in the same
 * order. A Parcel carries no field names, so adding or reordering a field means changing both
 * lists in step, or every later value lands in the wrong field. Equality and hash rest on uid
 * alone.
 */
package com.norvavel.pkgame.service.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One followed player or fan (903010). Two entries with the same uid are equal.
 */
public class PKGroupFriendInfo implements Parcelable, Serializable {
	private String id;
	private String uid;
	private String age;
	private String constellation;
	private String photo;
	private String nickname;
	private String gold;
	private String sex;
	private String area;
	private String status;
	private String type;
	private String action;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 0 declares that the parcel holds no file descriptors; only strings are written.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel below exactly. writeString accepts null and
		// readString returns it as null, so unset fields survive the round trip.
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(age);
		dest.writeString(constellation);
		dest.writeString(photo);
		dest.writeString(nickname);
		dest.writeString(gold);
		dest.writeString(sex);
		dest.writeString(area);
		dest.writeString(status);
		dest.writeString(type);
		dest.writeString(action);
	}

	public static final Parcelable.Creator<PKGroupFriendInfo> CREATOR = new Parcelable.Creator<PKGroupFriendInfo>() {
		public PKGroupFriendInfo createFromParcel(Parcel source) {
			// Uses the no-argument constructor and assigns the private fields directly, which the
			// nested anonymous class may do. The setters are bypassed.
			PKGroupFriendInfo info = new PKGroupFriendInfo();
			info.id = source.readString();
			info.uid = source.readString();
			info.age = source.readString();
			info.constellation = source.readString();
			info.photo = source.readString();
			info.nickname = source.readString();
			info.gold = source.readString();
			info.sex = source.readString();
			info.area = source.readString();
			info.status = source.readString();
			info.type = source.readString();
			info.action = source.readString();
			return info;
		}

		// Returns an array of nulls of the requested size, as Parcelable.Creator expects.
		public PKGroupFriendInfo[] newArray(int size) {
			return new PKGroupFriendInfo[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Without a uid the entry equals only itself, even another entry whose uid is also null.
		if (uid == null || !(o instanceof PKGroupFriendInfo)) {
			return false;
		}
		return uid.equals(((PKGroupFriendInfo) o).uid);
	}

	@Override
	public int hashCode() {
		// The identity hash for a null uid keeps hashCode consistent with equals. Setting uid
		// after the entry is in a HashSet or is a HashMap key changes its hash, and the entry can
		// no longer be found.
		return uid == null ? System.identityHashCode(this) : uid.hashCode();
	}
}
