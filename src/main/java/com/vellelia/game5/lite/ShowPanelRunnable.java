package com.vellelia.game5.lite;

import android.util.Log;

/**
 * Shows (1) or hides (0) the panel over the game view. The lite build has no panel view, so the
 * request is only logged.
 */
class ShowPanelRunnable implements Runnable {
	private final int show;

	ShowPanelRunnable(AndroidLauncher5 activity, int show) {
		this.show = show;
	}

	@Override
	public void run() {
		Log.d("Game5A", show == 1 ? "show panel" : "hide panel");
	}
}
