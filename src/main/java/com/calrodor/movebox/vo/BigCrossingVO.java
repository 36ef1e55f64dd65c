/*
 * Plain mutable holder of a name, two counts, a score, two long time values and a block flag, with
 * no validation; every field keeps its Java default (null, 0 or false) until its setter is called.
 */
package com.calrodor.movebox.vo;

public class BigCrossingVO {
	private String bName;
	private int unlockNum;
	private int totalNum;
	private int totalScore;
	private long unlockTime;
	private long updateTime;
    private boolean is_big_barriers_block;

    /**
     * The isIs_ prefix makes JavaBeans introspection report the property as is_big_barriers_block,
     * matching the field.
     */
    public boolean isIs_big_barriers_block() {
        return is_big_barriers_block;
    }

    public void setIs_big_barriers_block(boolean is_big_barriers_block) {
        this.is_big_barriers_block = is_big_barriers_block;
    }

    /**
     * getbName and setbName map to a bean property named bName.
     */
    public String getbName() {
		return bName;
	}

	public void setbName(String bName) {
		this.bName = bName;
	}

	public int getUnlockNum() {
		return unlockNum;
	}

	public void setUnlockNum(int unlockNum) {
		this.unlockNum = unlockNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public long getUnlockTime() {
		return unlockTime;
	}

	public void setUnlockTime(long unlockTime) {
		this.unlockTime = unlockTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
