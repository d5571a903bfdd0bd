// Stand-in for the ads consent SDK (an ad service, not available here). It answers at once. By
// default the user is outside the EEA; a run may set -Dconsent.eea=true, and then the status is
// UNKNOWN until the consent form has been answered.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
	private static final ConsentInformation instance = new ConsentInformation();
	ConsentStatus status = ConsentStatus.UNKNOWN;

	public static ConsentInformation getInstance(Context context) {
		return instance;
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		listener.onConsentInfoUpdated(status);
	}

	/** Whether the request comes from the EEA or an unknown place. */
	public boolean d() {
		return Boolean.getBoolean("consent.eea");
	}
}
