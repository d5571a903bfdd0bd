package game.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import game.world.GameApp;

/** Font scaling against the screen's vertical factor, a blend and a text builder. */
public class FontScaler {
	/** Scales a font by scaleX across and scaleY times GameApp.scaleFactor up and down. */
	public static void apply(float scaleX, BitmapFont.BitmapFontData data, float scaleY) {
		data.setScale(scaleX, GameApp.scaleFactor * scaleY);
	}

	public static void scaleFont(float scaleX, BitmapFont.BitmapFontData data, float scaleY) {
		apply(scaleX, data, scaleY);
	}

	/** Moves base toward a by the fraction t of the distance from b: (a - b) * t + base. */
	public static float interpolate(float a, float b, float t, float base) {
		return (a - b) * t + base;
	}

	public static StringBuilder toBuilder(String text) {
		return new StringBuilder(text);
	}

	public static StringBuilder prefixed(String text) {
		return new StringBuilder(text);
	}

	public static StringBuilder begin(String text) {
		return new StringBuilder(text);
	}
}
