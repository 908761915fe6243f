// Stand-in for Minecraft 1.19.2's PoweredBlock (host): the redstone block, signal 15 on every side.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PoweredBlock extends Block {
    public PoweredBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 15; }
}
