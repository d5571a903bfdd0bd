// Stand-in for Google Play Games (a server and sign-in service, not available here). It records
// unlocked achievements and submitted scores in memory and returns plain Intents for the
// achievements and leaderboard screens.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final Snapshots Snapshots = new Snapshots();

	private Games() {
	}

	public static final class Achievements {
		public static final Set<String> unlocked = new LinkedHashSet<String>();

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			System.out.println("PlayGames: achievements shown " + unlocked);
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			if (client.isConnected() && unlocked.add(id))
				System.out.println("PlayGames: achievement unlocked " + id);
		}
	}

	public static final class Leaderboards {
		/** Best score per leaderboard id. */
		public static final Map<String, Long> scores = new LinkedHashMap<String, Long>();

		public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
			System.out.println("PlayGames: leaderboard shown " + id + " best " + scores.get(id));
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("id", id);
		}

		public static void submitScore(GoogleApiClient client, String id, long score) {
			if (!client.isConnected())
				return;
			Long best = scores.get(id);
			if (best == null || score > best)
				scores.put(id, score);
			System.out.println("PlayGames: score submitted " + id + " " + score);
		}
	}
}
