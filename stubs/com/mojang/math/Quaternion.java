// Stand-in for Minecraft 1.19.2's Quaternion (host): axis-angle rotation (right-handed) and its matrix.
package com.mojang.math;

public class Quaternion {
    public final float i, j, k, r;

    public Quaternion(float i, float j, float k, float r) {
        this.i = i;
        this.j = j;
        this.k = k;
        this.r = r;
    }

    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        double half = (degrees ? Math.toRadians(angle) : angle) / 2;
        float s = (float) Math.sin(half);
        i = axis.x() * s;
        j = axis.y() * s;
        k = axis.z() * s;
        r = (float) Math.cos(half);
    }

    /** Host: 4x4 rotation matrix, row-major (m[row * 4 + col]), acting on column vectors. */
    public float[] toMatrix() {
        return new float[] {
            1 - 2 * (j * j + k * k), 2 * (i * j - k * r), 2 * (i * k + j * r), 0,
            2 * (i * j + k * r), 1 - 2 * (i * i + k * k), 2 * (j * k - i * r), 0,
            2 * (i * k - j * r), 2 * (j * k + i * r), 1 - 2 * (i * i + j * j), 0,
            0, 0, 0, 1};
    }
}
