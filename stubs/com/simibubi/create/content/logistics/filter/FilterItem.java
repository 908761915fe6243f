// Stand-in for Create 0.5.1's FilterItem (host): a list filter; its tag "Items" lists the items it lets through.
package com.simibubi.create.content.logistics.filter;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FilterItem extends Item {
    public FilterItem(Item.Properties properties) {
        super(properties);
    }

    /** Host: a copy of the filter listing the given items (one of each). */
    public static ItemStack withItems(ItemStack filter, ItemStack... items) {
        ItemStack copy = filter.copy();
        ListTag list = new ListTag();
        for (ItemStack s : items) {
            if (s.isEmpty())
                continue;
            ItemStack one = s.copy();
            one.setCount(1);
            list.add(one.serializeNBT());
        }
        copy.m_41784_().put("Items", list);
        return copy;
    }
}
