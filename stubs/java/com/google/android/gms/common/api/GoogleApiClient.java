// Stand-in for Google Play services' api client (no Play services or accounts here). It connects
// at once, unless the run sets -Dplaygames.signin=fail, which makes every sign-in fail.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	private boolean connected;

	public void connect() {
		connected = !"fail".equals(System.getProperty("playgames.signin"));
		System.out.println("PlayGames: " + (connected ? "signed in" : "sign-in failed"));
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
