// Stand-in for Create 0.5.1's AllItems (host content): the list filter.
package com.simibubi.create;

import com.simibubi.create.content.logistics.filter.FilterItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class AllItems {
    public static final ItemEntry<FilterItem> FILTER = register("filter", new FilterItem(new Item.Properties()));

    private static <T extends Item> ItemEntry<T> register(String name, T item) {
        // Registered at class load rather than through Registrate as in Create.
        ForgeRegistries.ITEMS.register(new ResourceLocation("create", name), item);
        return new ItemEntry<>(item);
    }
}
