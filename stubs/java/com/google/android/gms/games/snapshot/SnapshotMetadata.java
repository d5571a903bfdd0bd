// Stand-in for Google Play Games saved games (not available here): a snapshot's metadata.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
	private final long lastModified;

	SnapshotMetadata(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getLastModifiedTimestamp() {
		return lastModified;
	}
}
