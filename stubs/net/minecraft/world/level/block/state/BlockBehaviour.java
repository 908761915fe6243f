// Stand-in for Minecraft 1.19.2's BlockBehaviour (host): overridable block behaviour with vanilla-like defaults.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {}

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.hasBlockEntity() && !newState.is(state.getBlock())) level.removeBlockEntity(pos);
    }

    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {}

    /**
     * The path type is ignored, whereas vanilla answers WATER by whether the fluid there is water.
     */
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return !m_5940_(state, level, pos, CollisionContext.empty()).isFullBlock();
    }

    public boolean m_7278_(BlockState state) { return false; }

    public int m_6782_(BlockState state, Level level, BlockPos pos) { return 0; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.block(); }

    /** Weak power this block sends to the neighbour on the side opposite {@code dir} (dir points from that neighbour here). */
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }

    /** Strong power, which also passes through a conducting neighbour. */
    public int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }

    /**
     * Takes no placement context and is always false, where vanilla allows replacing a replaceable
     * material unless the held item is this block's own.
     */
    public boolean canBeReplaced() { return false; }

    public boolean isRedstoneConductor(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.conductor.test(state, level, pos);
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        final Material material;
        StatePredicate conductor;

        private Properties(Material material) {
            this.material = material;
            conductor = (s, l, p) -> material.isSolid() && s.getBlock().m_5940_(s, l, p, CollisionContext.empty()).isFullBlock();
        }

        public static Properties m_60939_(Material material) { return new Properties(material); }

        // Hardness, sound and occlusion matter to no job here: the builder only records the conductor rule.
        public Properties m_60913_(float hardness, float resistance) { return this; }

        public Properties m_60918_(SoundType sound) { return this; }

        public Properties m_60955_() { return this; }

        public Properties m_60924_(StatePredicate predicate) {
            conductor = predicate;
            return this;
        }
    }
}
