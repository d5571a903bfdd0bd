package game.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** The help pages' font scaling and centring. */
public class RenderHelper {
	public static void applyScale(float scaleX, BitmapFont.BitmapFontData data, float scaleY) {
		FontScaler.apply(scaleX, data, scaleY);
	}

	/** Centres a width of a * b on the point c + d (half a box's width past its left edge): c + d - a * b. */
	public static float interpolate(float a, float b, float c, float d) {
		return c + d - a * b;
	}
}
