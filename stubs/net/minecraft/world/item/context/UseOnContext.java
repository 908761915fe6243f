// Stand-in for Minecraft 1.19.2's UseOnContext (host): an item used on a block face.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Level level;
    private final @Nullable Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.f_19853_, player, hand, player.m_21120_(hand), hit);
    }

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    protected BlockHitResult getHitResult() { return hit; }

    public ItemStack m_43722_() { return stack; }

    public BlockPos m_8083_() { return hit.getBlockPos(); }

    public Direction m_43719_() { return hit.getDirection(); }

    public Level m_43725_() { return level; }

    @Nullable public Player m_43723_() { return player; }

    public InteractionHand getHand() { return hand; }

    /** The player's horizontal facing (yaw 0 = south, 90 = west); NORTH without a player. */
    public Direction m_8125_() {
        if (player == null) return Direction.NORTH;
        return switch (Math.floorMod((int) Math.floor(player.yRot / 90.0 + 0.5), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }
}
