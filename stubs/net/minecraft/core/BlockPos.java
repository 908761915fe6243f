// Stand-in for Minecraft 1.19.2's BlockPos (host): an immutable block position.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** Floors each coordinate (the block containing the point). */
    public BlockPos(double x, double y, double z) { super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    // offset
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }

    // relative
    public BlockPos m_121945_(Direction d) { return relative(d, 1); }

    public BlockPos relative(Direction d) { return m_121945_(d); }

    public BlockPos relative(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }

    // above
    public BlockPos m_7494_() { return m_6630_(1); }

    // above(n)
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }

    // below
    public BlockPos m_7495_() { return m_6625_(1); }

    // below(n)
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }

    public BlockPos above() { return m_7494_(); }

    public BlockPos below() { return m_7495_(); }
}
