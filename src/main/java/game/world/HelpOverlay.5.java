package game.world;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import game.util.FontScaler;
import java.util.Formatter;

/**
 * All state is static, so values such as message and elapsed2 carry over between calls until
 * something else resets them.
 */
public class HelpOverlay {
	public static int hoverIndex, stage, angleIndex = 1, abilityCount = 0;
	public static HeightmapData[] frameCache = null;
	public static int loadedCount = 0, drawCount = 0, friendlyIndexSum = 0, enemyIndexSum = 0;
	public static int frame = 0;
	public static float elapsed2 = 0;
	private static StringBuilder formatBuffer = new StringBuilder();
	private static Formatter formatter = new Formatter(formatBuffer);
	private static final GlyphLayout layout = new GlyphLayout();
	private static String message = null;
	public static NinePatch panelPatch = null, buttonPatch = null;
	private static Rectangle facebookBounds = null, rectSecond = null, rectThird = null;

    /**
     * The overlay reads only baseHeight, enemyCountTarget, backOffset, enemyIds and backPages from
     * the first entry. A null array makes the counts come from friendlyIndexSum or enemyIndexSum
     * instead.
     */
    static class HeightmapData {
        float baseHeight;
        int enemyCountTarget;
        int backOffset;
        float alpha;
        float offsetY;
        float checkZ;
        float alpha2;
        int fromIndex = 0;
        int count = 0;
        int[] enemyIds = null;
        int[] backPages = null;
    }

