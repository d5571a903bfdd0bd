// Stand-in for Google Play Games saved games (a server, not available here). Snapshots live in
// memory by name. A run may set -Dplaygames.conflict=<file>: the first snapshot opened then meets a
// newer copy holding that file's bytes, as if another device had saved, and open answers 4004
// until the conflict is resolved.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Snapshots {
	private final Map<String, Snapshot> saved = new HashMap<String, Snapshot>();
	private final Map<String, Snapshot> conflicts = new HashMap<String, Snapshot>();
	private String conflictFile = System.getProperty("playgames.conflict");

	/** Another device's copy of the named snapshot, newer than this one's. */
	public synchronized void putConflict(String name, byte[] data) {
		conflicts.put(name, new Snapshot(name, data, System.currentTimeMillis() + 1000));
	}

	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name,
			boolean create) {
		if (!client.isConnected())
			return result(4, null, null);
		if (conflictFile != null) {
			try {
				putConflict(name, Files.readAllBytes(Paths.get(conflictFile)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			conflictFile = null;
		}
		Snapshot current = saved.get(name);
		if (current == null) {
			if (!create)
				return result(4000, null, null);
			current = new Snapshot(name, new byte[0], 0);
		}
		Snapshot opened = new Snapshot(name, current.getSnapshotContents().data,
				current.getMetadata().getLastModifiedTimestamp());
		Snapshot conflict = conflicts.get(name);
		System.out.println("PlayGames: snapshot opened " + name + (conflict != null ? " (conflict)" : ""));
		return result(conflict != null ? 4004 : 0, opened, conflict);
	}

	public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client,
			String conflictId, Snapshot snapshot) {
		conflicts.remove(conflictId);
		saved.put(conflictId, new Snapshot(conflictId, snapshot.getSnapshotContents().data,
				snapshot.getMetadata().getLastModifiedTimestamp()));
		System.out.println("PlayGames: snapshot conflict resolved " + conflictId);
		return open(client, conflictId, false);
	}

	/**
	 * Saves even when the client is not connected, stamps the stored copy with the current time
	 * and uses the change only for its description in the printed line.
	 */
	public synchronized PendingResult<Status> commitAndClose(GoogleApiClient client, Snapshot snapshot,
			SnapshotMetadataChange change) {
		saved.put(snapshot.name, new Snapshot(snapshot.name, snapshot.getSnapshotContents().data,
				System.currentTimeMillis()));
		System.out.println("PlayGames: snapshot saved " + snapshot.name + " (" + change.description + ")");
		return new PendingResult<Status>(new Status(0));
	}

	private static PendingResult<OpenSnapshotResult> result(int status, Snapshot snapshot, Snapshot conflict) {
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(status), snapshot, conflict));
	}

	public static class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;
		private final Snapshot conflict;

		OpenSnapshotResult(Status status, Snapshot snapshot, Snapshot conflict) {
			this.status = status;
			this.snapshot = snapshot;
			this.conflict = conflict;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return conflict;
		}

		/**
		 * Here the conflict id is simply the snapshot's name, which resolveConflict then uses as
		 * the key into saved and conflicts.
		 */
		public String getConflictId() {
			return conflict != null ? conflict.name : null;
		}
	}
}
