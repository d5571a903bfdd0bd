// Stand-in for Firebase Analytics (an analytics service, not available here). The launcher never
// creates one, so this only lets it compile.
package com.google.firebase.analytics;

import android.os.Bundle;

public class FirebaseAnalytics {
	public void logEvent(String name, Bundle params) {
		System.out.println("Analytics: " + name);
	}
}
