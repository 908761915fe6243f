// Stand-in for Minecraft 1.19.2's BlockPlaceContext (host): where a block item puts its block and which way the player looks.
package net.minecraft.world.item.context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.m_43725_(), ctx.m_43723_(), ctx.getHand(), ctx.m_43722_(), ctx.getHitResult());
        BlockPos clicked = getHitResult().getBlockPos();
        replaceClicked = m_43725_().m_8055_(clicked).getBlock().canBeReplaced();
        relativePos = replaceClicked ? clicked : clicked.m_121945_(m_43719_());
    }

    /** The position the block goes to: the clicked block if replaceable, else the one in front of the clicked face. */
    @Override public BlockPos m_8083_() { return relativePos; }

    public boolean canPlace() { return m_43725_().m_8055_(relativePos).getBlock().canBeReplaced(); }

    /** How directly the player looks along the direction: the dot product of the look vector with it. */
    private double along(Direction d) {
        if (m_43723_() == null) return 0;
        double yaw = Math.toRadians(m_43723_().yRot), pitch = Math.toRadians(m_43723_().xRot);
        double lookX = -Math.sin(yaw) * Math.cos(pitch), lookY = -Math.sin(pitch), lookZ = Math.cos(yaw) * Math.cos(pitch);
        return d.m_122429_() * lookX + d.m_122430_() * lookY + d.m_122431_() * lookZ;
    }

    /** All six directions, the one the player looks along most first (no player: the enum order). */
    private List<Direction> byLook() {
        List<Direction> dirs = new ArrayList<>(List.of(Direction.values()));
        dirs.sort(Comparator.comparingDouble(this::along).reversed());
        return dirs;
    }

    public Direction m_7820_() { return byLook().get(0); }

    /**
     * All six directions by looking order, except that (unless the clicked block itself is being replaced)
     * the side toward the clicked block, the clicked face's opposite, is put at the front.
     */
    public Direction[] m_6232_() {
        List<Direction> dirs = byLook();
        if (!replaceClicked) {
            Direction toClicked = m_43719_().m_122424_();
            dirs.remove(toClicked);
            dirs.add(0, toClicked);
        }
        return dirs.toArray(new Direction[0]);
    }
}
