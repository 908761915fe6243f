// Stand-in for Minecraft 1.19.2's Vec3i (host): immutable integer x/y/z, compared by value.
package net.minecraft.core;

public class Vec3i {
    private final int x, y, z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // getX
    public int m_123341_() { return x; }

    // getY
    public int m_123342_() { return y; }

    // getZ
    public int m_123343_() { return z; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    @Override
    public boolean equals(Object o) { return o instanceof Vec3i v && x == v.x && y == v.y && z == v.z; }

    /**
     * Uses Objects.hash, unlike Minecraft's (y + z * 31) * 31 + x.
     */
    @Override
    public int hashCode() { return java.util.Objects.hash(x, y, z); }

    @Override
    public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
