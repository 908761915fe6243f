// Stand-in for Minecraft 1.19.2's Direction (host): the six block faces, their steps and yaw.
package net.minecraft.core;

import java.util.Arrays;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /** Host: horizontal directions in yaw order (south 0, west 90, north 180, east 270). */
    public static final Direction[] HORIZONTALS = {SOUTH, WEST, NORTH, EAST};
    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    // getOpposite
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    public Direction getOpposite() { return m_122424_(); }

    // getStepX / Y / Z
    public int m_122429_() { return dx; }

    public int m_122430_() { return dy; }

    public int m_122431_() { return dz; }

    // toYRot: degrees of yaw looking this way (vertical ones give 0)
    public float m_122435_() {
        int i = Arrays.asList(HORIZONTALS).indexOf(this);
        return i < 0 ? 0 : i * 90;
    }
}
