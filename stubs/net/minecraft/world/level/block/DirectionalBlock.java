// Stand-in for Minecraft 1.19.2's DirectionalBlock (host): a block facing any of the six directions (subclasses add FACING).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final DirectionProperty f_52588_ = FACING;

    protected DirectionalBlock(BlockBehaviour.Properties properties) { super(properties); }
}
