// The lite build's ad session. No ad SDK is behind it: it keeps the GDPR consent choice, and the
// interstitial requests it gets from the game are logged (System.out) instead of shown.
package com.vellelia.game5.lite;

import android.os.Message;

class GameSession implements GameListener {
	private final int consentChoice; // 1 - personalized, 0 - non-personalized

	GameSession(AndroidLauncher5 activity) {
		this.consentChoice = activity.consentChoice;
	}

	static void logMessage(String text) {
		System.out.println("GameSession: " + text);
	}

	@Override
	public void onReady() {
		logMessage("ready, consent " + (consentChoice == 1 ? "personalized" : "non-personalized"));
	}

	@Override
	public void dispose() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void onGameStart() {
	}

	@Override
	public void onGameMessage(Message msg) {
	}

	@Override
	public void onGameStop() {
	}

	@Override
	public void onGameEvent(Message msg) {
		logMessage("interstitial request " + msg.what + " (" + msg.arg1 + ")");
	}
}
