// Stand-in for Google Play services' common API (not available here): a call's result.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
