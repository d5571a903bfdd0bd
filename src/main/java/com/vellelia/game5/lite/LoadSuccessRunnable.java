/*
 * Shows a long toast saying the saved data came from the cloud, in Russian when
 * GameSettings.interfaceModeCheck is 1 and in English otherwise.
 */
package com.vellelia.game5.lite;

import android.widget.Toast;

import game.world.GameSettings;

/**
 * Tells the user that the saved data was loaded from the cloud.
 */
class LoadSuccessRunnable implements Runnable {
	private final AndroidLauncher5 activity;

	/**
	 * Only the activity is kept; the task is ignored.
	 */
	LoadSuccessRunnable(AndroidLauncher5.LoadSnapshotTask task, AndroidLauncher5 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any exception from building or showing the toast is swallowed.
		try {
			if (GameSettings.interfaceModeCheck == 1)
				Toast.makeText(activity.getBaseContext(), "Ваши данные загружены из облака Google Play",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(activity.getBaseContext(), "Your saved data was loaded from the Google Play cloud",
						Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}
}
