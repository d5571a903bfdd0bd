// Stand-in for Google Play services' common API (not available here): the stand-in answers at
// once, so the result is already there when await() is called.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}
}
