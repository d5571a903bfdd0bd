/*
 * Forwards to FontScaler. For example, lerp(10, 4, 0.5, 1) returns (10 - 4) * 0.5 + 1 = 4.
 */
package game.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** The HUD's font scaling and blending. */
public class HudHelpers {
	public static void scale(float scaleX, BitmapFont.BitmapFontData data, float scaleY) {
		FontScaler.apply(scaleX, data, scaleY);
	}

	public static float lerp(float a, float b, float t, float base) {
		return FontScaler.interpolate(a, b, t, base);
	}
}
