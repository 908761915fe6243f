// Stand-in for Minecraft 1.19.2's ServerPlayerGameMode (host): what a player's clicks do, used on both sides.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() { }

    /** Right-click on a block: the block's use first (unless sneaking with something in hand), then the item's useOn. */
    public static InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.m_8055_(pos);
        ItemStack stack = player.m_21120_(hand);
        boolean holding = !player.m_21120_(InteractionHand.MAIN_HAND).isEmpty()
                || !player.m_21120_(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.m_6144_() && holding)) {
            InteractionResult r = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (r.m_19077_()) return r;
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().m_6225_(new UseOnContext(player, hand, hit));
    }

    /** Right-click in the air: the item's use; the hand takes the returned stack. */
    public static InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> holder = stack.getItem().m_7203_(level, player, hand);
        ItemStack result = holder.m_19095_();
        if (result != stack || result.isEmpty()) player.setItemInHand(hand, result.isEmpty() ? ItemStack.EMPTY : result);
        return holder.m_19089_();
    }

    /** Right-click on an entity: Forge's EntityInteractSpecific first (a cancel decides the result), then the entity. */
    public static InteractionResult interactOn(Player player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteractSpecific event = new PlayerInteractEvent.EntityInteractSpecific(
                player, hand, target, new Vec3(0.0, target.getBbHeight() / 2.0, 0.0));
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return target.interact(player, hand);
    }

    public static void destroyBlock(Player player, Level level, BlockPos pos) {
        level.destroyBlock(pos, true);
    }
}
