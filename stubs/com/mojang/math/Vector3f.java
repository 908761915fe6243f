// Stand-in for Minecraft 1.19.2's Vector3f (host): an axis that builds rotation quaternions.
package com.mojang.math;

public class Vector3f {
    public static final Vector3f f_122225_ = new Vector3f(0, 1, 0); // YP
    private final float x, y, z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float x() { return x; }

    public float y() { return y; }

    public float z() { return z; }

    // rotationDegrees
    public Quaternion m_122240_(float degrees) {
        return new Quaternion(this, degrees, true);
    }
}
