/*
 * Plain mutable holder of an sName, its bName, a score, two long time values and a block flag;
 * fields keep their Java defaults until set, and nothing is validated.
 */
package com.calrodor.movebox.vo;

public class SmallCrossingVO {
	private String sName;//第几关
	private String bName;
	private int score;//分数
	private long unlockTime;
	private long updateTime;
    private boolean is_small_barriers_block;

    /**
     * Because of the isIs_ prefix, bean introspection names this property is_small_barriers_block,
     * as the field is named.
     */
    public boolean isIs_small_barriers_block() {
        return is_small_barriers_block;
    }

    public void setIs_small_barriers_block(boolean is_small_barriers_block) {
        this.is_small_barriers_block = is_small_barriers_block;
    }

    public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public String getbName() {
		return bName;
	}

	public void setbName(String bName) {
		this.bName = bName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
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
