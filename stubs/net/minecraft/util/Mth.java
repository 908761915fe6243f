// Stand-in for Minecraft 1.19.2's Mth (host): clamping and flooring.
package net.minecraft.util;

public final class Mth {
    // clamp(float)
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static float clamp(float v, float min, float max) { return m_14036_(v, min, max); }

    // clamp(int)
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    // floor(float)
    public static int m_14143_(float v) { return (int) Math.floor(v); }
}
