// Stand-in for Registrate's BlockEntityEntry (host, used by Create 0.5.1's AllBlockEntityTypes): a registered BE type.
package com.tterrag.registrate.util.entry;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityEntry<T extends BlockEntity> extends RegistryEntry<BlockEntityType<T>> {
    public BlockEntityEntry(BlockEntityType<T> type) {
        super(type);
    }

    public boolean is(@Nullable BlockEntity be) {
        return be != null && be.getType() == get();
    }
}
