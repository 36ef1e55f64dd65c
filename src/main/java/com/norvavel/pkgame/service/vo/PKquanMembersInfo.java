/*
 * Holds one circle member's profile as strings. Sorting a list of members puts the highest numeric
 * indexId first, while equals and hashCode look only at uid. Hash sets therefore drop repeats of a
 * uid, but sorting ignores uid.
 */
package com.norvavel.pkgame.service.vo;

/**
 * One new member of the PK circle. Members with the same uid are equal; the newest
 * (highest index id) sorts first.
 */
public class PKquanMembersInfo extends BaseInfo implements Comparable<PKquanMembersInfo> {
	public String nickname;
	private String uid;
	private String age;
	private String constellation;
	private String createtime;
	private String imgurl;
	private String indexId;
	private String score;
	private String sex;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	@Override
	public int compareTo(PKquanMembersInfo another) {
		long a = index(indexId);
		long b = index(another.indexId);
		return a > b ? -1 : (a < b ? 1 : 0);
	}

	/**
	 * A null or non-numeric id parses to 0, so such a member sorts after every member with a
	 * positive index.
	 */
	private static long index(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A member with no uid equals only itself, which matches the identity hash used for it in
		// hashCode.
		if (uid == null || !(o instanceof PKquanMembersInfo)) {
			return false;
		}
		return uid.equals(((PKquanMembersInfo) o).uid);
	}

	@Override
	public int hashCode() {
		return uid == null ? System.identityHashCode(this) : uid.hashCode();
	}
}
