/*
 * Holds one page of results in separate lists for battles, applications, guesses and guess
 * histories, plus the current page number and the page count as strings. Items are appended one at
 * a time through the add methods, while the guess history list can also be replaced whole.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of battles, applications, guesses or guess histories (901110-901170).
 */
public class PKInfo extends BaseInfo {
	private List<ChallengeInfo> battleInfoList = new ArrayList<ChallengeInfo>();
	private List<ChallengeInfo> applyInfoList = new ArrayList<ChallengeInfo>();
	private List<GuessInfo> guessInfoList = new ArrayList<GuessInfo>();
	private List<GuessHistoryListInfo> guessHistoryListInfos = new ArrayList<GuessHistoryListInfo>();
	private String currentPageNumber;
	private String totalPages;

	public List<ChallengeInfo> getBattleInfoList() {
		return battleInfoList;
	}

	public List<GuessInfo> getGuessInfoList() {
		return guessInfoList;
	}

	public List<GuessHistoryListInfo> getGuessHistoryListInfos() {
		return guessHistoryListInfos;
	}

	/**
	 * Keeps the caller's list reference rather than copying into it, so later changes to that list
	 * show here, and a null argument makes the getter return null.
	 */
	public void setGuessHistoryListInfos(List<GuessHistoryListInfo> guessHistoryListInfos) {
		this.guessHistoryListInfos = guessHistoryListInfos;
	}

	public void setCurrentPageNumber(String currentPageNumber) {
		this.currentPageNumber = currentPageNumber;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	public void addBattleInfoListItem(ChallengeInfo item) {
		battleInfoList.add(item);
	}

	public void addApplyInfoListItem(ChallengeInfo item) {
		applyInfoList.add(item);
	}

	public void adGuessInfoListItem(GuessInfo item) {
		guessInfoList.add(item);
	}
}
