/*
 * Registers the cardboard package item in the "lorneza" namespace and places it in the mod's
 * creative tab. The same ITEMS register also receives the block items added by the ModBlocks
 * helpers, so one register(modEventBus) call creates both kinds.
 */
package com.lorneza.registry;

import com.lorneza.LorneZa;
import com.lorneza.content.packaging.CardboardPackageItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "lorneza");

    public static final RegistryObject<Item> CARDBOARD_PACKAGE = ITEMS.register("cardboard_package",
        () -> new CardboardPackageItem(new Item.Properties()
            .m_41491_(LorneZa.CREATIVE_TAB)
            .m_41487_(1)));

    private ModItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
