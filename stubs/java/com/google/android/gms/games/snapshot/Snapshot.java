// Stand-in for Google Play Games saved games (not available here): an opened snapshot.
package com.google.android.gms.games.snapshot;

public class Snapshot {
	final String name;
	private final SnapshotMetadata metadata;
	private final SnapshotContents contents;

	Snapshot(String name, byte[] data, long lastModified) {
		this.name = name;
		this.metadata = new SnapshotMetadata(lastModified);
		this.contents = new SnapshotContents(data);
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
