/*
 * Holds per-level stat arrays for friendly and enemy sides; getStats picks an array by the
 * friendly flag and indexes it by level directly, so both must be assigned first.
 */
package game.world;

public class UnitStatsTable {
	public static class UnitStats {
		int textureSize;
		int unitType;
		int reloadTime;
		float hitPoints;
		float maxSpeed;
		float armor;
		float powerRatio;
		float turretSize;
		int shotCount;
		float trackWidth;
		float hullWidth;
		float turretWidth;
		float range;
		String unitName;
	}

	public static UnitStats[] playerStats;
	public static UnitStats[] enemyStats;

	public static UnitStats getStats(boolean friendly, int level) {
		return friendly ? playerStats[level] : enemyStats[level];
	}
}
