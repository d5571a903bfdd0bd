package com.vellelia.game5.lite;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs in to Google Play games services through one api client and reports the result to the
 * listener.
 */
class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	boolean signInRequested = true; // sign in again by itself in onStart
	int clientMode;

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private GameHelperListener listener;
	private volatile boolean signInReported;

	GameHelper(Activity activity, int clients) {
	}

	void setListener(GameHelperListener listener) {
		this.listener = listener;
	}

	void onStart(Activity activity) {
		if (signInRequested)
			beginSignIn();
	}

	void onStop() {
		apiClient.disconnect();
	}

	boolean isSignedIn() {
		return signInReported && apiClient.isConnected();
	}

	GoogleApiClient getApiClient() {
		return apiClient;
	}

	void beginSignIn() {
		signInReported = false;
		apiClient.connect();
		// A user who signed in is signed in again when the activity returns to the foreground.
		signInRequested = apiClient.isConnected();

		if (signInRequested)
			listener.onSignInSucceeded();
		else
			listener.onSignInFailed();
		// Signed in only once the listener has taken the result in: the game's thread asks for the
		// cloud load as soon as it sees a sign-in, and the launcher drops that request before then.
		signInReported = true;
	}
}
