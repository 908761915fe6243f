// Stand-in for Create 0.5.1's LitBlazeBurnerBlock (host): a plain burner block without a block entity.
package com.simibubi.create.content.processing.burner;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class LitBlazeBurnerBlock extends Block {
    public LitBlazeBurnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
