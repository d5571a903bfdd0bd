/*
 * Holds all interface text of the game for two languages in one shared static array and hands it
 * out by numeric message id. loadStrings builds both language rows in a single pass and chooses
 * store, input and sign-in wording from GameApp.platformIndex as it goes. getString then reads the
 * row picked by GameSettings.interfaceModeCheck. The calls must come in order: platformIndex is
 * set first, then loadStrings runs, then any number of lookups follow. Some entries are plain
 * labels, some are fragments meant to be joined with a number, and some are patterns with %d or
 * %.02f specifiers for String.format.
 */
package game.world;

/**
 * Static lookup table for all interface text. There are no instances; all state is the one shared
 * table, filled by loadStrings and read through getString.
 */
public class LocalizedStrings {

	/**
	 * Indexed as [language][message id]; row 0 is English and row 1 is Russian. An id stands for
	 * the same message in every row, so callers pass one id whatever the language.
	 */
	private static String[][] strings; 

	/**
	 * Builds the whole table from scratch and replaces any earlier one. Every platform-dependent
	 * entry is chosen from GameApp.platformIndex at the moment this runs. That value must be set
	 * before the first call, and a later change has no effect until this method runs again.
	 */
	public static void loadStrings() {

		// The outer length fixes how many languages exist. getString accepts exactly the language
		// indices this length allows.
		strings = new String[2][];

		//english strings
		strings[0] = new String[260];
		// Each entry is created with new String, so it is a separate object from the literal.
		// Compare looked-up text with equals, not ==, because == against the same literal is
		// false.
		strings[0][0] = new String("Identification...");
		// Id 1 is a short status word with no punctuation, unlike id 0, which ends with three
		// dots. Each entry carries its own trailing punctuation, so nothing needs to be added
		// around it when it is shown.
		strings[0][1] = new String("CONFIRMED");
		// Ids 2 to 5 are framed by angle-bracket marks whose count grows with severity. Id 2 has
		// two on each side, id 3 has three and id 4 has four, and id 5 goes back to two. The marks
		// are plain characters of the text.
		strings[0][2] = new String(">> INCOMING MISSILE <<");
		strings[0][3] = new String(">>> SHIELD DEPLETED <<<");
		strings[0][4] = new String(">>>> CRITICAL DAMAGE <<<<");
		strings[0][5] = new String(">> TARGET DESTROYED <<");
		// Ids 6 to 9 repeat the meaning of ids 2 to 5 in the same order, in sentence case and
		// without the bracket marks. Id 6 pairs with 2, 7 with 3, 8 with 4 and 9 with 5.
		strings[0][6] = new String("Incoming missile");
		strings[0][7] = new String("Shield depleted");
		strings[0][8] = new String("Critical Damage");
		strings[0][9] = new String("Target destroyed");
		// Id 10 has no trailing space or punctuation. Id 11 is the sentence-case form of the
		// banner at id 23, so the two must be reworded together to keep matching.
		strings[0][10] = new String("Activating");
		strings[0][11] = new String("All systems ready");
		strings[0][12] = new String(">> YOU HAVE BEEN DESTROYED <<");
		// Ids 13, 14 and 17 are all upper case and read as three escalating steps of leaving the
		// combat area. The countdown fragments 15 and 16 sit between them. Each of the three is a
		// complete line on its own.
		strings[0][13] = new String("YOU HAVE LEFT THE COMBAT AREA. TURN AROUND");
		strings[0][14] = new String("RETURN TO COMBAT AREA OR YOU WILL BE TERMINATED");
		// Id 15 ends with ": " and id 16 starts with a space. A number placed between them reads
		// "TIME TO TERMINATION : 10 seconds".
		strings[0][15] = new String("TIME TO TERMINATION : ");
		strings[0][16] = new String(" seconds");
		strings[0][17] = new String("TERMINATION INITIALIZED...");

		// Ids 18 to 21 end with a colon and no space, and id 22 starts with no space. Joining a
		// label to id 22 therefore needs an explicit space to read "ENGINE: activated".
		strings[0][18] = new String("ENGINE:");
		strings[0][19] = new String("SENSORS:");
		strings[0][20] = new String("SHIELD:");
		strings[0][21] = new String("WEAPONS:");
		strings[0][22] = new String("activated");
		strings[0][23] = new String(">> ALL SYSTEMS READY <<");

		// Ids 24 to 28 are alert lines of differing strength. Ids 24 and 25 end with three dots,
		// while 26 and 27 end with an exclamation mark.
		strings[0][24] = new String("Incoming enemy...");
		strings[0][25] = new String("Incoming intruder...");
		strings[0][26] = new String("Alert! Enemy tank is in the area!");
		strings[0][27] = new String("Intruder alert!");
		strings[0][28] = new String("Prepare for attack!");

		// Ids 29 to 31 rise in praise from nice to perfect to a bull's eye. Ids 32 and 33 name two
		// and three kills at once and are written in upper case.
		strings[0][29] = new String("Nice shot!");
		strings[0][30] = new String("Perfect shot!");
		strings[0][31] = new String("Bull's Eye!!!");
		strings[0][32] = new String("DOUBLE KILL!");
		strings[0][33] = new String("TRIPLE KILL!!!");

		// Id 34 is the short praise, and id 35 is the longer one that also states the attack is
		// over.
		strings[0][34] = new String("Good work warrior!");
		strings[0][35] = new String("Good work! Enemies attack is neutralised.");

		// Ids 36 to 39 concern friendly units: hitting one, losing one, and two strengths of an
		// under-attack report. Id 39 adds a request for support.
		strings[0][36] = new String("Friendly fire detected!!!");
		strings[0][37] = new String("Friendly object is destroyed");
		strings[0][38] = new String("Friendly object is under attack");
		strings[0][39] = new String("Friendly object: Under attack. Requesting support");

		// Ids 40 to 42 are title-case screen headings: the briefing and the two opposite mission
		// outcomes.
		strings[0][40] = new String("Mission Briefing");
		strings[0][41] = new String("Mission Complete");
		strings[0][42] = new String("Mission Failed");
		// The dot leaders are part of each literal and nothing pads them at run time. Their length
		// changes only when the text itself is edited, and each language carries its own.
		strings[0][43] = new String("Enemies on the level Destroyed/Total. . .");
		// Id 43 names a destroyed/total pair, while id 44 names only the destroyed count. The
		// slash in 43, 45, 46 and 50 marks two figures that belong on one line.
		strings[0][44] = new String("Enemies on the level Destroyed . . . . . . .");
		strings[0][45] = new String("Friends on the level Saved/Total . . . . .");
		strings[0][46] = new String("Shots/Hits . . . . . . . . . . . . . . . . . . . .");
		strings[0][47] = new String("Shooting accuracy . . . . . . . . . . . . . . .");
		strings[0][48] = new String("Bonus for shooting accuracy . . . . . . . .");
		strings[0][49] = new String("Bonus for the level completion. . . . . . . .");
		strings[0][50] = new String("Score for the level/Total . . . . . . . . . . .");
		// Ids 51 to 53 end with a space, a colon and a space, so a number can be appended
		// directly: "Score : " plus 1520 reads "Score : 1520".
		strings[0][51] = new String("Score : ");
		strings[0][52] = new String("Level : ");
		strings[0][53] = new String("Total Score : ");

		// Only platform index 2 gets the click wording. Every other value, including one outside 0
		// to 2, gets the touch wording.
		if (GameApp.platformIndex != 2)
		strings[0][54] = new String("(Tap to continue)");
		else
		strings[0][54] = new String("(Click anywhere to continue)");

		// Mission briefing
		strings[0][55] = new String("We have found an abundance of enemy units.");
		// Line breaks are written into the text with \n. Each translation sets its own breaks, and
		// the rows do not break at the same places.
		strings[0][56] = new String("Scientists have detected an enemy signal at their newly constructed\nbase of operations.");
		// Ids 55 to 68 are opening lines for a briefing, and several are alternative wordings of
		// one situation. Both 61 and 62 report an enemy convoy, 63 and 64 a threat to the base,
		// and 67 and 68 a friendly convoy.
		strings[0][57] = new String("The military command has selected an enemy reconnaissance outpost\nas the target of their next attack. ");
		strings[0][58] = new String("This mission is a direct frontal assault against an Enemy.");

		strings[0][59] = new String("We have located a convoy carrying materials that the enemy is moving\ndeep into its territory.");
		strings[0][60] = new String("Our long range scans have discovered the energy signature of\nwhat I believe to be a squad of enemy units.");

		strings[0][61] = new String("Our scouts discovered an enemy convoy.");
		strings[0][62] = new String("An Enemy convoy was detected by our long range scanners.");

		strings[0][63] = new String("There is a threat of attack on our base.");
		strings[0][64] = new String("Our base is in need of protection.");

		// The English 65 spans two lines through one \n, while the Russian 65 spans three. The
		// line count of an entry can differ between languages.
		strings[0][65] = new String("Our long range scans have discovered the energy signature of\nwhat I believe a squad of enemy units is heading toward our base.");
		strings[0][66] = new String("We have detected an enemy units near our base.");

		strings[0][67] = new String("Our convoy carries important equipment to the base. It needs support.");
		strings[0][68] = new String("Our military convoy heading to the destination area. We cannot lose it.");


		// Ids 69 and 70 are filled in both rows. A lookup there returns a String object rather
		// than null.
		strings[0][69] = new String("");
		strings[0][70] = new String("");

		// pre depl
		strings[0][71] = new String("You will be dropped in a secure area just outside of the detection range.");
		// Ids 71 to 77 say where the player starts. Ids 76 and 77 are two wordings of the same
		// start at the convoy, and 73 and 75 describe starting at or inside a perimeter.
		strings[0][72] = new String("You will be inserted at a location we believe to be relatively safe.");
		strings[0][73] = new String("Your insertion point is outside of the base at the edge of the defensive\nperimeter.");
		strings[0][74] = new String("Your insertion point is in inside of our base.");
		strings[0][75] = new String("You will be dropped inside the facility’s perimeter and from there\nyou should begin your patrol.");
		strings[0][76] = new String("You will be inserted at the current location of the convoy.");
		strings[0][77] = new String("Your insertion point is at the current location of the convoy.");

		//Checklist
		strings[0][78] = new String("To succeed in this mission you must destroy all buildings and eliminate\nall of the enemy units in the immediate area.");
		// Ids 78 to 90 state win conditions without numbers. Numbered forms of similar conditions
		// live at 91 to 107, and those need a format call before display.
		strings[0][79] = new String("To succeed in this mission all enemy buildings and all enemy units must\nbe destroyed.");
		strings[0][80] = new String("For this mission to be successful you must destroy all enemy units.");
		strings[0][81] = new String("You must eliminate all the enemies that you encounter.");
		strings[0][82] = new String("All enemy convoy units must be destroyed.");
		strings[0][83] = new String("You must destroy all enemy convoy units before any of them reach\nits destination.");

		// Ids 84 to 87 all require friendly buildings to survive. Id 84 adds that the player must
		// seek out the attackers.
		strings[0][84] = new String("You must actively search out the enemy units and destroy them before\nany unit damages our building.");
		strings[0][85] = new String("All buildings at the base must be preserved during the enemy's assault.");
		strings[0][86] = new String("All friendly buildings must be preserved.");
		strings[0][87] = new String("None of our facilities should be destroyed");

		// Ids 88 and 89 require the convoy to survive or to arrive. Id 90 describes the escort
		// route from the drop point to the destination.
		strings[0][88] = new String("All Convoy Units must survive.");
		strings[0][89] = new String("You must escort the convoy safely to the destination area.");

		strings[0][90] = new String("You are needed to escort a convoy from the safe drop location to the\ndestination area.");

		// dynamic strings
		strings[0][91] = new String("You have %d seconds to complete this mission.");
		// This is the same text as id 91 but under its own id. Either one can be reworded without
		// touching the other.
		strings[0][92] = new String("You have %d seconds to complete this mission.");
		// Example: String.format(getString(93), 5, 120) gives "You must destroy 5 enemy units in
		// 120 seconds." The first argument is always the unit count and the second the time.
		strings[0][93] = new String("You must destroy %d enemy units in %d seconds.");
		// Id 94 takes the same two integers in the same order as id 93, count first and seconds
		// second. It differs only in limiting the count to marked units.
		strings[0][94] = new String("You must destroy %d marked enemy units in %d seconds.");
		// Ids 95 and 96 also take two integers: the most friendly objects that may be lost, then
		// the time in seconds. With 3 and 60, id 95 reads "We can not lose more than 3 of our
		// objects in 60 seconds."
		strings[0][95] = new String("We can not lose more than %d of our objects in %d seconds.");
		strings[0][96] = new String("We can not lose more than %d of our marked objects in %d seconds.");
		// Ids 97 to 100 take one integer, and it is the time in seconds. Passing 45 to id 97 gives
		// "All of our objects must stay alive for 45 seconds."
		strings[0][97] = new String("All of our objects must stay alive for %d seconds.");
		strings[0][98] = new String("All marked objects must stay alive for %d seconds.");
		strings[0][99] = new String("You must destroy all enemy objects marked with green marker\nin %d seconds.");
		strings[0][100] = new String("You must save all friendly objects marked with green marker\nin %d seconds.");

		// Ids 101, 102, 104 and 105 take a single integer with no time, while 103, 106 and 107
		// have no specifier at all. String.format ignores surplus arguments but throws
		// MissingFormatArgumentException when a %d has no argument.
		strings[0][101] = new String("You must destroy %d enemy units.");
		strings[0][102] = new String("You must destroy %d marked 'green' enemy units.");
		strings[0][103] = new String("You must destroy all marked 'green' enemy units.");
		strings[0][104] = new String("We cannot lose more than %d of our objects.");
		strings[0][105] = new String("We cannot lose more than %d of our marked objects.");
		strings[0][106] = new String("All of our objects must stay alive");
		strings[0][107] = new String("All of the marked objects must stay alive.");

		// Pre-combat messages
		strings[0][108] = new String("Proceed quickly to the target area and begin destruction of the\nenemy facilities.");
		strings[0][109] = new String("You must move quickly to intercept the enemies before they destroy\nour buildings.");
		strings[0][110] = new String("Move quickly to engage and destroy the enemy forces.");
		strings[0][111] = new String("Along the way feel free to eliminate any unit that stands in your path.");

		//Briefing finale
		strings[0][112] = new String("The High Command has complete faith in your skills.");
		strings[0][113] = new String("We believe a skilled warrior like you can do this job without problems.");
		strings[0][114] = new String("Good luck!");

		//Menu
		strings[0][115] = new String("PLAY");
		// Ids 115 to 118 are main menu captions, and only 115 is upper case. Id 118 has the same
		// English text as 132 under a separate id, and the Russian row repeats that duplication.
		strings[0][116] = new String("Settings");
		strings[0][117] = new String("More Games");
		strings[0][118] = new String("Get Full Version");

		// Ids 119 and 120 are button captions with no trailing punctuation.
		strings[0][119] = new String("Back");
		strings[0][120] = new String("Upgrade");

		// Ids 121 to 123 are screen captions. Ids 124 to 126 are the three weight classes in upper
		// case, from light to heavy in increasing order of id.
		strings[0][121] = new String("Launch");
		strings[0][122] = new String("Mission Select");
		strings[0][123] = new String("Tank Select");
		strings[0][124] = new String("LIGHT");
		strings[0][125] = new String("MEDIUM");
		strings[0][126] = new String("HEAVY");

		// Id 127 is the short locked label. The longer explanations of a locked item are 128,
		// which takes a level number, and 129, which takes none.
		strings[0][127] = new String("CLOSED");
		// This takes a single integer. The Russian entry changes the word order but keeps exactly
		// one %d, so the same call works in both languages.
		strings[0][128] = new String("Complete level %d to open.");

		strings[0][129] = new String("You should complete the previous mission\nto open this one.");
		// Ids 130 and 131 give the same lock reason for a tank and for a mission. Each Russian
		// counterpart keeps that split.
		strings[0][130] = new String("This tank is only available in the Full version.");
		strings[0][131] = new String("This mission is only available in the Full version.");
		strings[0][132] = new String("Get Full Version");

		// Id 133 is a heading. The long texts at 134 and 135 are chosen below by platform index,
		// and the English and Russian rows choose them by different tests.
		strings[0][133] = new String("Information");
		// Any platform index except 2 gets the "rate it" ending; index 2 gets the "share it"
		// ending. The two texts are otherwise identical.
		if (GameApp.platformIndex != 2)
		strings[0][134] = new String("Design and programming by : John \"Falcon\" Doe.\nPowered by: libGDX\nExample Studio is a small one man company\nfounded and run by John \"Falcon\" Doe.\n\nI don't have a huge advertising and development budget,\nbut nevertheless my games are fun, addictive, and very\nreasonably priced. So if you like it, don't hesitate to\nsupport me and buy the full version.\n\nIf you like the game, please take a moment to rate it.\nThanks!");
		else
		strings[0][134] = new String("Design and programming by : John \"Falcon\" Doe.\nPowered by: libGDX\nExample Studio is a small one man company\nfounded and run by John \"Falcon\" Doe.\n\nI don't have a huge advertising and development budget,\nbut nevertheless my games are fun, addictive, and very\nreasonably priced. So if you like it, don't hesitate to\nsupport me and buy the full version.\n\nIf you like the game, please take a moment to share it.\nThanks!");

		// This follows the same platform rule as id 134. It differs from 134 in the middle
		// paragraph, which thanks the player for the purchase.
		if (GameApp.platformIndex != 2)
		strings[0][135] = new String("Design and programming by : John \"Falcon\" Doe.\nPowered by: libGDX\nExample Studio is a small one man company\nfounded and run by John \"Falcon\" Doe.\n\nI don't have a huge advertising and development budget,\nso Thank You very much for purchasing the game\nand supporting me and my development.\n\nIf you like the game, please take a moment to rate it.\nThanks!");
		else
		strings[0][135] = new String("Design and programming by : John \"Falcon\" Doe.\nPowered by: libGDX\nExample Studio is a small one man company\nfounded and run by John \"Falcon\" Doe.\n\nI don't have a huge advertising and development budget,\nso Thank You very much for purchasing the game\nand supporting me and my development.\n\nIf you like the game, please take a moment to share it.\nThanks!");

		// Ids 136 to 138 do not depend on the platform index, so id 136 keeps its wording on every
		// platform.
		strings[0][136] = new String("Rate It");
		strings[0][137] = new String("Exit");
		strings[0][138] = new String("Are you sure you want to exit the game?");
		// Values other than 0 and 1 fall to default, so an unexpected platform index still gets
		// text that names no store instead of leaving the slot null.
		switch (GameApp.platformIndex) {
		// Index 0 names Google Play and index 1 names AppStore. Both also mention sharing on
		// Facebook or Twitter, which is all the default text keeps.
		case 0: strings[0][139] = new String("If you like the game, please take a moment to\nrate it on Google Play and\nshare it with your friends on Facebook or Twitter.");
			break;
		case 1: strings[0][139] = new String("If you like the game, please take a moment to\nrate it in AppStore and\nshare it with your friends on Facebook or Twitter.");
			break;
		default: strings[0][139] = new String("If you like the game, please take a moment to\nshare it with your friends on Facebook or Twitter.");
			break;
		}

		//Settings strings
		strings[0][140] = new String("General");
		// Ids 140 and 141 are group headings. Id 180 repeats the text of 140 under its own id.
		strings[0][141] = new String("Graphics");

		// Ids 142 to 149 are setting labels that end with a colon and no space. The value text for
		// each comes from a later id, such as 150 and 151 for the language label.
		strings[0][142] = new String("Language:");
		strings[0][143] = new String("Controller Side:");
		strings[0][144] = new String("Control Type:");
		strings[0][145] = new String("Control Sensitivity:");
		// Ids 146 and 147 name the X and Y axes. The neighbouring values Normal and Reverse at 158
		// and 159 are each a single word.
		strings[0][146] = new String("X-Axis:");
		strings[0][147] = new String("Y-Axis:");
		strings[0][148] = new String("Sound:");
		strings[0][149] = new String("Voice messages:");

		// Id 150 reads "English" in both rows, while 151 is written in the row's own language. Not
		// every entry in a row is therefore in that row's language.
		strings[0][150] = new String("English");
		strings[0][151] = new String("Russian");

		// Ids 152 and 153 are the two controller-side choices, with right-handed first.
		strings[0][152] = new String("Right-Handed Style");
		strings[0][153] = new String("Left-Handed Style");
		// On platform index 2 the two control-type labels become Mouse and Keyboard. The ids stay
		// the same, so code that stores the chosen index is unaffected by the wording.
		if (GameApp.platformIndex != 2) {
			strings[0][154] = new String("Swipe");
			strings[0][155] = new String("Pad");
		} else {
			strings[0][154] = new String("Mouse");
			strings[0][155] = new String("Keyboard");
		}
		// Ids 156 and 157 are sensor names and stay the same on every platform index, unlike 154
		// and 155 just above.
		strings[0][156] = new String("Magnetic Sensor");
		strings[0][157] = new String("Accelerometer");

		strings[0][158] = new String("Normal");
		strings[0][159] = new String("Reverse");

		// Ids 160 to 162 give three choices rather than two, and 162 sits between on and off. The
		// Russian 160 and 161 mix upper and lower case inside one word.
		strings[0][160] = new String("On");
		strings[0][161] = new String("Off");
		strings[0][162] = new String("Only Important");

		// Ids 163 to 170 are graphics labels, each ending with a colon. Id 165 switches shadows as
		// a whole, and 166 sets their quality.
		strings[0][163] = new String("Graphics Quality:");
		strings[0][164] = new String("Texture Quality:");
		strings[0][165] = new String("Shadow:");
		strings[0][166] = new String("Shadow Quality:");
		strings[0][167] = new String("Terrain Quality:");
		strings[0][168] = new String("Particles Quantity:");
		strings[0][169] = new String("Grass Density:");
		strings[0][170] = new String("Grass Visible Range:");

		// Ids 171 to 173 run from low to high in increasing id order. Id 174 is the extra choice
		// outside that scale.
		strings[0][171] = new String("Low");
		strings[0][172] = new String("Medium");
		strings[0][173] = new String("High");
		strings[0][174] = new String("Custom");

		// Ids 175 and 177 repeat the English wording of 161 and 160 under their own ids. The
		// Russian row words the two pairs differently, so one pair cannot stand in for the other.
		strings[0][175] = new String("Off");
		// Id 176 carries a number sign and a digit inside the text. It has no percent sign, so it
		// is not a format specifier and String.format would leave it unchanged.
		strings[0][176] = new String("Method #1");
		strings[0][177] = new String("On");

		//Upgrade strings
		strings[0][178] = new String("Model: ");
		// %.02f prints two decimals, so 1.5 and 3.0 give "Upgrade points : 1.50 / 3.00". The
		// arguments must be float or double; an int throws IllegalFormatConversionException.
		strings[0][179] = new String("Upgrade points : %.02f / %.02f");

		// Id 180 has the same English text as id 140 under its own id, so the two headings can be
		// reworded separately.
		strings[0][180] = new String("General");
		// The spacing before each colon is part of the text and is not uniform: "Speed :" has a
		// space before the colon while "Shield recharge:" has none.
		strings[0][181] = new String("Speed :");
		strings[0][182] = new String("Shield :");
		strings[0][183] = new String("Shield recharge:");
		strings[0][184] = new String("Armor :");
		strings[0][185] = new String("Turret rotation :");

		// Ids 186 and 187 are weapon headings, and ids 188 to 193 are stat labels that read under
		// either heading. Of those labels only 193 starts with a capital.
		strings[0][186] = new String("Weapon #1");
		strings[0][187] = new String("Weapon #2");
		strings[0][188] = new String("damage :");
		strings[0][189] = new String("rate :");
		strings[0][190] = new String("cooling :");
		strings[0][191] = new String("reloading :");
		strings[0][192] = new String("capacity :");
		strings[0][193] = new String("Potential DPS :");

		//Upgrade How to play
		strings[0][194] = new String("Upgrade points");
		// The limits written in this text, such as one point per step and three steps at most, are
		// only words here. Nothing in this class checks or enforces them.
		strings[0][195] = new String("Every tank earns its own 'Upgrade points'.\n\nFor every successfully completed mission,\nthe tank will get 'Upgrade points' that you can\nuse to improve certain characteristics\nof that tank. 1 point = 1 upgrade step.\nMax upgrade step is 3.\nPoints earned by one tank, can not be used\nto upgrade another tank.\n\nEarned 'Upgrade points' depend on the\nused difficulty level. Hard - more points.\nEasy - less points.");

		//How to play messages
		if (GameApp.platformIndex != 2)
		strings[0][196] = new String("Put your device in a comfortable position and\ntouch the screen to continue.");
		else 
		strings[0][196] = new String("(Click anywhere to continue)");

		// Ids 197 and 198 are the pause and resume captions. Id 199 shows the menu name in double
		// quotes, written as escaped quote marks in the literal.
		strings[0][197] = new String("Pause");
		strings[0][198] = new String("Continue");
		strings[0][199] = new String("You can always change these and other parameters in the \"Settings\" menu");

		// The two ids swap meaning with the platform. On index 2 they describe mouse and keyboard
		// controls; on every other index they describe swiping and the on-screen pad. This matches
		// the labels set at 154 and 155.
		if (GameApp.platformIndex != 2) {
			strings[0][200] = new String("swipe anywhere on the screen\nto move your tank");
			strings[0][201] = new String("swipe or touch the screen\nto move your tank");
		} else {
			strings[0][200] = new String("Move mouse to move your Tank\nLeft click - primary weapon\nRight click - secondary weapons");
			strings[0][201] = new String("Movement - W,S,A,D or Arrows keys\nSpace - primary weapons\nShift - secondary weapons");
		}
		// Id 202 describes tilt control and is set the same on every platform index, unlike 200
		// and 201 above.
		strings[0][202] = new String("tilt your device to move\nyour tank");
		strings[0][203] = new String("Next");

		//HUD compact panel
		strings[0][204] = new String("This is a compass and radar screen in one.\nUse it to detect all units around you.");
		// Ids 205 to 207 name the radar colours in upper case. They are only words, so editing
		// them changes nothing about what is drawn.
		strings[0][205] = new String("Enemy units are RED.");
		strings[0][206] = new String("Friendly objects are BLUE.");
		strings[0][207] = new String("The enemy unit that just fired a shot is YELLOW.");
		// The leading spaces on each line are part of the text. Trimming them moves where every
		// line of this message starts.
		strings[0][208] = new String("        - tank unit marker\n        - turret unit marker\n        - convoy unit marker\n        - building unit marker\n\nSize of the unit marker shows you the distance to this unit:\nThe bigger the marker - the closer the unit.\n");

		// Ids 210 to 212 each start with the region name in upper case and then explain it after a
		// line break. Id 209 introduces them.
		strings[0][209] = new String("As you can see the compass has colored regions.");
		strings[0][210] = new String("BLUE REGION is the sector in front of you.\nAll units within the blue region are in a front of you.");
		strings[0][211] = new String("GREEN REGIONs are sectors to your left and to your right.\nAll units within the green region are by your side (to the left or to the right).");
		strings[0][212] = new String("RED REGION is the sector behind you.\nAll units within the red region are behind you\n(back to the left or back to the right).");
		// Id 215 is filled before 214. Only the index decides where text lands; statement order
		// does not matter.
		strings[0][215] = new String("This is the HUD Auto Targeting Area.\nThe size of the area depends on your tank model.\nThe weapon will auto target the closest enemy unit in this area.");
		strings[0][214] = new String("HELP");

		// Ids 216 to 220 each describe one HUD element. Ids 217 to 219 span several lines through
		// \n breaks.
		strings[0][216] = new String("Your current armor health status");
		strings[0][217] = new String("Your current energy shield health status\nEnergy shield is auto rechargeable\nRecharge speed depends on\nthe tank model and armor status");
		strings[0][218] = new String("Weapon #1 ammo counter\nThis ammo is auto rechargeable\nand unlimited");
		strings[0][219] = new String("Weapon #2 ammo counter\nThis ammo is NOT rechargeable.\nand limited");
		strings[0][220] = new String("Weapon #1 heating bar");

		//Level Select
		strings[0][221] = new String("Level Select");
		// Ids 224 to 227 are the difficulty names in increasing order of id. Id 226 repeats the
		// English word of id 158 under its own id.
		strings[0][222] = new String("Level");
		strings[0][223] = new String("Difficulty");
		strings[0][224] = new String("Fun");
		strings[0][225] = new String("Easy");
		strings[0][226] = new String("Normal");
		strings[0][227] = new String("Hard");

		//Upload strings
		strings[0][228] = new String("Your Total Score\n%d");
		// The \n puts the number on its own line. A score of 1520 shows "Your Total Score" with
		// "1520" under it.
		strings[0][229] = new String("Select app to share");
		// Ids 230 to 234 are five alternative share messages with the same purpose. Id 229 is a
		// prompt for choosing an app.
		strings[0][230] = new String("I am having fun playing this game, why don't you join me?");
		strings[0][231] = new String("I just played this game. You should check it out!");
		strings[0][232] = new String("I am playing this game, are you?");
		strings[0][233] = new String("I am playing this game. It's really fun! Try it!");
		strings[0][234] = new String("I've just played this game. Nice shooter!");
		// Id 235 is the same two-line text that closes id 244, kept under its own id.
		strings[0][235] = new String("Follow us on Facebook or Twitter\nto be the first to know about our new games.");

		// Id 236 uses a dot leader like ids 43 to 50, so it lines up with those rows only as far
		// as the dots in its literal allow.
		strings[0][236] = new String("Upgrade point for the level . . . . . . . . .");
		// Id 237 is a short notice, and id 238 is the longer sign-in prompt on three lines.
		strings[0][237] = new String("Your Total Score is updated");
		strings[0][238] = new String("Sign in now to upload this score,\nsave your achievements,\nand share your progress with friends.");

		// Ids 239 and 240 use the same two-bracket framing as ids 2 and 5, in lower case.
		strings[0][239] = new String(">> overheating <<");
		strings[0][240] = new String(">> realoading <<");
		// Id 241 is a heading. The explanation under it is id 242, which is chosen by platform
		// index below.
		strings[0][241] = new String("Lite Missions Complete!");
		// Index 0 mentions signing in with Google and index 1 mentions GameCenter and iCloud.
		// Every other value drops the sign-in paragraph entirely.
		switch (GameApp.platformIndex) {
		// Only cases 0 and 1 add a closing paragraph in parentheses after a blank line. The
		// default text ends after its fourth line.
		case 0: strings[0][242] = new String("Lite version is fun, but we've saved the best, coolest and\nmost smashing levels and tanks for the full version.\nYour current progress and stats will be saved and you can\ncontinue to play immediately after receiving the full game.\n\n(you should be signed in with Google to save your game's\nprogress into the Cloud.)");
			break;
		case 1: strings[0][242] = new String("Lite version is fun, but we've saved the best, coolest and\nmost smashing levels and tanks for the full version.\nYour current progress and stats will be saved and you can\ncontinue to play immediately after receiving the full game.\n\n(you should be signed in with GameCenter to save your game's\nprogress into the iCloud.)");
			break;
		default: strings[0][242] = new String("Lite version is fun, but we've saved the best, coolest and\nmost smashing levels and tanks for the full version.\nYour current progress and stats will be saved and you can\ncontinue to play immediately after receiving the full game.");
			break;
		}
		// Id 244 runs to several paragraphs, separated by blank lines made of two \n in a row.
		strings[0][243] = new String("Game Complete!");
		strings[0][244] = new String("Congratulation!!!\nYou have successfully completed all missions.\nThank You for playing the game.\n\nIncrease difficulty and earn more scores!\n\nFollow us on Facebook or Twitter\nto be the first to know about our new games.");

		// Id 245 is four lines of story text ending in three dots. Id 246 is the game title and is
		// written identically in both rows.
		strings[0][245] = new String("In the distant future mega corporations start a war with each other\nfor the extraction and delivery of natural resources from remote planets.\nFor this purpose they recruit private armored forces.\nThis game is about this war...");
		strings[0][246] = new String("Armored Forces : World of War");
		// Id 247 asks a question, and ids 248 and 249 are its two answers. Id 249 puts the
		// negation in upper case.
		strings[0][247] = new String("Do You like this game?");
		strings[0][248] = new String("Like");
		strings[0][249] = new String("DON'T Like");
		// Index 0 and 1 ask for a store rating. Any other value asks the player to share the game
		// instead.
		switch (GameApp.platformIndex) {
		// Cases 0 and 1 differ only in the store name and the preposition before it.
		case 0: strings[0][250] = new String("If you like the game, please take a moment to\nrate it on Google Play.");
			break;
		case 1: strings[0][250] = new String("If you like the game, please take a moment to\nrate it in AppStore.");
			break;
		default: strings[0][250] = new String("If you like the game, please take a moment to\nshare it with your friends.");
			break;
		}

		// Id 251 is a heading and 252 its message, which names a gain of one upgrade point. The
		// amount is written into the text and is not filled in by a specifier.
		strings[0][251] = new String("Daily Bonus!");
		strings[0][252] = new String("+1 Upgrade Point to Your last selected tank.\nCome back tomorrow to get another one.");
		// Ids 253 and 254 both end by saying that difficulty decides the score, and 253 names Easy
		// as the default. The default itself is not set in this class.
		strings[0][253] = new String("While playing on each level you earn score points.\nThe difficulty level determines how much scores you earn.\nThe harder level mean more scores you get and vice versa.\nThe default difficulty is: Easy.\nIncrease it and earn more score points!");
		strings[0][254] = new String("Pick at the global leaderboard, check your place among\nyour friends and players around the world.\nDo you think you can lead the weekly top?\nMaybe get into the top 3 of 'All time'?\nThe difficulty level determines how much scores you earn.");
		// Id 255 is framed by asterisks that are part of the text. Id 256 is the heading over the
		// promo text at 257.
		strings[0][255] = new String("* If you like this game check our another game *");
		strings[0][256] = new String("Promo Bonus!");
		// The default branch names neither Google Play nor AppStore. That is the text every index
		// other than 0 and 1 gets.
		switch (GameApp.platformIndex) {
		// Each branch keeps the same first line about two points; only the source name on the
		// second line changes.
		case 0: strings[0][257] = new String("+2 Upgrade Point to Your last selected tank.\nJust Install our new game from Google Play.");
			break;
		case 1: strings[0][257] = new String("+2 Upgrade Point to Your last selected tank.\nJust Install our new game from AppStore.");
			break;
		default: strings[0][257] = new String("+2 Upgrade Point to Your last selected tank.\nJust Install our new game from Example Studio.");
			break;
		}
		// Id 258 states a gain of two points, matching the number written in 257. Both numbers are
		// fixed text, so changing one means editing each language by hand.
		strings[0][258] = new String("You just received +2 Upgrade Point\nto Your last selected tank.\nFor the installation of our latest game.");
		strings[0][259] = new String("Accept");



		//russian strings

		strings[1] = new String[260];
		// This row has the same length as the English row and must fill the same ids. An id filled
		// in one row and not the other returns null in that language only.
		strings[1][0] = new String("Идентификация...");

		// From here each Russian id mirrors the English id of the same number, in the same order
		// of topics. A message is added or edited by changing the same index in both rows.
		strings[1][1] = new String("ПОДТВЕРЖДЕНО");
		strings[1][2] = new String(">> ПРИБЛИЖАЕТСЯ РАКЕТА <<");
		strings[1][3] = new String(">>> ЭНЕРГОЩИТ ИСТОЩЕН <<<");
		strings[1][4] = new String(">>>> КРИТИЧЕСКИЕ ПОВРЕЖДЕНИЯ <<<<");

		strings[1][5] = new String(">> ЦЕЛЬ УНИЧТОЖЕНА <<");

		strings[1][6] = new String("Приближается ракета");
		strings[1][7] = new String("Энергощит истощен");
		strings[1][8] = new String("Критические повреждения");
		strings[1][9] = new String("Цель уничтожена");
		strings[1][10] = new String("Активация");
		strings[1][11] = new String("Все системы работают");

		strings[1][12] = new String(">> ВАШ ТАНК РАЗБИТ <<");
		strings[1][13] = new String("ВЫ ПОКИНУЛИ ЗОНУ БОЕВЫХ ДЕЙСТВИЙ. НЕМЕДЛЕННО ВЕРНИТЕСЬ");
		strings[1][14] = new String("ВЕРНИТЕСЬ В ЗОНУ БОЕВЫХ ДЕЙСТВИЙ ИЛИ БУДЕТЕ УНИЧТОЖЕНЫ");
		// The Russian 15 and 16 keep the same join as the English pair: 15 ends with a colon and a
		// space, and 16 starts with a space before its word.
		strings[1][15] = new String("ДО САМОУНИЧТОЖЕНИЯ ОСТАЛОСЬ : ");
		strings[1][16] = new String(" секунд");
		strings[1][17] = new String("ПРОЦЕДУРА САМОУНИЧТОЖЕНИЯ ЗАПУЩЕНА...");

		strings[1][18] = new String("ДВИГАТЕЛЬ:");
		strings[1][19] = new String("СЕНСОРЫ:");
		strings[1][20] = new String("ЗАЩИТА:");
		strings[1][21] = new String("ВООРУЖЕНИЕ:");
		// The Russian id 22 is an abbreviation ending in a period, so a joined line ends with that
		// period, unlike the English.
		strings[1][22] = new String("Вкл.");
		strings[1][23] = new String(">> ВСЕ СИСТЕМЫ РАБОТАЮТ <<");

		strings[1][24] = new String("Замечена вражеская техника...");
		strings[1][25] = new String("Замечен противник...");
		strings[1][26] = new String("Внимание! В зоне замечена вражеская техника!");
		strings[1][27] = new String("Враг приближается!");
		strings[1][28] = new String("Приготовься к атаке");

		strings[1][29] = new String("Хороший выстрел!");
		strings[1][30] = new String("Отличный выстрел!");
		strings[1][31] = new String("Точно в яблочко!!!");
		strings[1][32] = new String("ДВОИХ НАПОВАЛ!");
		strings[1][33] = new String("МЕГА ВЫСТРЕЛ!!!");

		strings[1][34] = new String("Отличная работа, стрелок!");
		strings[1][35] = new String("Хорошая работа! Вражеская атака отражена.");

		strings[1][36] = new String("Стрелять по своим нельзя!!!");
		strings[1][37] = new String("Уничтожен охраняемый объект");
		strings[1][38] = new String("Охраняемый объект под огнем!");
		strings[1][39] = new String("Охраняемый объект: Нас атакуют, просим поддержки!");

		strings[1][40] = new String("Ваше Задание");
		strings[1][41] = new String("Задание Выполнено");
		strings[1][42] = new String("Задание Провалено");
		strings[1][43] = new String("Врагов на уровне Уничтожено/Всего. .");
		strings[1][44] = new String("Врагов на уровне Уничтожено . . . . . .");
		strings[1][45] = new String("Своих на уровне Спасено/Всего . . . . .");
		strings[1][46] = new String("Выстрелов/Попаданий . . . . . . . . . . . .");
		strings[1][47] = new String("Точность стрельбы . . . . . . . . . . . . . .");
		strings[1][48] = new String("Бонус за точность стрельбы . . . . . . .");
		strings[1][49] = new String("Бонус за выполнение задания. . . . . . .");
		strings[1][50] = new String("Очков за Уровень/Всего . . . . . . . . . .");
		// The Russian ids 51 to 53 keep the space, colon and space ending, so appending a number
		// works the same way in both languages.
		strings[1][51] = new String("Очки : ");
		strings[1][52] = new String("Уровень : ");
		strings[1][53] = new String("Ваши очки : ");

		// Same platform rule as the English id 54: only index 2 gets the mouse wording.
		if (GameApp.platformIndex != 2)
		strings[1][54] = new String("(Коснись экрана для продолжения)");
		else
		strings[1][54] = new String("(Кликни мышкой для продолджения)");

		// Mission briefing
		strings[1][55] = new String("Мы засекли большое скопление вражеской техники.");
		strings[1][56] = new String("Ученые засекли вражеский сигнал на их недавно построенной базе.");
		strings[1][57] = new String("Военное руководство выбрало вражеский форпост как нашу следующую\nцель для атаки.");
		strings[1][58] = new String("Эта миссия - прямой открытый удар по нашему врагу.");

		strings[1][59] = new String("Мы засекли вражеский конвой, который перевозит важные материалы\nвглубь их территории.");
		strings[1][60] = new String("Наш сканер дальнего радиуса действия засек сигнатуры,\nкоторые, как мы полагаем, являются вражеским отрядом.");

		strings[1][61] = new String("Наши разведчики обнаружили вражеский конвой.");
		strings[1][62] = new String("Вражеский конвой был обнаружен нашим сканером дальнего радиуса действия.");

		strings[1][63] = new String("Существует угроза нападения на нашу базу.");
		strings[1][64] = new String("Наша база нуждается в защите.");

		strings[1][65] = new String("Наш сканер дальнего радиуса действия обнаружил сигнатуры\nкоторые, как мы полагаем, являются вражеским отрядом, направляющимся\nк нашей базе.");
		strings[1][66] = new String("Мы обнаружили вражескую технику вблизи нашей базы.");

		strings[1][67] = new String("Наш конвой перевозит важное оборудование на базу. Они нуждаются в защите.");
		strings[1][68] = new String("Наш военный конвой перевозит важный груз. Мы не можем потерять его.");

		strings[1][69] = new String("");
		strings[1][70] = new String("");

		// pre depl
		strings[1][71] = new String("Вы будете заброшены на безопасное расстояние от их зоны обнаружения.");
		strings[1][72] = new String("Ваша заброска осуществится в относительно безопасное место.");
		strings[1][73] = new String("Вас забросят в стороне от базы, на краю их оборонительного периметра.");
		strings[1][74] = new String("Ваша точка заброски находится внутри нашей базы.");
		strings[1][75] = new String("Вы будете заброшены внутрь периметра, откуда вы должны начать\nсвое патрулирование.");
		strings[1][76] = new String("Вы будете заброшены в текущую позицию конвоя.");
		strings[1][77] = new String("Ваша миссия начнется с текущего местоположения конвоя.");

		//Checklist
		strings[1][78] = new String("Чтобы добиться успеха в этой миссии, вы должны уничтожить все здания\nи устранить всю вражескую технику, которую встретите.");
		strings[1][79] = new String("Миссия будет выполнена, если все вражеские строения и вся их техника\nбудут уничтожены.");
		strings[1][80] = new String("Чтобы выполнить эту миссию, вы должны уничтожить всех врагов.");
		strings[1][81] = new String("Вы должны уничтожить всех врагов, с которыми столкнетесь.");
		strings[1][82] = new String("Вражеский конвой должен быть уничтожен.");
		strings[1][83] = new String("Вы должны уничтожить весь конвой и охрану до того, как они\nдоберутся до места назначения.");

		strings[1][84] = new String("Вы должны активно искать вражескую технику и уничтожать ее до того,\nкак они смогут разрушить наши строения.");
		strings[1][85] = new String("Все строения на нашей базе должны пережить эту вражескую атаку.");
		strings[1][86] = new String("Все наши строения должны остаться целыми.");
		strings[1][87] = new String("Ни одно из наших строений не должно быть уничтожено.");

		strings[1][88] = new String("Конвой не должен пострадать.");
		strings[1][89] = new String("Вы должны благополучно сопроводить конвой до точки назначения.");

		strings[1][90] = new String("Вам предстоит сопроводить конвой от безопасного места высадки\nдо точки назначения.");

		//Dynamic strings
		strings[1][91] = new String("У вас есть %d секунд, чтобы завершить эту миссию.");
		strings[1][92] = new String("У вас есть %d секунд, чтобы завершить эту миссию.");
		// The Russian 93 keeps the unit count first and the seconds second, matching the English
		// order of arguments.
		strings[1][93] = new String("Вы должны уничтожить %d врагов за %d секунд.");
		strings[1][94] = new String("Вы должны уничтожить %d отмеченных врагов за %d секунд.");
		strings[1][95] = new String("Мы не можем потерять больше, чем %d наших объектов за %d секунд.");
		strings[1][96] = new String("Мы не можем потерять больше, чем %d наших отмеченных объектов за %d секунд.");
		strings[1][97] = new String("Все наши объекты должны оставаться целыми %d секунд.");
		strings[1][98] = new String("Все наши отмеченные объекты должны оставаться целыми %d секунд.");
		strings[1][99] = new String("Вы должны уничтожить все вражеские объекты, помеченные зеленым маркером\nза %d секунд.");
		strings[1][100] = new String("Вы должны сохранить все наши объекты, помеченные зеленым маркером\nв течение %d секунд.");

		strings[1][101] = new String("Вам нужно уничтожить %d врагов.");
		strings[1][102] = new String("Вам нужно уничтожить %d помеченных зеленым маркером врагов.");
		strings[1][103] = new String("Вам нужно уничтожить всех помеченных зеленым маркером врагов.");
		strings[1][104] = new String("Мы не можем потерять больше, чем %d наших объектов.");
		strings[1][105] = new String("Мы не можем потерять больше, чем %d наших помеченных объектов.");
		strings[1][106] = new String("Все наши объекты должны остаться целыми.");
		strings[1][107] = new String("Все помеченные зеленым маркером объекты должны остаться целыми.");

		// Pre-combat messages
		strings[1][108] = new String("Быстро направляйтесь в зону назначения и начинайте уничтожать\nвражеские объекты.");
		strings[1][109] = new String("Вы должны действовать быстро, чтобы перехватить врага прежде, чем он\nуспеет уничтожить наши строения.");
		strings[1][110] = new String("Двигайтесь быстро, чтобы находить и уничтожать силы противника.");
		strings[1][111] = new String("Во время миссии не стесняйтесь уничтожать всех врагов, которые встанут\nна вашем пути.");

		//Briefing finale
		strings[1][112] = new String("Верховное командование возлагает на вас большие надежды! Не подведите.");
		strings[1][113] = new String("Мы верим, что такой опытный боец как вы, выполнит это задание\nбез проблем.");
		strings[1][114] = new String("Удачи!");

		//Menu
		strings[1][115] = new String("ИГРАТЬ");
		strings[1][116] = new String("Настройки");
		strings[1][117] = new String("Еще Игры");
		strings[1][118] = new String("Полная Версия");

		strings[1][119] = new String("Назад");
		strings[1][120] = new String("Апгрейд");

		strings[1][121] = new String("Запуск");
		strings[1][122] = new String("Выбор миссии");
		strings[1][123] = new String("Выбор танка");
		strings[1][124] = new String("ЛЕГКИЙ");
		strings[1][125] = new String("СРЕДНИЙ");
		strings[1][126] = new String("ТЯЖЕЛЫЙ");

		strings[1][127] = new String("ЗАКРЫТО");
		strings[1][128] = new String("Будет открыто после завершения %d уровня.");

		strings[1][129] = new String("Это Задание будет доступно\nпосле выполнения предыдущего.");
		strings[1][130] = new String("Этот танк доступен только в полной версии игры.");
		strings[1][131] = new String("Это Задание доступно только в полной версии игры.");
		strings[1][132] = new String("Полная Версия");

		strings[1][133] = new String("Информация");
		// The Russian row picks by exact index here: 0 gets the Google Play text, 1 the AppStore
		// text, and every other value the text asking to tell friends on Facebook or Twitter.
		if (GameApp.platformIndex == 0)
		strings[1][134] = new String("Дизайн и программирование : Джон \"Falcon\" Доу.\nС применением: libGDX\nExample Studio это торговая марка, под которой\nДжон \"Falcon\" Доу выпускает свои игры.\n\nУ меня нет огромных бюджетов на разработку и рекламу,\nпоэтому, если игра Вам понравилась, то не стесняйтесь\nее купить.\n\nНе забудьте также поставить хорошую оценку игре\nв Google Play, это очень поможет.\nСпасибо!");
		else if (GameApp.platformIndex == 1)
		strings[1][134] = new String("Дизайн и программирование : Джон \"Falcon\" Доу.\nС применением: libGDX\nExample Studio это торговая марка, под которой\nДжон \"Falcon\" Доу выпускает свои игры.\n\nУ меня нет огромных бюджетов на разработку и рекламу,\nпоэтому, если игра Вам понравилась, то не стесняйтесь\nее купить.\n\nНе забудьте также поставить хорошую оценку игре\nв AppStore, это очень поможет.\nСпасибо!");
		else 
		strings[1][134] = new String("Дизайн и программирование : Джон \"Falcon\" Доу.\nС применением: libGDX\nExample Studio это торговая марка, под которой\nДжон \"Falcon\" Доу выпускает свои игры.\n\nУ меня нет огромных бюджетов на разработку и рекламу,\nпоэтому, если игра Вам понравилась, то не стесняйтесь\nее купить.\n\nНе забудьте рассказать о ней своим друзьям\nв Facebook или Twitter, это очень поможет.\nСпасибо!");
		// The Russian 135 uses the same three-way test as 134 just above, so both texts name the
		// same store on a given platform index.
		if (GameApp.platformIndex == 0)
		strings[1][135] = new String("Дизайн и программирование : Джон \"Falcon\" Доу.\nС применением: libGDX\nExample Studio это торговая марка, под которой\nДжон \"Falcon\" Доу выпускает свои игры.\n\nБольшое СПАСИБО за покупку полной версии игры.\nСпасибо, что оценили мой труд.\n\nНе забудьте также поставить хорошую оценку игре\nв Google Play, это очень поможет.\nСпасибо!");
		else if (GameApp.platformIndex == 1)
		strings[1][135] = new String("Дизайн и программирование : Джон \"Falcon\" Доу.\nС применением: libGDX\nExample Studio это торговая марка, под которой\nДжон \"Falcon\" Доу выпускает свои игры.\n\nБольшое СПАСИБО за покупку полной версии игры.\nСпасибо, что оценили мой труд.\n\nНе забудьте также поставить хорошую оценку игре\nв AppStore, это очень поможет.\nСпасибо!");
		else
		strings[1][135] = new String("Дизайн и программирование : Джон \"Falcon\" Доу.\nС применением: libGDX\nExample Studio это торговая марка, под которой\nДжон \"Falcon\" Доу выпускает свои игры.\n\nБольшое СПАСИБО за покупку полной версии игры.\nСпасибо, что оценили мой труд.\n\nНе забудьте также рассказать о ней своим друзьям\nв Facebook или Twitter, это очень поможет.\nСпасибо!");

		strings[1][136] = new String("Оценить игру");
		strings[1][137] = new String("Выход");
		strings[1][138] = new String("Вы хотите выйти из игры?");
		// This Russian switch matches the English one for id 139 case by case: 0, 1 and every
		// other value.
		switch (GameApp.platformIndex) {
		// \\ puts one literal backslash in the displayed text, so the player sees "и\или".
		case 0: strings[1][139] = new String("Если игра вам понравилась,\nто, пожалуйста, найдите пару секунд, чтобы оценить игру\nв Google Play и\\или рассказать о ней своим друзьям\nв Facebook или Twitter.");
			break;
		case 1: strings[1][139] = new String("Если игра вам понравилась,\nто, пожалуйста, найдите пару секунд, чтобы оценить игру\nв AppStore и\\или рассказать о ней своим друзьям\nв Facebook или Twitter.");
			break;
		// The default branch mentions sharing only, with no store name, as in the English row.
		default: strings[1][139] = new String("Если игра вам понравилась,\nто, пожалуйста, найдите пару секунд, чтобы рассказать о ней\nсвоим друзьям в Facebook или Twitter.");
			break;
		}

		//Settings strings
		strings[1][140] = new String("Общие");
		strings[1][141] = new String("Графика");

		strings[1][142] = new String("Язык:");
		strings[1][143] = new String("Расположение кнопок:");
		strings[1][144] = new String("Способ управления:");
		strings[1][145] = new String("Чувствительность управления:");
		strings[1][146] = new String("Ось-X:");
		strings[1][147] = new String("Ось-Y:");
		strings[1][148] = new String("Звук:");
		strings[1][149] = new String("Голосовые сообщения:");

		strings[1][150] = new String("English");
		strings[1][151] = new String("Русский");

		strings[1][152] = new String("Для правши");
		strings[1][153] = new String("Для левши");
		// Same split as the English ids 154 and 155, so both rows change meaning on the same
		// platform index.
		if (GameApp.platformIndex != 2) {
			strings[1][154] = new String("Свайп");
			strings[1][155] = new String("Экранный джойстик");
		} else {
			strings[1][154] = new String("Мышь");
			strings[1][155] = new String("Клавиатура");
		}
		strings[1][156] = new String("Магнитный датчик");
		strings[1][157] = new String("Акселерометр");

		strings[1][158] = new String("Нормальная");
		strings[1][159] = new String("Инвертированная");

		strings[1][160] = new String("ВКЛючено");
		strings[1][161] = new String("ВЫКЛючено");
		strings[1][162] = new String("Только важные");

		strings[1][163] = new String("Качество графики:");
		strings[1][164] = new String("Качество текстур:");
		strings[1][165] = new String("Тень:");
		strings[1][166] = new String("Качество тени:");
		strings[1][167] = new String("Качество ландшафта:");
		strings[1][168] = new String("Количество партиклов:");
		strings[1][169] = new String("Плотность растительности:");
		strings[1][170] = new String("Дистанция растительности:");

		strings[1][171] = new String("Низкое");
		strings[1][172] = new String("Среднее");
		strings[1][173] = new String("Высокое");
		strings[1][174] = new String("Пользовательское");

		strings[1][175] = new String("Нет");
		strings[1][176] = new String("Метод #1");
		strings[1][177] = new String("Есть");

		//Upgrade strings
		strings[1][178] = new String("Модель: ");
		// The Russian 179 keeps both %.02f specifiers in the same order, so the same float or
		// double arguments work unchanged.
		strings[1][179] = new String("Очки обновления : %.02f / %.02f");

		strings[1][180] = new String("Общие");
		strings[1][181] = new String("Скорость :");
		// The Russian 182 introduces an abbreviation in parentheses that 183 then reuses, which
		// ties the wording of the two labels together.
		strings[1][182] = new String("Энергозащита (ЭЗ) :");
		strings[1][183] = new String("Восстановление ЭЗ:");
		strings[1][184] = new String("Броня :");
		strings[1][185] = new String("Скорость наведения :");

		strings[1][186] = new String("Вооружение #1");
		strings[1][187] = new String("Вооружение #2");
		strings[1][188] = new String("урон :");
		strings[1][189] = new String("интенсивность :");
		strings[1][190] = new String("охлаждение :");
		strings[1][191] = new String("перезарядка :");
		strings[1][192] = new String("емкость :");
		strings[1][193] = new String("Потенциальный урон :");

		//Upgrade How to play
		strings[1][194] = new String("Очки Обновления");
		// The Russian 195 uses more line breaks than the English 195, so its block of text is
		// taller on screen.
		strings[1][195] = new String("Каждый танк зарабатывает свои 'Очки Обновления'.\n\nЗа каждую успешно завершённую миссию,\nтанк получает 'Очки Обновления', которые вы можете\nиспользовать для улучшения некоторых его характеристик.\n1 point = 1 шаг улучшения.\nМаксимум 3 апгрейда на каждую из доступных для улучшения\nхарактеристик.\n\nОчки, заработанные одним танком, не могут быть использованы\nдля улучшения другого.\n\nКоличество зарабатываемых 'Очков Обновления' зависит\nот выбранного уровня сложности:\nчем сложнее, тем больше очков за миссию, и наоборот.");

		//How to play messages
		if (GameApp.platformIndex != 2)
		strings[1][196] = new String("Расположите устройство в удобном для вас положении\nи коснитесь экрана для продолжения.");
		else 
		strings[1][196] = new String("(Кликни мышкой для продолджения)");

		strings[1][197] = new String("Пауза");
		strings[1][198] = new String("Продолжить");
		strings[1][199] = new String("В дальнейшем вы можете изменить этот и другие параметры в меню \"Настройки\"");

		// Same platform split as the English ids 200 and 201; the ids keep their meaning across
		// both rows.
		if (GameApp.platformIndex != 2) {
			strings[1][200] = new String("коснитесь экрана и проведите в\nсторону желаемого направления\nдвижения вашего танка");
			strings[1][201] = new String("перемещайте центральную точку\nэкранного джойстика в сторону\nжелаемого направления движения\nвашего танка");
		} else {
			strings[1][200] = new String("Мышь управляет движением танка\nЛевый клик - главное оружие\nПравый клик - дополнительное оружие");
			strings[1][201] = new String("W,S,A,D или клавиши со стрелками - движение\nПробел - выстрел из главного оружия\nShift - выстрел из дополнительного");
		}
		// The Russian 202 uses four lines where the English uses two. Like the English, it does
		// not depend on the platform index.
		strings[1][202] = new String("наклоняйте ваше устройство\nдля того, чтобы задать\nнаправление движения\nвашему танку");
		strings[1][203] = new String("Дальше");

		//HUD compact panel
		strings[1][204] = new String("Это компас-радар, с помощью которого вы определяете расположение\nвсех юнитов вокруг вас.");
		strings[1][205] = new String("Вражеские юниты - КРАСНЫЕ.");
		strings[1][206] = new String("Свои отображаются СИНИМ.");
		strings[1][207] = new String("Вражеский юнит, который совершил выстрел, - ЖЕЛТЫЙ.");
		// The Russian 208 has more leading spaces on each marker line than the English 208, so the
		// gap before each dash is wider in this language.
		strings[1][208] = new String("          - маркер танка\n          - маркер турели\n          - маркер конвоя\n          - маркер строения\n\nРазмер маркера юнита зависит от расстояния до него:\nчем больше маркер, тем ближе юнит.\n");

		strings[1][209] = new String("Как вы видите, компас поделен на цветные участки.");
		strings[1][210] = new String("СИНИЙ УЧАСТОК охватывает пространство непосредственно перед вами.\nВсе юниты, расположенные в синем участке компаса, находятся перед вами.");
		strings[1][211] = new String("ЗЕЛЕНЫЙ УЧАСТОК - это пространства слева и справа от вас.\nВсе юниты, расположенные в зеленом участке компаса, находятся слева или справа от вас.");
		strings[1][212] = new String("КРАСНЫЙ УЧАСТОК - это пространство позади вас.\nВсе юниты, расположенные в красном участке компаса, находятся позади вас.");
		strings[1][215] = new String("Это зона автоприцела. Ее размер зависит от модели вашего танка.\nСистема будет автоматически целиться в ближайший вражеский юнит\nвнутри этой зоны.");
		strings[1][214] = new String("ПОМОЩЬ");

		strings[1][216] = new String("Состояние вашей брони");
		strings[1][217] = new String("Состояние вашей энерго-защиты\nЭнерго-защита восстанавливается автоматически.\nСкорость восстановления зависит от модели\nтанка и от состояние брони");
		strings[1][218] = new String("Счетчик боеприпасов оружия #1\nЭто оружие имеет автоматическую перезарядку\nи не огранниченное кол-во боеприпасов");
		strings[1][219] = new String("Счетчик боеприпасов оружия #2\nЭто оружие имеет ограниченное кол-во боеприпасов\nи его нельзя перезарядить");
		strings[1][220] = new String("индикатор перегрева оружия #1");

		//Level Select
		strings[1][221] = new String("Выбор Уровня");
		strings[1][222] = new String("Уровень");
		strings[1][223] = new String("Сложность");
		strings[1][224] = new String("Фан");
		strings[1][225] = new String("Легко");
		strings[1][226] = new String("Нормально");
		strings[1][227] = new String("Сложно");

		//Upload strings
		strings[1][228] = new String("Ваши очки\n%d");
		strings[1][229] = new String("Выберите приложение, чтобы рассказать о");
		strings[1][230] = new String("Классная игрушка, рекомендую.");
		strings[1][231] = new String("Играю в эту игрушку. Советую и вам попробовать");
		strings[1][232] = new String("Играю в эту игру. А вы ее еще не пробовали?");
		strings[1][233] = new String("Крутая игрушка, цепляет. Советую попробовать");
		strings[1][234] = new String("Отличная стрелялка, рекомендую попробовать!");
		strings[1][235] = new String("Подпишись на нас в Facebook или Twitter,\nчтобы первым узнавать о наших новых играх и обновлениях.");

		// The Russian 236 puts the term in single quotes, and the quotes are part of the text. It
		// keeps a dot leader like the other summary rows.
		strings[1][236] = new String("'Очков Обновления' за уровень . . . . . .");
		strings[1][237] = new String("Ваши очки обновились");
		strings[1][238] = new String("Войдите в игровой сервис, чтобы показать этот\nрезультат в таблице рекордов, сохранить достижения\nи поделиться своими успехами с друзьями.");

		strings[1][239] = new String(">> перегрев <<");
		strings[1][240] = new String(">> перезарядка <<");
		strings[1][241] = new String("Уровни Lite Завершены.");

		// This switch follows the same platform rule as the English entry for id 242.
		switch (GameApp.platformIndex) {
		case 0: strings[1][242] = new String("Lite версия классная, но мы приберегли\nсамые захватывающие уровни и танки для полной версии.\nВаш текущий прогресс сохранится и вы сможете\nпродолжить играть дальше сразу после получения\nполной версии.\n\n(Вы должны быть залогинены в Google для сохранения\nвашего прогресса в Облако.)");
			break;
		case 1: strings[1][242] = new String("Lite версия классная, но мы приберегли\nсамые захватывающие уровни и танки для полной версии.\nВаш текущий прогресс сохранится и вы сможете\nпродолжить играть дальше сразу после получения\nполной версии.\n\n(Вы должны быть залогинены в GameCenter для сохранения\nвашего прогресса в iCloud.)");
			break;
		default: strings[1][242] = new String("Lite версия классная, но мы приберегли\nсамые захватывающие уровни и танки для полной версии.\nВаш текущий прогресс сохранится и вы сможете\nпродолжить играть дальше сразу после получения\nполной версии.");
			break;
		}
		strings[1][243] = new String("Игра Завершена!");
		strings[1][244] = new String("Поздравляем!!!\nВы удачно завершили все миссии.\nСпасибо за то, что играли в нашу игру.\n\nУвеличьте сложность и заработайте больше очков!\n\nПодпишись на нас в Facebook или Twitter,\nчтобы первым узнавать о наших новых играх и обновлениях.");

		strings[1][245] = new String("В далеком будущем мега корпорации развязали между собой войну\nза добычу и доставку природных ресурсов с далеких планет.\nДля этих целей они содержат частные бронетанковые армии.\nЭта игра об этой войне ...");
		strings[1][246] = new String("Armored Forces : World of War");
		strings[1][247] = new String("Вам нравится эта игра?");
		strings[1][248] = new String("Нравится");
		strings[1][249] = new String("НЕ Нравится");
		// Same platform split as the English id 250. Here the default text mentions only Facebook.
		switch (GameApp.platformIndex) {
		case 0: strings[1][250] = new String("Если игра вам нравится, то, пожалуйста,\nнайдите пару секунд, чтобы оценить ее\nв Google Play Маркете.");
			break;
		case 1: strings[1][250] = new String("Если игра вам нравится, то, пожалуйста,\nнайдите пару секунд, чтобы оценить ее\nв AppStore.");
			break;
		default: strings[1][250] = new String("Если игра вам нравится, то, пожалуйста,\nнайдите пару секунд, чтобы рассказать\nо ней друзьям в Facebook.");
			break;
		}

		// Russian ids 251 to 259 mirror the English ids one for one, including the fixed point
		// amounts written in 252, 257 and 258.
		strings[1][251] = new String("Ежедневный Бонус!");
		strings[1][252] = new String("+1 Очко Обновления Вашему последнему танку.\nПриходите завтра и получите еще.");
		strings[1][253] = new String("Во время прохождения каждого уровня вы зарабатываете очки.\nКоличество заработанных очков зависит от выбранной сложности.\nЧем сложнее, тем больше очков, и наоборот.\nСложность по умолчанию : Легко.\nУвеличьте ее и заработайте больше очков!");
		strings[1][254] = new String("Загляните в Таблицу Рекордов, посмотрите на каком вы месте\nсреди ваших друзей и игроков по всему миру.\nСлабо возглавить еженедельный топ?\nА попасть в топ-3 'За все время'? ;)\nЧем выше сложность, тем больше очков, и наоборот.");
		strings[1][255] = new String("* Если Вам нравится эта игра, попробуйте другую нашу игру *");
		strings[1][256] = new String("Промо Бонус!");
		// Same platform split as the English id 257; each branch names its own store.
		switch (GameApp.platformIndex) {
		case 0: strings[1][257] = new String("+2 Очка Обновления Вашему последнему танку.\nПросто установи и поиграй\nв нашу последнюю игру из Google Play.");
			break;
		case 1: strings[1][257] = new String("+2 Очка Обновления Вашему последнему танку.\nПросто установи и поиграй\nв нашу последнюю игру из AppStore.");
			break;
		default: strings[1][257] = new String("+2 Очка Обновления Вашему последнему танку.\nПросто установи и поиграй\nв нашу последнюю игру с Example Studio.");
			break;
		}
		strings[1][258] = new String("Вы получили +2 Очка Обновления\nВашему последнему танку.\nЗа установку нашей последней игры.");
		// Id 259 is the last slot of 260 in both rows. A new message needs a larger array in each
		// row and an entry in both.
		strings[1][259] = new String("Принять");
	}

	// first index selects the interface language
	public static String getString(int i) {
		// Nothing but the array bounds checks the two indices: interfaceModeCheck must be 0 or 1
		// and i must be 0 to 259, or an ArrayIndexOutOfBoundsException is thrown. Calling this
		// before loadStrings throws a NullPointerException because the table is still null. The
		// language setting is read on every call, so a language change shows up on the next lookup
		// without reloading the table.
		return strings[GameSettings.interfaceModeCheck][i];	
	}
}
