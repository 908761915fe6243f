// Stand-in for Registrate's BlockEntry (host, used by Create 0.5.1's AllBlocks): a registered block.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntry<T extends Block> extends RegistryEntry<T> implements ItemLike {
    public BlockEntry(T block) {
        super(block);
    }

    public boolean has(BlockState state) {
        return state != null && state.is(get());
    }

    @Override
    public Item m_5456_() {
        return get().m_5456_();
    }
}
