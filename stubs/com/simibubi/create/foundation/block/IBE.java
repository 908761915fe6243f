// Stand-in for Create 0.5.1's IBE (host): a block with a block entity of one type; creation, ticking and helpers.
package com.simibubi.create.foundation.block;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();

    @Override
    default BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    /**
     * This gives a ticker for every block entity class and ticks only SmartBlockEntity instances,
     * whereas Create returns null unless getBlockEntityClass() is a SmartBlockEntity subclass.
     */
    @Override
    default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state,
            BlockEntityType<S> type) {
        return (l, pos, s, be) -> {
            if (be instanceof SmartBlockEntity sbe)
                sbe.tick();
        };
    }

    default void withBlockEntityDo(BlockGetter world, BlockPos pos, Consumer<T> action) {
        getBlockEntityOptional(world, pos).ifPresent(action);
    }

    default InteractionResult onBlockEntityUse(BlockGetter world, BlockPos pos, Function<T, InteractionResult> action) {
        return getBlockEntityOptional(world, pos).map(action).orElse(InteractionResult.PASS);
    }

    default Optional<T> getBlockEntityOptional(BlockGetter world, BlockPos pos) {
        return Optional.ofNullable(getBlockEntity(world, pos));
    }

    @Nullable
    default T getBlockEntity(BlockGetter world, BlockPos pos) {
        BlockEntity be = world.m_7702_(pos);
        Class<T> c = getBlockEntityClass();
        return c.isInstance(be) ? c.cast(be) : null;
    }

    /** Block replaced by another block: smart block entities are destroyed, then removed. */
    static void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (newState != null && newState.is(state.getBlock()))
            return;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof SmartBlockEntity sbe)
            sbe.destroy();
        level.removeBlockEntity(pos);
    }
}
