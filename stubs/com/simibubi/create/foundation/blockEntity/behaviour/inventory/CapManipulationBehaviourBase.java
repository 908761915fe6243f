// Stand-in for Create 0.5.1's CapManipulationBehaviourBase (host): finds and caches a capability of the block it targets.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import javax.annotation.Nullable;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class CapManipulationBehaviourBase<T, S extends CapManipulationBehaviourBase<?, ?>>
        extends BlockEntityBehaviour {

    @FunctionalInterface
    public interface InterfaceProvider {
        /** Direction from the block to its target block, or null for none. */
        @Nullable
        Direction getTarget(Level level, BlockPos pos, BlockState state);

        static InterfaceProvider oppositeOfBlockFacing() {
            return (level, pos, state) -> {
                if (state.hasProperty(DirectionalBlock.FACING))
                    return state.getValue(DirectionalBlock.FACING).getOpposite();
                if (state.hasProperty(HorizontalDirectionalBlock.f_54117_))
                    return state.getValue(HorizontalDirectionalBlock.f_54117_).getOpposite();
                return null;
            };
        }
    }

    protected final InterfaceProvider target;
    private LazyOptional<T> targetCapability = LazyOptional.empty();
    @Nullable
    private BlockEntity targetBe;

    public CapManipulationBehaviourBase(SmartBlockEntity be, InterfaceProvider target) {
        super(be);
        this.target = target;
    }

    protected abstract Capability<T> capability();

    @Nullable
    public T getInventory() {
        // The target is looked up lazily here, on a call while nothing is cached or the cached
        // entity is removed; Create's behaviour looks it up in initialize, retries from lazyTick
        // and registers a listener for when the capability is invalidated.
        if (!targetCapability.isPresent() || targetBe == null || targetBe.isRemoved())
            findNewCapability();
        return targetCapability.orElse(null);
    }

    @Nullable
    public BlockPos getTargetPos() {
        Level level = getWorld();
        Direction d = level == null ? null : target.getTarget(level, getPos(), blockEntity.getBlockState());
        return d == null ? null : getPos().relative(d);
    }

    public void findNewCapability() {
        forget();
        Level level = getWorld();
        if (level == null)
            return;
        Direction d = target.getTarget(level, getPos(), blockEntity.getBlockState());
        if (d == null)
            return;
        targetBe = level.getBlockEntity(getPos().relative(d));
        if (targetBe != null)
            targetCapability = targetBe.getCapability(capability(), d.getOpposite());
    }

    private void forget() {
        targetBe = null;
        targetCapability = LazyOptional.empty();
    }

    @Override
    public void onNeighborChanged(BlockPos neighborPos) {
        BlockPos t = getTargetPos();
        if (t == null || t.equals(neighborPos))
            forget();
    }

    @Override
    public void unload() {
        forget();
    }
}
