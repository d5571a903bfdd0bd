// Stand-in for the ads consent SDK (an ad service, not available here).
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
