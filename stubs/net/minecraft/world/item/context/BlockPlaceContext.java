// Stand-in for Minecraft 1.19.2's BlockPlaceContext (host): where a block item puts its block and which way the player looks.
package net.minecraft.world.item.context;

import java.util.Arrays;
import java.util.Comparator;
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

    /** Directions ordered by how directly the player looks along them. */
    private Direction[] lookOrder() {
        Direction[] dirs = Direction.values();
        if (m_43723_() == null) return dirs;
        double yaw = Math.toRadians(m_43723_().yRot), pitch = Math.toRadians(m_43723_().xRot);
        double x = -Math.sin(yaw) * Math.cos(pitch), y = -Math.sin(pitch), z = Math.cos(yaw) * Math.cos(pitch);
        Arrays.sort(dirs, Comparator.comparingDouble(d -> -(d.m_122429_() * x + d.m_122430_() * y + d.m_122431_() * z)));
        return dirs;
    }

    public Direction m_7820_() { return lookOrder()[0]; }

    /** Looking order; unless the clicked block is replaced, the side toward the clicked block comes first. */
    public Direction[] m_6232_() {
        Direction[] dirs = lookOrder();
        if (replaceClicked) return dirs;
        Direction toClicked = m_43719_().m_122424_();
        int i = Arrays.asList(dirs).indexOf(toClicked);
        System.arraycopy(dirs, 0, dirs, 1, i);
        dirs[0] = toClicked;
        return dirs;
    }
}
