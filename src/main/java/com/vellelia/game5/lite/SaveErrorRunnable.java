/*
 * Shows a long toast saying the cloud copy of the saved data was in conflict, in Russian when
 * GameSettings.interfaceModeCheck is 1 and in English otherwise.
 */
package com.vellelia.game5.lite;

import android.widget.Toast;

import game.world.GameSettings;

/**
 * Tells the user that the cloud copy of the saved data was in conflict.
 */
class SaveErrorRunnable implements Runnable {
	private final AndroidLauncher5 activity;

	/**
	 * Only the activity is kept; the task is ignored.
	 */
	SaveErrorRunnable(AndroidLauncher5.SaveSnapshotTask task, AndroidLauncher5 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any exception from the toast is swallowed.
		try {
			if (GameSettings.interfaceModeCheck == 1)
				Toast.makeText(activity.getBaseContext(), "Данные в облаке Google Play были в конфликте с другой копией",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(activity.getBaseContext(), "Your data in the Google Play cloud was in conflict with another copy",
						Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}
}
