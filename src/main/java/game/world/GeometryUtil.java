/*
 * Helpers for testing a point against a rectangle, splitting a double into whole and fractional
 * parts, and building quaternions and rotation matrices from vectors or matrices.
 * setRotationBetween and setFromAxes keep intermediate results in static vectors shared by every
 * caller.
 */
package game.world;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * Small collision and math helpers.
 */
public final class GeometryUtil {
	private static Vector3 scratch = new Vector3();

	static {
		new Quaternion();
	}

	private static Vector3 axisX = new Vector3();
	private static Vector3 axisY = new Vector3();
	private static Vector3 axisZ = new Vector3();

	/**
	 * Edges count as inside: for x 0 and width 2, both x 0 and x 2 pass.
	 */
	public static boolean contains(Rectangle rectangle, float x, float y) {
		return x >= rectangle.x
				&& x <= rectangle.x + rectangle.width
				&& y >= rectangle.y
				&& y <= rectangle.y + rectangle.height;
	}

	public static double[] splitFraction(double number) {
		// The int cast truncates toward zero, so -2.5 gives -2.0 and -0.5, and values beyond the
		// int range saturate at its limits.
		double integer = (int) number;
		double fraction = number - integer;
		return new double[] { integer, fraction };
	}

	public static void setRotationBetween(Quaternion destination, Vector3 from, Vector3 to) {
		scratch.set(from);
		scratch.crs(to);
		destination.x = scratch.x;
		destination.y = scratch.y;
		destination.z = scratch.z;
		// For unit inputs the cross product is sin(angle) times the axis and w is 1 + cos(angle),
		// so normalizing yields the half-angle rotation.
		destination.w = 1.0f + from.dot(to);
		destination.nor();
	}

	/**
	 * Sets the quaternion from the upper-left 3x3 rotation part of the matrix.
	 */
	public static void setFromMatrix(Quaternion destination, Matrix4 matrix) {
		float x = matrix.val[0];
		float y = matrix.val[4];
		float z = matrix.val[8];
		float xx = matrix.val[1];
		float xy = matrix.val[5];
		float xz = matrix.val[9];
		float zx = matrix.val[2];
		float zy = matrix.val[6];
		float zz = matrix.val[10];
		// The trace is the sum of the diagonal entries val[0], val[5] and val[10]. For the
		// identity matrix it is 3, so root is 2, qw is 1 and the other parts are 0.
		float trace = x + xy + zz;
		double root;
		double scale;
		double qw;
		double qx;
		double qy;
		double qz;
		if (trace >= 0.0f) {
			root = Math.sqrt(trace + 1.0f);
			qw = 0.5D * root;
			scale = 0.5D / root;
			qx = (zy - xz) * scale;
			qy = (z - zx) * scale;
			qz = (xx - y) * scale;
		} else if (x > xy && x > zz) {
			root = Math.sqrt(x + 1.0D - xy - zz);
			scale = 0.5D / root;
			qx = 0.5D * root;
			qy = (xx + y) * scale;
			qz = (z + zx) * scale;
			qw = (zy - xz) * scale;
		} else if (xy > zz) {
			root = Math.sqrt(xy + 1.0D - x - zz);
			scale = 0.5D / root;
			qx = (xx + y) * scale;
			qy = 0.5D * root;
			qz = (xz + zy) * scale;
			qw = (z - zx) * scale;
		} else {
			root = Math.sqrt(zz + 1.0D - x - xy);
			scale = 0.5D / root;
			qx = (z + zx) * scale;
			qy = (xz + zy) * scale;
			qz = 0.5D * root;
			qw = (xx - y) * scale;
		}
		destination.set((float) qx, (float) qy, (float) qz, (float) qw);
	}

	/**
	 * Builds a rotation matrix whose third column is the direction, the first column
	 * is up x direction and the second column is direction x (up x direction).
	 */
	public static void setFromAxes(Matrix4 destination, Vector3 direction, Vector3 up) {
		Vector3 calcZ = axisZ.set(direction);
		Vector3 calcX = axisX.set(up);
		Vector3 calcY = axisY;
		calcX.crs(calcZ).nor();
		calcY.set(calcZ).crs(calcX).nor();
		// The identity reset clears translation and the bottom row, leaving only the three axis
		// columns set.
		destination.idt();
		destination.val[Matrix4.M00] = calcX.x;
		destination.val[Matrix4.M10] = calcX.y;
		destination.val[Matrix4.M20] = calcX.z;
		destination.val[Matrix4.M01] = calcY.x;
		destination.val[Matrix4.M11] = calcY.y;
		destination.val[Matrix4.M21] = calcY.z;
		destination.val[Matrix4.M02] = calcZ.x;
		destination.val[Matrix4.M12] = calcZ.y;
		destination.val[Matrix4.M22] = calcZ.z;
	}
}
