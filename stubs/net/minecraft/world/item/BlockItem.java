// Stand-in for Minecraft 1.19.2's BlockItem (host): places its block, merges BlockEntityTag, calls setPlacedBy.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    @Override public InteractionResult m_6225_(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    public InteractionResult place(BlockPlaceContext ctx) {
        if (!ctx.canPlace()) return InteractionResult.FAIL;
        // The state is used as given, whereas the game's BlockItem also rejects a state that
        // cannot survive at the position or is blocked by entities.
        BlockState state = block.m_5573_(ctx);
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        if (state == null || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        ItemStack stack = ctx.m_43722_();
        Player player = ctx.m_43723_();
        BlockState placed = level.m_8055_(pos);
        if (placed.is(block)) {
            updateCustomBlockEntityTag(level, pos, stack);
            block.m_6402_(level, pos, placed, player, stack);
            level.sendBlockUpdated(pos, placed, placed, Block.UPDATE_CLIENTS);
        }
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Server: loads the stack's BlockEntityTag into the new block entity (merged over its saved data). */
    protected boolean updateCustomBlockEntityTag(Level level, BlockPos pos, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        BlockEntity be = level.m_7702_(pos);
        // Unlike the game, no check refuses operator-only block entities to a player without
        // operator rights.
        if (level.f_46443_ || tag == null || !tag.m_128441_("BlockEntityTag") || be == null) return false;
        CompoundTag data = be.saveWithoutMetadata();
        CompoundTag before = data.m_6426_();
        data.m_128391_(tag.m_128469_("BlockEntityTag"));
        if (data.equals(before)) return false;
        be.load(data);
        be.m_6596_();
        return true;
    }

    @Override public String getDescriptionId() { return block.getDescriptionId(); }
}
