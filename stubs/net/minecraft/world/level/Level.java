// Stand-in for Minecraft 1.19.2's Level (host): block states, block entities, entities, redstone, recorded sounds, ticking.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements LevelReader {
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    public final boolean isClientSide;
    public final boolean f_46443_;
    public final RandomSource f_46441_;
    /** Every sound played through this level, in order. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {}

    public Level(boolean isClientSide) {
        this.isClientSide = this.f_46443_ = isClientSide;
        this.f_46441_ = RandomSource.create();
    }

    // ---- blocks

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.m_49966_()); }

    @Nullable
    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    /** Flags: 1 notify neighbours, 2 send to clients. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        // The old block's removal hook runs only when the block itself changes; the game's chunk
        // code runs it on the server for every state change, same block included.
        if (!old.is(state.getBlock())) {
            if (!isClientSide) old.getBlock().m_6810_(old, this, pos, state, false);
            else if (old.hasBlockEntity()) removeBlockEntity(pos);
        }
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = m_7702_(pos);
            if (be != null) be.setBlockState(state);
            else if ((be = eb.newBlockEntity(pos, state)) != null) setBlockEntity(be);
        }
        if (!isClientSide) state.getBlock().onPlace(state, this, pos, old, false);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        return true;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }

    /** Removes the block; with drop, its item is dropped at the block centre (server only). */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState s = m_8055_(pos);
        if (s.isAir()) return false;
        Item item = s.getBlock().m_5456_();
        // Drops only the block's own item, while the game's destroyBlock rolls the block's loot
        // table and also sends a break event with its sound.
        if (drop && !isClientSide && item != Items.f_41852_)
            Containers.m_18992_(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item));
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) {
            BlockPos n = pos.m_121945_(d);
            BlockState s = m_8055_(n);
            s.getBlock().m_6861_(s, this, n, block, pos, false);
        }
    }

    /** Sends a block change to clients; only the server level does something. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    // ---- block entities

    public void setBlockEntity(BlockEntity be) {
        // Stores the block entity whatever block stands at its position, where the game's chunk
        // ignores it unless that state has a block entity.
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.m_58899_(), be);
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** The host has no comparator blocks: a comparator reading is asked for here. */
    public int getComparatorOutput(BlockPos pos) {
        BlockState s = m_8055_(pos);
        return s.getBlock().m_7278_(s) ? s.getBlock().m_6782_(s, this, pos) : 0;
    }

    // ---- redstone: dir points from the block receiving power to pos

    public int m_46681_(BlockPos pos, Direction dir) {
        BlockState s = m_8055_(pos);
        int signal = s.getBlock().getSignal(s, this, pos, dir);
        return s.getBlock().shouldCheckWeakPower(s, this, pos, dir) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignalTo(BlockPos pos) {
        int max = 0;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState s = m_8055_(n);
            max = Math.max(max, s.getBlock().getDirectSignal(s, this, n, d));
        }
        return max;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int max = 0;
        for (Direction d : Direction.values()) max = Math.max(max, m_46681_(pos.m_121945_(d), d));
        return max;
    }

    public boolean m_46753_(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    // ---- sounds

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records the sound, even with a player given; the game's server sends it to nearby
        // players except that one.
        sounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
        // Recorded on both sides, whereas the game's base Level ignores local sounds and only the
        // client level plays them.
        sounds.add(new PlayedSound(null, x, y, z, sound, source, volume, pitch));
    }

    // ---- entities

    public <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (clazz.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) out.add(clazz.cast(e));
        return out;
    }

    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    // ---- misc

    public RecipeManager m_7465_() { return RecipeManager.HOST; }

    /** One game tick: entities, then block entity tickers (from EntityBlock.getTicker). */
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || blockEntities.get(be.m_58899_()) != be) continue;
            BlockState s = m_8055_(be.m_58899_());
            if (s.getBlock() instanceof EntityBlock eb) tickBlockEntity(eb, s, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.m_58899_(), state, be);
    }
}
