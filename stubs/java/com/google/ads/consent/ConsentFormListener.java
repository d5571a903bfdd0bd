// Stand-in for the ads consent SDK (an ad service, not available here). a() = form loaded,
// b() = form opened.
package com.google.ads.consent;

public abstract class ConsentFormListener {
	public void a() {
	}

	public void b() {
	}

	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	}

	public void onConsentFormError(String reason) {
	}
}
