/*
 * A plain serializable value object for one user's profile, scores and settings, with every field
 * held as a String, numbers and flags included. Callers fill it through setters and read it back
 * through getters, and toString joins the fields into one bracketed line. Only bean and weekScore
 * start as "0"; every other field stays null until set.
 */
package com.norvavel.pkgame.service.vo;

public class UserInfo extends BaseInfo {
	/**
	 * Keeping this value fixed lets instances serialized earlier still deserialize after fields
	 * are added. Changing it makes those stored or sent forms unreadable.
	 */
	private static final long serialVersionUID = -1267670916634288549L;
	private String nickname;
	private String mobile;
	private String imgurl;
	/**
	 * Defaults to "0" rather than null, so a reader gets a numeric-looking string even when no
	 * value was ever set.
	 */
	private String bean="0";
	private String sex;
	private String age;
	private String email;
	private String rank;
	private String monthscore;
	private String historyscore;
	private String battlescore;
	private String battlehistory;
	private String usermoney;
	private String from;
	/**
	 * Also defaults to "0", like bean. The other score fields (monthscore, historyscore,
	 * battlescore) start as null, so callers must handle null for those.
	 */
	private String weekScore="0";
	
	/**
	 * These is* fields are plain strings with no values checked here. Whatever the sender puts in
	 * is stored and returned unchanged.
	 */
	private String ishasscore;
	private String  goldaward;
	private String  isphoto;
	private String  isnickname;
	private String  isemail;
	private String  ismobile;
	
	//关注数量
    private String attentioncount;
    //星座
    private String constellation;
    //生日
    private String birthday;
    //屏蔽生日
    private String isbirthday;

	/**
	 * pkRank and upRankTimes are kept apart from rank. Each has its own accessor pair and is set
	 * independently.
	 */
	private String pkRank;
	private String upRankTimes;
	
	
	public String getIsbirthday() {
		return isbirthday;
	}
	public void setIsbirthday(String isbirthday) {
		this.isbirthday = isbirthday;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getAttentioncount() {
		return attentioncount;
	}
	public void setAttentioncount(String attentioncount) {
		this.attentioncount = attentioncount;
	}
	public String getPkRank() {
		return pkRank;
	}

	public void setPkRank(String pkRank) {
		this.pkRank = pkRank;
	}

	public String getUpRankTimes() {
		return upRankTimes;
	}

	public void setUpRankTimes(String upRankTimes) {
		this.upRankTimes = upRankTimes;
	}

	
	
	public String getGoldaward() {
		return goldaward;
	}

	public void setGoldaward(String goldaward) {
		this.goldaward = goldaward;
	}

	public String getIsphoto() {
		return isphoto;
	}

	public void setIsphoto(String isphoto) {
		this.isphoto = isphoto;
	}

	public String getIsnickname() {
		return isnickname;
	}

	public void setIsnickname(String isnickname) {
		this.isnickname = isnickname;
	}

	public String getIsemail() {
		return isemail;
	}

	public void setIsemail(String isemail) {
		this.isemail = isemail;
	}

	public String getIsmobile() {
		return ismobile;
	}

	public void setIsmobile(String ismobile) {
		this.ismobile = ismobile;
	}

	public String getIshasscore() {
		return ishasscore;
	}

	public void setIshasscore(String ishasscore) {
		this.ishasscore = ishasscore;
	}

	public String getWeekScore() {
		return weekScore;
	}

	public void setWeekScore(String weekScore) {
		this.weekScore = weekScore;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * The accessor names do not match the field names (getNickName for nickname, getImgUrl for
	 * imgurl, getMonthScore for monthscore). Anything that maps JavaBean property names sees
	 * nickName, imgUrl and monthScore, not the field spellings.
	 */
	public void setNickName(String nick){
		this.nickname=nick;
	}
	
	public String getNickName(){
		return nickname;
	}
	
	public void setMobile(String mobile){
		this.mobile=mobile;
	}
	
	public String getMobile(){
		return mobile;
	}
	
	public void setImgUrl(String url){
		this.imgurl=url;
	}
	
	public String getImgUrl(){
		return imgurl;
	}
	
	/**
	 * Passing null replaces the "0" default, and getBean then returns null.
	 */
	public void setBean(String bean){
		this.bean=bean;
	}
	
	public String getBean(){
		return bean;
	}
	
	public void setSex(String sex){
		this.sex=sex;
	}
	
	public String getSex(){
		return sex;
	}
	
	public void setAge(String age){
		this.age=age;
	}
	
	public String getAge(){
		return age;
	}
	
	public void setEmail(String email){
		this.email=email;
	}
	
	public String getEmail(){
		return email;
	}
	
	public void setRank(String rank){
		this.rank=rank;
	}
	
	public String getRank(){
		return rank;
	}
	
	public void setMonthScore(String monthscore){
		this.monthscore=monthscore;
	}
	
	public String getMonthScore(){
		return monthscore;
	}
	
	public void setHistoryScore(String historyscore){
		this.historyscore=historyscore;
	}
	
	public String getHistoryScore(){
		return historyscore;
	}
	
	public void setBattleScore(String battlescore){
		this.battlescore=battlescore;
	}
	
	public String getBattleScore(){
		return battlescore;
	}
	
	public void setBattleHistory(String battlehistory){
		this.battlehistory=battlehistory;
	}
	
	public String getBattleHistory(){
		return battlehistory;
	}
	
	/**
	 * Stored and returned as given, with no parsing. Any arithmetic on the amount is left to the
	 * caller.
	 */
	public String getUsermoney(){
		return usermoney;
	}

	public void setUsermoney(String money) {
		this.usermoney=money;
	}
	/**
	 * Null fields print as the text null. The output includes mobile, email and birthday, so
	 * anything that logs this string also logs those values.
	 */
	@Override
	public String toString() {
        return "UserInfo [nickname=" + nickname + ", mobile=" + mobile
                + ", imgurl=" + imgurl + ", bean=" + bean + ", sex=" + sex
                + ", age=" + age + ", email=" + email + ", rank=" + rank
                + ", monthscore=" + monthscore + ", historyscore="
                + historyscore + ", battlescore=" + battlescore
                + ", battlehistory=" + battlehistory + ", usermoney="
                + usermoney + ", from=" + from + ", weekScore=" + weekScore
                + ", ishasscore=" + ishasscore + ", goldaward=" + goldaward
                + ", isphoto=" + isphoto + ", isnickname=" + isnickname
                + ", isemail=" + isemail + ", ismobile=" + ismobile
                + ", pkRank=" + pkRank + ", upRankTimes=" + upRankTimes
                + ", attentioncount=" + attentioncount + ", constellation="
                + constellation + ", birthday=" + birthday + "]";
    }
}
