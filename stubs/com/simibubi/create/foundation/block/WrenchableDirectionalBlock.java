// Stand-in for Create 0.5.1's WrenchableDirectionalBlock (host): a six-way facing block.
package com.simibubi.create.foundation.block;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class WrenchableDirectionalBlock extends DirectionalBlock implements IWrenchable {
    public WrenchableDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
        super.m_7926_(builder);
    }

    /** Faces back toward the placer (away from where the player looks). */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_7820_().getOpposite());
    }
}
