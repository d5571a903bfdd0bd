// Stand-in for the ads consent SDK (an ad service, not available here). The form shows nothing:
// once shown it closes with the answer the run gives in -Dconsent.choice (personalized, the
// default, or non_personalized), which ConsentInformation then keeps.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
	private final ConsentFormListener listener;

	ConsentForm(ConsentFormListener listener) {
		this.listener = listener;
	}

	/** Loads the form. */
	public void a() {
		listener.a();
	}

	/** Shows the form. */
	public void b() {
		listener.b();
		ConsentStatus answer = "non_personalized".equals(System.getProperty("consent.choice"))
				? ConsentStatus.NON_PERSONALIZED
				: ConsentStatus.PERSONALIZED;
		ConsentInformation.getInstance(null).status = answer;
		System.out.println("Consent: " + answer);
		listener.onConsentFormClosed(answer, false);
	}

	public static class Builder {
		private ConsentFormListener listener;

		public Builder(Context context, URL privacyUrl) {
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		/** Offers personalized ads. */
		public Builder b() {
			return this;
		}

		/** Offers non-personalized ads. */
		public Builder c() {
			return this;
		}

		/** Builds the form. */
		public ConsentForm a() {
			return new ConsentForm(listener);
		}
	}
}
