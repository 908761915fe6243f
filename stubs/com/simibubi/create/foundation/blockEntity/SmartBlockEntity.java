// Stand-in for Create 0.5.1's SmartBlockEntity (host): behaviours, initialize/tick/lazyTick, write/read with client flag.
package com.simibubi.create.foundation.blockEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Collects behaviours from addBehaviours during construction, keyed by type so a later one
 * replaces an earlier one of the same type, and passes tick, lazy tick, saving, loading, client
 * sync, unload and destroy to them in insertion order; initialize runs once, on the first tick
 * with a level.
 */
public abstract class SmartBlockEntity extends SyncedBlockEntity {
    private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new LinkedHashMap<>();
    private boolean initialized;
    private int lazyTickRate = 10;
    private int lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        List<BlockEntityBehaviour> list = new ArrayList<>();
        addBehaviours(list);
        for (BlockEntityBehaviour b : list)
            behaviours.put(b.getType(), b);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    /** Runs once, on the first tick with a level. */
    public void initialize() {
        for (BlockEntityBehaviour b : List.copyOf(behaviours.values()))
            b.initialize();
    }

    public void tick() {
        if (!initialized && level != null) {
            initialized = true;
            initialize();
        }
        // The counter starts at 0, so the first tick runs lazyTick; with the default rate of 10 it
        // then runs every 10th tick.
        if (--lazyTickCounter <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
            for (BlockEntityBehaviour b : List.copyOf(behaviours.values()))
                b.lazyTick();
        }
        for (BlockEntityBehaviour b : List.copyOf(behaviours.values()))
            b.tick();
    }

    /** Every lazyTickRate ticks (also on the first tick); behaviours get theirs from tick(). */
    public void lazyTick() {}

    public void setLazyTickRate(int slowdownAmount) {
        lazyTickRate = Math.max(1, slowdownAmount);
        lazyTickCounter = Math.min(lazyTickCounter, lazyTickRate);
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
        for (BlockEntityBehaviour b : behaviours.values())
            b.write(tag, clientPacket);
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        for (BlockEntityBehaviour b : behaviours.values())
            b.read(tag, clientPacket);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        read(tag, false);
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        write(tag, false);
    }

    @Override
    public CompoundTag getUpdateTag() {
        CompoundTag tag = new CompoundTag();
        write(tag, true);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        read(tag, true);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        invalidate();
    }

    /** Removed or unloaded: behaviours unload. */
    public void invalidate() {
        for (BlockEntityBehaviour b : List.copyOf(behaviours.values()))
            b.unload();
    }

    /** Block broken (from IBE.onRemove). */
    public void destroy() {
        for (BlockEntityBehaviour b : List.copyOf(behaviours.values()))
            b.destroy();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours.get(type);
    }
}
