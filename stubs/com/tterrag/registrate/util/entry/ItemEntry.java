// Stand-in for Registrate's ItemEntry (host, used by Create 0.5.1's AllItems): a registered item.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ItemEntry<T extends Item> extends RegistryEntry<T> implements ItemLike {
    public ItemEntry(T item) {
        super(item);
    }

    @Override
    public Item m_5456_() {
        return get();
    }
}
