package com.norvavel.pkgame.service;

/**
 * Registered by the game through Apis.setGameListener; Apis.startGame calls onStartGame.
 */
public interface GameListener {

	void onStartGame();
}
