// Stand-in for Minecraft 1.19.2's Blocks (host): the vanilla blocks the host needs, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /**
     * A plain Block subclass here, not the game's AirBlock, which also has no collision and drops
     * nothing.
     */
    public static final Block AIR = register("air", new Block(Properties.m_60939_(Material.AIR)) {
        @Override public boolean canBeReplaced() { return true; }

        @Override public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return Shapes.empty(); }
    });
    public static final Block STONE = register("stone", new Block(Properties.m_60939_(Material.STONE)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.m_60939_(Material.WOOD)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.m_60939_(Material.f_76279_)
            .m_60924_((s, l, p) -> false)));
    public static final Block REDSTONE_WIRE = register("redstone_wire", new RedStoneWireBlock(Properties.m_60939_(Material.DECORATION)));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
