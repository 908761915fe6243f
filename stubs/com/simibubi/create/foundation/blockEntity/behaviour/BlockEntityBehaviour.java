// Stand-in for Create 0.5.1's BlockEntityBehaviour (host): a part of a SmartBlockEntity with lifecycle hooks.
package com.simibubi.create.foundation.blockEntity.behaviour;

import javax.annotation.Nullable;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public abstract BehaviourType<?> getType();

    public void initialize() {}

    /**
     * This is empty here, and behaviours get lazyTick() from SmartBlockEntity.tick() at the
     * entity's rate; in Create, a behaviour's own tick() counts down its own lazy-tick rate.
     */
    public void tick() {}

    public void lazyTick() {}

    public void read(CompoundTag nbt, boolean clientPacket) {}

    public void write(CompoundTag nbt, boolean clientPacket) {}

    public void onNeighborChanged(BlockPos neighborPos) {}

    /** Block entity removed or unloaded. */
    public void unload() {}

    /** Block broken. */
    public void destroy() {}

    public Level getWorld() {
        return blockEntity.m_58904_();
    }

    public BlockPos getPos() {
        return blockEntity.m_58899_();
    }

    @Nullable
    public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
        return get(reader.m_7702_(pos), type);
    }

    @Nullable
    public static <T extends BlockEntityBehaviour> T get(@Nullable BlockEntity be, BehaviourType<T> type) {
        return be instanceof SmartBlockEntity sbe ? sbe.getBehaviour(type) : null;
    }
}