	/**
	 * Draws one frame of the overlay for the current stage. delta advances elapsed2, which drives
	 * the text reveal and the delayed hint.
	 */
	public static void renderOverlay2(float delta) {
		GameApp.spriteBatch.setColor(0, 0, 0, 0.65f);
		// Coordinates assume a 1920 by 1200 space, and 960 in the centring below is half of 1920.
		panelPatch.draw(GameApp.spriteBatch, 0f, 0f, 1920f, 1200f);
		buttonPatch.draw(GameApp.spriteBatch, 50f, 25f, 1820f, 1045f - 3f);

		GameApp.spriteBatch.setColor(0f, 0f, 0f, 0.15f);
		// The inner panel is inset by 2 on each side of the button patch: 52 = 50 + 2 and 1816 =
		// 1820 - 4.
		panelPatch.draw(GameApp.spriteBatch, 52f, 27f, 1816f, 1045f - 7f);

		// Only the Y scale is multiplied by GameApp.scaleFactor. Layout widths depend on the
		// current scale, so the scale must be set before each layout.setText.
		GameAssets.fontMain.getData().setScale(1.7f, GameApp.scaleFactor * 1.7f);
		GameAssets.fontMain.setColor(1f, 1f, 1f, 1f);
		if (stage == 3) {
			GameApp.spriteBatch.setColor(0, 0, 0, 0.25f);
			panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(40));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(40), 960f - layout.width / 2f, 1050f);
			GameAssets.fontMain.setColor(1f, 1f, 1f, 0.70f);
			if (GameSettings.interfaceModeCheck == 0) {
				GameAssets.fontMain.getData().setScale(1f, GameApp.scaleFactor * 1.05f);
			} else {
				GameAssets.fontMain.getData().setScale(0.9f, GameApp.scaleFactor * 1.05f);
			}
			// The message is built once and cached, so the seeded choice runs once rather than
			// every frame. It is only rebuilt after something sets message back to null.
			if (message == null) {
				// Seeded with the level index so each level always gets the same text
				GameApp.random.setSeed(hoverIndex);
				int sIdx1 = 55;
				int sIdx2 = 71;
				int sIdx3 = 78;
				int sIdx5 = 91;
				String str5 = null;
				int sIdx6 = 108;
				// The order and number of random draws below decide which strings a given seed
				// yields. Adding, removing or reordering any nextInt or nextBoolean call changes
				// the text for every hoverIndex. If loadedCount is not 0 to 3, the defaults above
				// are used and no draw happens.
				if (loadedCount == 0) {
					sIdx1 = 55 + GameApp.random.nextInt(4);
					sIdx2 = 71 + GameApp.random.nextInt(3);
					if (drawCount == 0) {
						sIdx3 = abilityCount > 0 ? GameApp.random.nextInt(4) + 78 : GameApp.random.nextInt(2) + 80;
						sIdx5 = -1;
					} else if (drawCount == 1) {
						sIdx3 = abilityCount > 0 ? GameApp.random.nextInt(4) + 78 : GameApp.random.nextInt(2) + 80;
						sIdx5 = 91;
						// Every drawCount 1 to 3 branch reads frameCache[0], so it must be filled
						// there. The int cast truncates baseHeight, so 12.9 shows as 12.
						str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
					} else if (drawCount == 2) {
						if (frameCache[0].enemyIds == null) {
							sIdx5 = 93;
							// Remaining count. For example, friendlyIndexSum 10 and
							// enemyCountTarget 4 give 6 here, and the drawCount 3 branch subtracts
							// one more to give 5. When enemyIds is set, its length takes the place
							// of friendlyIndexSum.
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), friendlyIndexSum - frameCache[0].enemyCountTarget, (int) frameCache[0].baseHeight).toString();
						} else {
							sIdx5 = 94;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), frameCache[0].enemyIds.length - frameCache[0].enemyCountTarget, (int) frameCache[0].baseHeight).toString();
						}
						sIdx3 = -1;
					} else if (drawCount == 3) {
						if (frameCache[0].enemyIds == null) {
							sIdx5 = 101;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), friendlyIndexSum - frameCache[0].enemyCountTarget - 1).toString();
						} else {
							if (frameCache[0].enemyCountTarget > 0) {
								sIdx5 = 102;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), frameCache[0].enemyIds.length - frameCache[0].enemyCountTarget - 1).toString();
							} else {
								sIdx5 = 103;
								str5 = LocalizedStrings.getString(sIdx5);
							}
						}
						sIdx3 = -1;
					} else {
						sIdx5 = -1;
						sIdx3 = -1;
					}
					if (!GameApp.random.nextBoolean()) {
						sIdx6 = 110 + GameApp.random.nextInt(4);
					} else {
						sIdx6 = 108;
					}
				} else if (loadedCount == 1) {
					sIdx1 = 59 + GameApp.random.nextInt(4);
					sIdx2 = 71 + GameApp.random.nextInt(2);
					if (drawCount == 0) {
						sIdx3 = 80 + GameApp.random.nextInt(4);
						sIdx5 = -1;
					} else if (drawCount == 1) {
						sIdx3 = 80 + GameApp.random.nextInt(4);
						sIdx5 = 91;
						str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
					} else if (drawCount == 2) {
						if (frameCache[0].enemyIds == null) {
							sIdx5 = 93;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), friendlyIndexSum - frameCache[0].enemyCountTarget - 1, (int) frameCache[0].baseHeight).toString();
						} else {
							sIdx5 = 94;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), frameCache[0].enemyIds.length - frameCache[0].enemyCountTarget - 1, (int) frameCache[0].baseHeight).toString();
						}
						sIdx3 = -1;
					} else if (drawCount == 3) {
						if (frameCache[0].enemyIds == null) {
							sIdx5 = 101;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), friendlyIndexSum - frameCache[0].enemyCountTarget - 1).toString();
						} else {
							sIdx5 = 102;
							str5 = formatter.format(LocalizedStrings.getString(sIdx5), frameCache[0].enemyIds.length - frameCache[0].enemyCountTarget - 1).toString();
						}
						sIdx3 = -1;
					} else {
						sIdx5 = -1;
						sIdx3 = -1;
					}
					if (!GameApp.random.nextBoolean()) {
						sIdx6 = 110 + GameApp.random.nextInt(4);
					} else {
						sIdx6 = 108;
					}
				} else if (loadedCount == 2) {
					sIdx1 = 63 + GameApp.random.nextInt(4);
					sIdx2 = 74 + GameApp.random.nextInt(2);
					if (drawCount == 0) {
						sIdx3 = 84 + GameApp.random.nextInt(4);
						sIdx5 = -1;
					} else if (drawCount == 1) {
						sIdx3 = 84 + GameApp.random.nextInt(4);
						sIdx5 = 92;
						str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
					} else if (drawCount == 2) {
						if (frameCache[0].backPages == null) {
							// An offset below 1 switches to a string that takes only the height.
							// For example, enemyIndexSum 5 and backOffset 5 give 0 and select
							// string 97.
							int offset = enemyIndexSum - frameCache[0].backOffset;
							if (offset < 1) {
								sIdx5 = 97;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
							} else {
								sIdx5 = 95;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset, (int) frameCache[0].baseHeight).toString();
							}
						} else {
							int offset = frameCache[0].backPages.length - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 98;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
							} else {
								sIdx5 = 96;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset, (int) frameCache[0].baseHeight).toString();
							}
						}
						sIdx3 = -1;
					} else if (drawCount == 3) {
						if (frameCache[0].backPages == null) {
							int offset = enemyIndexSum - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 106;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5)).toString();
							} else {
								sIdx5 = 104;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset).toString();
							}
						} else {
							int offset = frameCache[0].backPages.length - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 107;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5)).toString();
							} else {
								sIdx5 = 105;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset).toString();
							}
						}
						sIdx3 = -1;
					} else {
						sIdx5 = -1;
						sIdx3 = -1;
					}
					if (GameApp.random.nextBoolean()) {
						sIdx6 = 109;
					} else {
						sIdx6 = 110 + GameApp.random.nextInt(4);
					}
				} else if (loadedCount == 3) {
					sIdx1 = 67 + GameApp.random.nextInt(2);
					sIdx2 = 76 + GameApp.random.nextInt(2);
					if (drawCount == 0) {
						sIdx3 = 87 + GameApp.random.nextInt(4);
						sIdx5 = -1;
					} else if (drawCount == 1) {
						sIdx3 = 87 + GameApp.random.nextInt(4);
						sIdx5 = 92;
						str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
					} else if (drawCount == 2) {
						if (frameCache[0].backPages == null) {
							int offset = enemyIndexSum - frameCache[0].backOffset - 1;
							if (offset < 0) {
								sIdx5 = 97;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
							} else {
								sIdx5 = 95;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset, (int) frameCache[0].baseHeight).toString();
							}
						} else {
							int offset = frameCache[0].backPages.length - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 98;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), (int) frameCache[0].baseHeight).toString();
							} else {
								sIdx5 = 96;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset, (int) frameCache[0].baseHeight).toString();
							}
						}
						sIdx3 = -1;
					} else if (drawCount == 3) {
						if (frameCache[0].backPages == null) {
							int offset = enemyIndexSum - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 106;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5)).toString();
							} else {
								sIdx5 = 104;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset).toString();
							}
						} else {
							int offset = frameCache[0].backPages.length - frameCache[0].backOffset - 1;
							if (offset < 1) {
								sIdx5 = 107;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5)).toString();
							} else {
								sIdx5 = 105;
								str5 = formatter.format(LocalizedStrings.getString(sIdx5), offset).toString();
							}
						}
						sIdx3 = -1;
					} else {
						sIdx5 = -1;
						sIdx3 = -1;
					}
					sIdx6 = 110 + GameApp.random.nextInt(4);
				}
				// str5 was formatted into formatBuffer and is still there, so clearing here keeps
				// the message from starting with a copy of it. toString already gave str5 its own
				// String, so clearing does not change str5.
				formatBuffer.setLength(0);
				// drawCount 0 sets only sIdx3, giving five lines. drawCount 2 and 3 set only
				// sIdx5, so str5 takes that line. drawCount 1 sets both, giving six lines. String
				// 114 always ends the text.
				if (sIdx5 == -1 && sIdx3 >= 0) {
					message = formatter.format("%s\n%s\n%s\n%s\n%s", LocalizedStrings.getString(sIdx1), LocalizedStrings.getString(sIdx2), LocalizedStrings.getString(sIdx3), LocalizedStrings.getString(sIdx6), LocalizedStrings.getString(114)).toString();
				} else if (sIdx5 >= 0 && sIdx3 == -1) {
					message = formatter.format("%s\n%s\n%s\n%s\n%s", LocalizedStrings.getString(sIdx1), LocalizedStrings.getString(sIdx2), str5, LocalizedStrings.getString(sIdx6), LocalizedStrings.getString(114)).toString();
				} else {
					message = formatter.format("%s\n%s\n%s\n%s\n%s\n%s", LocalizedStrings.getString(sIdx1), LocalizedStrings.getString(sIdx2), LocalizedStrings.getString(sIdx3), str5, LocalizedStrings.getString(sIdx6), LocalizedStrings.getString(114)).toString();
				}
				// Leaves the buffer empty, so the next str5 format starts with nothing in front of
				// it.
				formatBuffer.setLength(0);
				// Reseeds from the clock so the fixed seed above does not make later random draws
				// repeat.
				GameApp.random.setSeed(System.currentTimeMillis());
			}
			// Reveal the text gradually over 3.5 seconds
			int len = message.length();
			// The number of characters shown grows with elapsed2, is clamped to the full length,
			// and the float is truncated. For example, a 200-character message at elapsed2 1.75
			// shows 100 characters.
			CharSequence seq = message.subSequence(0, (int) ((len * (elapsed2 / 3.5f)) > len ? len : (len * (elapsed2 / 3.5f))));
			GameAssets.fontMain.draw(GameApp.spriteBatch, seq, 96f, 924f, 0f, Align.left, false);
			// elapsed2 is also advanced near the end of the method, so in stage 3 it grows by
			// twice delta each frame.
			elapsed2 += delta;
			if (elapsed2 > 3.5f) {
				GameAssets.fontMain.getData().setScale(0.8f, GameApp.scaleFactor * 0.8f);
				GameAssets.fontMain.setColor(0.90f, 0.90f, 0.90f, 0.50f);
				// Control types 0 and 1 show string 54, centred by its measured width. Other types
				// show string 196, centred through Align.center.
				if (GameSettings.controlType <= 1) {
					layout.setText(GameAssets.fontMain, LocalizedStrings.getString(54));
					GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(54), 960f - layout.width / 2f, 90f);
				} else {
					layout.setText(GameAssets.fontMain, LocalizedStrings.getString(196));
					GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(196), 960f, 130f, 0f, Align.center, false);
				}
			}
		} else if (stage == 6) {
			GameApp.spriteBatch.setColor(0f, 1f, 0f, 0.25f);
            panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(41));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(41), 960f - layout.width / 2f, 1050f);
			drawHud(delta);
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);
			// Each bounds rectangle is read only when its matching texture is non-null, so it must
			// be set whenever that texture exists.
			if (GameAssets.auxTexture1 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture1, facebookBounds.x, facebookBounds.y, facebookBounds.width, facebookBounds.height);
			if (GameAssets.auxTexture2 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture2, rectSecond.x, rectSecond.y, rectSecond.width, rectSecond.height);
			if (GameAssets.auxTexture3 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture3, rectThird.x, rectThird.y, rectThird.width, rectThird.height);
		} else if (stage == 7) {
			GameApp.spriteBatch.setColor(1, 0, 0, 0.25f);
			panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(42));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(42), 960f - layout.width / 2f, 1050f);
			drawHud(delta);
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);
			if (GameAssets.auxTexture1 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture1, facebookBounds.x, facebookBounds.y, facebookBounds.width, facebookBounds.height);
			if (GameAssets.auxTexture2 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture2, rectSecond.x, rectSecond.y, rectSecond.width, rectSecond.height);
			if (GameAssets.auxTexture3 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture3, rectThird.x, rectThird.y, rectThird.width, rectThird.height);
		} else if (stage == 8) {
			GameApp.spriteBatch.setColor(255 / 255f, 198 / 255f, 1 / 255f, 0.55f);
			panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(241));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(241), 960f - layout.width / 2f, 1050f);
			GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.85f);
			// The scale is set before measuring so that the width used for centring matches what
			// is drawn.
			GameAssets.fontConsolas.getData().setScale(1.65f, GameApp.scaleFactor * 1.65f);
			layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(242));
			GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(242), 960f - layout.width / 2f, 890f, 0f, Align.left, false);
		} else if (stage == 9) {
			GameApp.spriteBatch.setColor(168 / 255f, 168 / 255f, 255 / 255f, 0.35f);
			panelPatch.draw(GameApp.spriteBatch, 52f, 956f, 1816f, 108f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(243));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(243), 960f - layout.width / 2f, 1050f);
			GameAssets.fontConsolas.setColor(1f, 1f, 1f, 0.85f);
			GameAssets.fontConsolas.getData().setScale(1.65f, GameApp.scaleFactor * 1.65f);
			layout.setText(GameAssets.fontConsolas, LocalizedStrings.getString(244));
			GameAssets.fontConsolas.draw(GameApp.spriteBatch, LocalizedStrings.getString(244), 960f - layout.width / 2f, 890f, 0f, Align.left, false);
			GameApp.spriteBatch.setColor(1f, 1f, 1f, 1f);
			// Stage 9 draws only the first two textures.
			if (GameAssets.auxTexture1 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture1, facebookBounds.x, facebookBounds.y, facebookBounds.width, facebookBounds.height);
			if (GameAssets.auxTexture2 != null) GameApp.spriteBatch.draw(GameAssets.auxTexture2, rectSecond.x, rectSecond.y, rectSecond.width, rectSecond.height);
		}

		// Stages 8 and 9 skip the number. It is shown one-based, so hoverIndex 0 shows "#1".
		if (stage < 8) {
			GameAssets.fontMain.getData().setScale(1.5f, GameApp.scaleFactor * 1.5f);
			GameAssets.fontMain.setColor(1f, 1f, 1f, 1f);
			GameAssets.fontMain.draw(GameApp.spriteBatch, FontScaler.prefixed("#").append(hoverIndex + 1).toString(), 54f + 61.2f, 1040f);
		}

		elapsed2 += delta;

		// Stage 3 draws its own hint after 3.5, while other stages show string 54 once elapsed2
		// passes 3.
		if (stage != 3 && elapsed2 > 3f) {
			GameAssets.fontMain.getData().setScale(0.8f, GameApp.scaleFactor * 0.8f);
			GameAssets.fontMain.setColor(0.90f, 0.90f, 0.90f, 0.50f);
			layout.setText(GameAssets.fontMain, LocalizedStrings.getString(54));
			GameAssets.fontMain.draw(GameApp.spriteBatch, LocalizedStrings.getString(54), 960f - layout.width / 2f, 90f);
		}
	}
}
