package game.shared.util.math;

public final class FloatOps {
	/** Returns where a span of the given size starts when its point at t sits at origin + half. */
	public static float interpolate(float size, float t, float half, float origin) {
		return origin + half - size * t;
	}
}
