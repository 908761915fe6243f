// Stand-in for Registrate's ItemEntry (host, used by Create 0.5.1's AllItems): a registered item.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class ItemEntry<T extends Item> extends RegistryEntry<T> implements ItemLike {
    public ItemEntry(T item) {
        super(item);
    }

    public ItemStack asStack() {
        return new ItemStack(get());
    }

    public boolean isIn(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() == get();
    }

    @Override
    public Item m_5456_() {
        return get();
    }
}
