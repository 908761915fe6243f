// Stand-in for Create 0.5.1's FilterItemStack (host): tests stacks against a filter (listed items; tags ignored).
package com.simibubi.create.content.logistics.filter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FilterItemStack {
    private final List<Item> items = new ArrayList<>();

    private FilterItemStack(ItemStack filter) {
        CompoundTag tag = filter.getTag();
        if (tag == null)
            return;
        ListTag list = tag.getList("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            ItemStack s = ItemStack.of(list.getCompound(i));
            if (!s.isEmpty())
                items.add(s.getItem());
        }
    }

    public static FilterItemStack of(ItemStack filter) {
        return new FilterItemStack(filter);
    }

    public boolean test(Level level, ItemStack stack) {
        // Matches item type only, ignoring NBT and blacklist settings; an empty filter stack
        // rejects all here, whereas Create's passes all.
        return !stack.isEmpty() && items.contains(stack.getItem());
    }
}
