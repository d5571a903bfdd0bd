/*
 * Represents a box that can be rotated in space, with a center, half-sizes along three axes, and
 * those three axis vectors, and tests whether two such boxes intersect. set builds the box from an
 * axis-aligned BoundingBox plus an optional offset and orientation, and transform then rotates it
 * further. overlaps runs the separating axis test over fifteen candidate axes and stops at the
 * first axis that separates the boxes. All instances share static scratch arrays and floats, so
 * calls to overlaps on any instances must not run at the same time.
 */
package game.world;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class BoxOverlap {
    /**
     * Together with halfExtents and the three axis vectors this describes the box; the overlap
     * test reads each axis dot product as a cosine, so the axes are expected to be unit length and
     * perpendicular, and any scale left in them distorts the projected sizes.
     */
    Vector3 center = new Vector3();
    Vector3 halfExtents = new Vector3();
    Vector3 axisX = new Vector3();
    Vector3 axisY = new Vector3();
    Vector3 axisZ = new Vector3();

    /**
     * Scratch values are static and shared by every instance; each call overwrites them, so
     * results are only valid within a single call.
     */
    private static Matrix4 tmpMatrix = new Matrix4();
    private static Quaternion tmpQuat = new Quaternion();
    private static Vector3 tmpVec = new Vector3();
    /**
     * rotation[i][j] is this box's axis i dotted with the other box's axis j, absRotation holds
     * their absolute values, and translation is the center offset expressed in this box's axes;
     * overlaps fills them row by row.
     */
    private static float[][] rotation = new float[3][3];
    private static float[][] absRotation = new float[3][3];
    private static float[] translation = new float[3];
    /**
     * During each test projRadius is the distance between centers along the current axis,
     * projCenter is this box's projected half-size and projOffset is the other box's projected
     * half-size.
     */
    private static float projRadius;
    private static float projCenter;
    private static float projOffset;

    /**
     * Starts as a zero-size box at the origin aligned with the world axes.
     */
    BoxOverlap() {
        center.set(0, 0, 0);
        halfExtents.set(0, 0, 0);
        axisX.set(1, 0, 0);
        axisY.set(0, 1, 0);
        axisZ.set(0, 0, 1);
    }

    /**
     * Rebuilds the box from scratch each call, so values from an earlier set or transform do not
     * carry over.
     */
    void set(BoundingBox box, Vector3 translate, Matrix4 transform) {
        center.set(box.getCenterX(), box.getCenterY(), box.getCenterZ());
        box.getDimensions(halfExtents);
        // getDimensions gives full sizes, so halving them gives the distance from the center to
        // each face.
        halfExtents.scl(0.5f);
        // The offset moves only the center; the transform below changes only the axes, not the
        // center.
        if (translate != null) center.add(translate);

        axisX.set(1, 0, 0);
        axisY.set(0, 1, 0);
        axisZ.set(0, 0, 1);
        if (transform != null) {
            // A copy of the transform with its translation zeroed, so multiplying the unit axes
            // applies only its rotation and scale; the caller's matrix is left unchanged.
            tmpMatrix.set(transform).setTranslation(0, 0, 0);
            axisX.mul(tmpMatrix);
            axisY.mul(tmpMatrix);
            axisZ.mul(tmpMatrix);
        }
    }

    void transform(Matrix4 transform) {
        // Only the rotation part of the matrix is used, so any translation in it is ignored and
        // the center is rotated about the world origin rather than about itself.
        tmpQuat.setFromMatrix(transform);
        center.mul(tmpQuat);
        axisX.mul(tmpQuat);
        axisY.mul(tmpQuat);
        axisZ.mul(tmpQuat);
    }

    /**
     * Returns false as soon as some axis separates the two projections, otherwise true; because
     * each test uses a strict greater-than, boxes that only touch count as overlapping.
     */
    boolean overlaps(BoxOverlap rootab) {
        // Vector from this center to the other center, reused by every test below.
        tmpVec.set(rootab.center).sub(center);
        rotation[0][0] = axisX.dot(rootab.axisX);
        rotation[0][1] = axisX.dot(rootab.axisY);
        rotation[0][2] = axisX.dot(rootab.axisZ);
        translation[0] = axisX.dot(tmpVec);
        absRotation[0][0] = Math.abs(rotation[0][0]);
        absRotation[0][1] = Math.abs(rotation[0][1]);
        absRotation[0][2] = Math.abs(rotation[0][2]);
        projRadius = Math.abs(translation[0]);
        projCenter = halfExtents.x;
        projOffset = rootab.halfExtents.x * absRotation[0][0] + rootab.halfExtents.y * absRotation[0][1] + rootab.halfExtents.z * absRotation[0][2];
        // Example with both boxes world-aligned and half-sizes of 1: centers 3 apart on x give 3 >
        // 1 + 1, so the boxes are separate; centers 1.5 apart pass this test.
        if (projRadius > projCenter + projOffset)
            return false;
        // Rows 1 and 2 are filled only after the earlier tests pass, which saves work when the
        // boxes separate early.
        rotation[1][0] = axisY.dot(rootab.axisX);
        rotation[1][1] = axisY.dot(rootab.axisY);
        rotation[1][2] = axisY.dot(rootab.axisZ);
        translation[1] = axisY.dot(tmpVec);
        absRotation[1][0] = Math.abs(rotation[1][0]);
        absRotation[1][1] = Math.abs(rotation[1][1]);
        absRotation[1][2] = Math.abs(rotation[1][2]);
        projRadius = Math.abs(translation[1]);
        projCenter = halfExtents.y;
        projOffset = rootab.halfExtents.x * absRotation[1][0] + rootab.halfExtents.y * absRotation[1][1] + rootab.halfExtents.z * absRotation[1][2];
        if (projRadius > projCenter + projOffset)
            return false;
        rotation[2][0] = axisZ.dot(rootab.axisX);
        rotation[2][1] = axisZ.dot(rootab.axisY);
        rotation[2][2] = axisZ.dot(rootab.axisZ);
        translation[2] = axisZ.dot(tmpVec);
        absRotation[2][0] = Math.abs(rotation[2][0]);
        absRotation[2][1] = Math.abs(rotation[2][1]);
        absRotation[2][2] = Math.abs(rotation[2][2]);
        projRadius = Math.abs(translation[2]);
        projCenter = halfExtents.z;
        projOffset = rootab.halfExtents.x * absRotation[2][0] + rootab.halfExtents.y * absRotation[2][1] + rootab.halfExtents.z * absRotation[2][2];
        if (projRadius > projCenter + projOffset)
            return false;
        // The other box's own axes use columns of absRotation, so these tests need all three rows
        // filled and must stay after the first three tests.
        projRadius = Math.abs(rootab.axisX.dot(tmpVec));
        projCenter = halfExtents.x * absRotation[0][0] + halfExtents.y * absRotation[1][0] + halfExtents.z * absRotation[2][0];
        projOffset = rootab.halfExtents.x;
        if (projRadius > projCenter + projOffset)
            return false;
        projRadius = Math.abs(rootab.axisY.dot(tmpVec));
        projCenter = halfExtents.x * absRotation[0][1] + halfExtents.y * absRotation[1][1] + halfExtents.z * absRotation[2][1];
        projOffset = rootab.halfExtents.y;
        if (projRadius > projCenter + projOffset)
            return false;
        projRadius = Math.abs(rootab.axisZ.dot(tmpVec));
        projCenter = halfExtents.x * absRotation[0][2] + halfExtents.y * absRotation[1][2] + halfExtents.z * absRotation[2][2];
        projOffset = rootab.halfExtents.z;
        if (projRadius > projCenter + projOffset)
            return false;
        // The nine remaining axes are cross products of one axis from each box; here the cross
        // product of this box's x axis with each of the other's axes, using only the precomputed
        // rotation and translation values.
        projRadius = Math.abs(translation[2] * rotation[1][0] - translation[1] * rotation[2][0]);
        projCenter = halfExtents.y * absRotation[2][0] + halfExtents.z * absRotation[1][0];
        projOffset = rootab.halfExtents.y * absRotation[0][2] + rootab.halfExtents.z * absRotation[0][1];
        if (projRadius > projCenter + projOffset)
            return false;
        projRadius = Math.abs(translation[2] * rotation[1][1] - translation[1] * rotation[2][1]);
        projCenter = halfExtents.y * absRotation[2][1] + halfExtents.z * absRotation[1][1];
        projOffset = rootab.halfExtents.x * absRotation[0][2] + rootab.halfExtents.z * absRotation[0][0];
        if (projRadius > projCenter + projOffset)
            return false;
        projRadius = Math.abs(translation[2] * rotation[1][2] - translation[1] * rotation[2][2]);
        projCenter = halfExtents.y * absRotation[2][2] + halfExtents.z * absRotation[1][2];
        projOffset = rootab.halfExtents.x * absRotation[0][1] + rootab.halfExtents.y * absRotation[0][0];
        if (projRadius > projCenter + projOffset)
            return false;
        // Cross products of this box's y axis with each of the other box's axes.
        projRadius = Math.abs(translation[0] * rotation[2][0] - translation[2] * rotation[0][0]);
        projCenter = halfExtents.x * absRotation[2][0] + halfExtents.z * absRotation[0][0];
        projOffset = rootab.halfExtents.y * absRotation[1][2] + rootab.halfExtents.z * absRotation[1][1];
        if (projRadius > projCenter + projOffset)
            return false;
        projRadius = Math.abs(translation[0] * rotation[2][1] - translation[2] * rotation[0][1]);
        projCenter = halfExtents.x * absRotation[2][1] + halfExtents.z * absRotation[0][1];
        projOffset = rootab.halfExtents.x * absRotation[1][2] + rootab.halfExtents.z * absRotation[1][0];
        if (projRadius > projCenter + projOffset)
            return false;
        projRadius = Math.abs(translation[0] * rotation[2][2] - translation[2] * rotation[0][2]);
        projCenter = halfExtents.x * absRotation[2][2] + halfExtents.z * absRotation[0][2];
        projOffset = rootab.halfExtents.x * absRotation[1][1] + rootab.halfExtents.y * absRotation[1][0];
        if (projRadius > projCenter + projOffset)
            return false;
        // Cross products of this box's z axis with each of the other box's axes.
        projRadius = Math.abs(translation[1] * rotation[0][0] - translation[0] * rotation[1][0]);
        projCenter = halfExtents.x * absRotation[1][0] + halfExtents.y * absRotation[0][0];
        projOffset = rootab.halfExtents.y * absRotation[2][2] + rootab.halfExtents.z * absRotation[2][1];
        if (projRadius > projCenter + projOffset)
            return false;
        projRadius = Math.abs(translation[1] * rotation[0][1] - translation[0] * rotation[1][1]);
        projCenter = halfExtents.x * absRotation[1][1] + halfExtents.y * absRotation[0][1];
        projOffset = rootab.halfExtents.x * absRotation[2][2] + rootab.halfExtents.z * absRotation[2][0];
        if (projRadius > projCenter + projOffset)
            return false;
        projRadius = Math.abs(translation[1] * rotation[0][2] - translation[0] * rotation[1][2]);
        projCenter = halfExtents.x * absRotation[1][2] + halfExtents.y * absRotation[0][2];
        projOffset = rootab.halfExtents.x * absRotation[2][1] + rootab.halfExtents.y * absRotation[2][0];
        if (projRadius > projCenter + projOffset)
            return false;
        // No candidate axis separated the boxes, so they intersect.
        return true;
    }
}
