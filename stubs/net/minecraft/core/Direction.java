// Stand-in for Minecraft 1.19.2's Direction (host): the six block faces, steps, yaw and look order.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Comparator;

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

    /** Host: horizontal direction nearest a yaw (MC convention: 0 = south, 90 = west). */
    public static Direction fromYRot(double yaw) {
        return HORIZONTALS[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    /** Host: all six directions, nearest to the look vector of yaw/pitch (degrees, pitch + = down) first. */
    public static Direction[] orderedByNearest(float yRot, float xRot) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        double lx = -Math.sin(yaw) * Math.cos(pitch), ly = -Math.sin(pitch), lz = Math.cos(yaw) * Math.cos(pitch);
        Direction[] all = values();
        Arrays.sort(all, Comparator.comparingDouble(d -> -(d.dx * lx + d.dy * ly + d.dz * lz)));
        return all;
    }
}
