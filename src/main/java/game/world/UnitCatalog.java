/*
 * Builds a fixed table of fifteen unit specifications and looks them up by type code. initUnits
 * must run before getUnit, since units is null until then, and each call replaces the whole array
 * with fresh entries. Entries 0 to 12 carry type codes 1 to 13 in order, and entries 13 and 14
 * carry codes 100 and 101; getUnit turns a code into an array index from exactly that layout, so
 * reordering or inserting entries changes what every code returns.
 */
package game.world;

public class UnitCatalog {
	/**
	 * Plain per-unit record; any field left unset in initUnits keeps the Java default of zero, and
	 * unitName stays null unless assigned.
	 */
	public static class UnitSpec {
		int textureSize;
		int unitType;
		float reloadTime;
		float hitPoints;
		float maxSpeed;
		float armor;
		float powerRatio;
		float turretSize;
		float hullHeight;
		float trackWidth;
		float hullWidth;
		int engineType;
		int armorType;
		int mobility;
		int ammoType;
		int weaponType;
		String unitName = null;
	}

	/**
	 * Null until initUnits runs; getUnit indexes it without a null or length check.
	 */
	public static UnitSpec[] units;

	public static void initUnits() {
		units = null;
		// Fifteen slots: indices 0 to 12 hold the regular units, whose unitType equals index plus
		// one, then 13 and 14 hold the two entries with unitType 100 and 101.
		units = new UnitSpec[15];
		// Each regular entry from here to index 12 sets every field, and textureSize is 512 in all
		// fifteen entries.
		units[0] = new UnitSpec();
		units[0].textureSize = 512;
		units[0].unitType = 1;
		units[0].reloadTime = 8f;
		units[0].hitPoints = 60f;
		units[0].maxSpeed = 80f;
		units[0].armor = 3f;
		units[0].powerRatio = 1f;
		units[0].turretSize = 8f;
		units[0].hullHeight = 4.5f;
		units[0].trackWidth = 5f;
		units[0].hullWidth = 5f;
		units[0].engineType = 0;
		units[0].armorType = 1;
		units[0].mobility = 0;
		units[0].ammoType = 0;
		units[0].weaponType = 1;
		units[0].unitName = "Chuck M.1";

		units[1] = new UnitSpec();
		units[1].textureSize = 512;
		units[1].unitType = 2;
		units[1].reloadTime = 8f;
		units[1].hitPoints = 70f;
		units[1].maxSpeed = 100f;
		units[1].armor = 3.5f;
		units[1].powerRatio = 1.05f;
		units[1].turretSize = 8f;
		units[1].hullHeight = 4.5f;
		units[1].trackWidth = 5f;
		units[1].hullWidth = 5f;
		units[1].engineType = 1;
		units[1].armorType = 1;
		units[1].mobility = 0;
		units[1].ammoType = 0;
		units[1].weaponType = 1;
		units[1].unitName = "Chuck M.2";

		units[2] = new UnitSpec();
		units[2].textureSize = 512;
		units[2].unitType = 3;
		units[2].reloadTime = 7.3f;
		units[2].hitPoints = 85f;
		units[2].maxSpeed = 110f;
		units[2].armor = 5.0f;
		units[2].powerRatio = 1.15f;
		units[2].turretSize = 9f;
		units[2].hullHeight = 5f;
		units[2].trackWidth = 5.5f;
		units[2].hullWidth = 5.5f;
		units[2].engineType = 2;
		units[2].armorType = 1;
		units[2].mobility = 0;
		units[2].ammoType = 0;
		units[2].weaponType = 1;
		units[2].unitName = "Petrozza M.1";

		units[3] = new UnitSpec();
		units[3].textureSize = 512;
		units[3].unitType = 4;
		units[3].reloadTime = 7f;
		units[3].hitPoints = 95f;
		units[3].maxSpeed = 110f;
		units[3].armor = 5.0f;
		units[3].powerRatio = 1.15f;
		units[3].turretSize = 9f;
		units[3].hullHeight = 5f;
		units[3].trackWidth = 5.5f;
		units[3].hullWidth = 5.5f;
		units[3].engineType = 2;
		units[3].armorType = 1;
		units[3].mobility = 0;
		units[3].ammoType = 1;
		units[3].weaponType = 2;
		units[3].unitName = "Petrozza M.2";

		units[4] = new UnitSpec();
		units[4].textureSize = 512;
		units[4].unitType = 5;
		units[4].reloadTime = 5.5f;
		units[4].hitPoints = 220f;
		units[4].maxSpeed = 120f;
		units[4].armor = 5.0f;
		units[4].powerRatio = 1.55f;
		units[4].turretSize = 11f;
		units[4].hullHeight = 5f;
		units[4].trackWidth = 5.5f;
		units[4].hullWidth = 5.0f;
		units[4].engineType = 3;
		units[4].armorType = 1;
		units[4].mobility = 0;
		units[4].ammoType = 2;
		units[4].weaponType = 2;
		units[4].unitName = "Hanneman M.1";

		units[5] = new UnitSpec();
		units[5].textureSize = 512;
		units[5].unitType = 6;
		units[5].reloadTime = 5.25f;
		units[5].hitPoints = 240f;
		units[5].maxSpeed = 125f;
		units[5].armor = 5.0f;
		units[5].powerRatio = 1.6f;
		units[5].turretSize = 11f;
		units[5].hullHeight = 5.5f;
		units[5].trackWidth = 5.0f;
		units[5].hullWidth = 5.0f;
		units[5].engineType = 3;
		units[5].armorType = 1;
		units[5].mobility = 0;
		units[5].ammoType = 3;
		units[5].weaponType = 2;
		units[5].unitName = "Hanneman M.2";

		units[6] = new UnitSpec();
		units[6].textureSize = 512;
		units[6].unitType = 7;
		units[6].reloadTime = 5.25f;
		units[6].hitPoints = 250f;
		units[6].maxSpeed = 140f;
		units[6].armor = 5.5f;
		units[6].powerRatio = 1.65f;
		units[6].turretSize = 11f;
		units[6].hullHeight = 5.5f;
		units[6].trackWidth = 4.5f;
		units[6].hullWidth = 5.5f;
		units[6].engineType = 4;
		units[6].armorType = 2;
		units[6].mobility = 0;
		units[6].ammoType = 2;
		units[6].weaponType = 1;
		units[6].unitName = "Steer Dual";

		units[7] = new UnitSpec();
		units[7].textureSize = 512;
		units[7].unitType = 8;
		units[7].reloadTime = 5.5f;
		units[7].hitPoints = 260f;
		units[7].maxSpeed = 145f;
		units[7].armor = 5.5f;
		units[7].powerRatio = 1.6f;
		units[7].turretSize = 12f;
		units[7].hullHeight = 6f;
		units[7].trackWidth = 5.5f;
		units[7].hullWidth = 5.5f;
		units[7].engineType = 10;
		units[7].armorType = 1;
		units[7].mobility = 0;
		units[7].ammoType = 2;
		units[7].weaponType = 2;
		units[7].unitName = "Barnes M.1";

		units[8] = new UnitSpec();
		units[8].textureSize = 512;
		units[8].unitType = 9;
		units[8].reloadTime = 5.2f;
		units[8].hitPoints = 275f;
		units[8].maxSpeed = 170f;
		units[8].armor = 5.5f;
		units[8].powerRatio = 1.65f;
		units[8].turretSize = 14f;
		units[8].hullHeight = 6f;
		units[8].trackWidth = 6f;
		units[8].hullWidth = 6f;
		units[8].engineType = 11;
		units[8].armorType = 1;
		units[8].mobility = 0;
		units[8].ammoType = 2;
		units[8].weaponType = 2;
		units[8].unitName = "Barnes M.2";

		units[9] = new UnitSpec();
		units[9].textureSize = 512;
		units[9].unitType = 10;
		units[9].reloadTime = 4.6f;
		units[9].hitPoints = 430f;
		units[9].maxSpeed = 170f;
		units[9].armor = 7.0f;
		units[9].powerRatio = 2.21f;
		units[9].turretSize = 15f;
		units[9].hullHeight = 6.5f;
		units[9].trackWidth = 7.0f;
		units[9].hullWidth = 7.0f;
		units[9].engineType = 5;
		units[9].armorType = 1;
		units[9].mobility = 0;
		units[9].ammoType = 5;
		units[9].weaponType = 2;
		units[9].unitName = "Fisher M.1";

		units[10] = new UnitSpec();
		units[10].textureSize = 512;
		units[10].unitType = 11;
		units[10].reloadTime = 4.5f;
		units[10].hitPoints = 450f;
		units[10].maxSpeed = 185f;
		units[10].armor = 7.0f;
		units[10].powerRatio = 2.25f;
		units[10].turretSize = 15f;
		units[10].hullHeight = 6.6f;
		units[10].trackWidth = 7.2f;
		units[10].hullWidth = 7.2f;
		units[10].engineType = 12;
		units[10].armorType = 1;
		units[10].mobility = 0;
		units[10].ammoType = 5;
		units[10].weaponType = 2;
		units[10].unitName = "Fisher M.2";

		units[11] = new UnitSpec();
		units[11].textureSize = 512;
		units[11].unitType = 12;
		units[11].reloadTime = 4.2f;
		units[11].hitPoints = 445f;
		units[11].maxSpeed = 200f;
		units[11].armor = 7.2f;
		units[11].powerRatio = 2.35f;
		units[11].turretSize = 16f;
		units[11].hullHeight = 6.5f;
		units[11].trackWidth = 6.8f;
		units[11].hullWidth = 6.8f;
		units[11].engineType = 6;
		units[11].armorType = 2;
		units[11].mobility = 0;
		units[11].ammoType = 4;
		units[11].weaponType = 1;
		units[11].unitName = "Fisher M.1 Dual";

		units[12] = new UnitSpec();
		units[12].textureSize = 512;
		units[12].unitType = 13;
		units[12].reloadTime = 4.0f;
		units[12].hitPoints = 490f;
		units[12].maxSpeed = 220f;
		units[12].armor = 7.5f;
		units[12].powerRatio = 2.4f;
		units[12].turretSize = 16f;
		units[12].hullHeight = 7f;
		units[12].trackWidth = 7.5f;
		units[12].hullWidth = 7.5f;
		units[12].engineType = 13;
		units[12].armorType = 2;
		units[12].mobility = 0;
		units[12].ammoType = 4;
		units[12].weaponType = 1;
		units[12].unitName = "Fisher M.2 Dual";

		units[13] = new UnitSpec();
		// The two entries from here set only textureSize, unitType, hitPoints, maxSpeed, armor,
		// powerRatio and unitName, so reloadTime, turret and hull sizes, and the engine, armour,
		// mobility, ammo and weapon codes all stay 0.
		units[13].textureSize = 512;
		units[13].unitType = 100;
		units[13].hitPoints = 100f;
		units[13].maxSpeed = 0;
		units[13].armor = 5f;
		units[13].powerRatio = 3.5f;
		units[13].unitName = "Convoy Unit #1";

		units[14] = new UnitSpec();
		units[14].textureSize = 512;
		units[14].unitType = 101;
		units[14].hitPoints = 80f;
		units[14].maxSpeed = 0;
		units[14].armor = 5f;
		units[14].powerRatio = 3.5f;
		units[14].unitName = "Convoy Unit #2";
	}

	/**
	 * Codes below 100 map to index code minus one and are returned only if the stored unitType
	 * matches, otherwise null; codes of 100 and above map to index code minus 87 with no check.
	 * E.g. code 5 reads units[4], whose unitType is 5, so it is returned. Codes 14 and 15 land on
	 * the 100-series entries and return null by the type check; codes 16 to 99, 0 and below, and
	 * above 101 fall outside the array and throw ArrayIndexOutOfBoundsException.
	 */
	public static UnitSpec getUnit(int spec) {
		UnitSpec us = null;
		if (spec < 100) {
			if (units[spec - 1].unitType == spec) {
				us = units[spec - 1];
			}
		} else {
			// spec - 100 + 13 maps code 100 to index 13 and code 101 to index 14.
			us = units[spec - 100 + 13];
		}
		return us;
	}
}
