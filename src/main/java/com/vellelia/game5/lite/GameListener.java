package com.vellelia.game5.lite;

import android.os.Message;

/**
 * The launcher's session: created once consent and the update check are done.
 */
interface GameListener {
	void onReady();

	void dispose();

	void pause();

	void resume();

	void onGameStart();

	void onGameMessage(Message msg);

	void onGameStop();

	void onGameEvent(Message msg);
}
