// Stand-in for Minecraft 1.19.2's BlockEntity (host, with Forge's capability hooks): per-block data saved to NBT.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockEntity {
    protected @Nullable Level level;
    protected @Nullable Level f_58857_;
    protected final BlockPos worldPosition;
    protected final BlockPos f_58858_;
    private final BlockEntityType<?> type;
    private BlockState blockState;
    private boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = this.f_58858_ = pos;
        this.blockState = state;
    }

    public void setLevel(Level level) { this.level = this.f_58857_ = level; }

    @Nullable public Level m_58904_() { return level; }

    public BlockPos m_58899_() { return worldPosition; }

    public BlockState m_58900_() { return blockState; }

    public BlockState getBlockState() { return m_58900_(); }

    public void setBlockState(BlockState state) { blockState = state; }

    public BlockEntityType<?> getType() { return type; }

    public void load(CompoundTag tag) {}

    protected void saveAdditional(CompoundTag tag) {}

    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }

    /** Adds id, x, y, z. */
    public CompoundTag saveWithFullMetadata() {
        CompoundTag tag = saveWithoutMetadata();
        // An unregistered type is written as the text "null" here, where vanilla throws for a
        // missing mapping.
        tag.m_128359_("id", String.valueOf(ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type)));
        tag.m_128405_("x", worldPosition.getX());
        tag.m_128405_("y", worldPosition.getY());
        tag.m_128405_("z", worldPosition.getZ());
        return tag;
    }

    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag) {
        // Failures inside create or load propagate here, where vanilla logs them and returns null.
        BlockEntityType<?> type = ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        BlockEntity be = type.create(pos, state);
        be.load(tag);
        return be;
    }

    public CompoundTag getUpdateTag() { return new CompoundTag(); }

    public void handleUpdateTag(CompoundTag tag) { load(tag); }

    /** Marks the data changed (the host saves on demand and reads comparators when asked, so nothing more). */
    public void m_6596_() {
    }

    /**
     * Does nothing, whereas vanilla also marks the chunk unsaved and updates comparators next to a
     * non-air block.
     */
    public void setChanged() { m_6596_(); }

    public void setRemoved() {
        remove = true;
        invalidateCaps();
    }

    public boolean isRemoved() { return remove; }

    public void clearRemoved() { remove = false; }

    public void onLoad() {}

    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) { return LazyOptional.empty(); }

    public void invalidateCaps() {}
}
