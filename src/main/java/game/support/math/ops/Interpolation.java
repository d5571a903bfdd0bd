package game.support.math.ops;

public final class Interpolation {
	/** Returns base moved by the fraction t of the span from b to a. */
	public static float between(float a, float b, float t, float base) {
		return base + (a - b) * t;
	}
}
