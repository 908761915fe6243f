/*
 * Registers the stock ticker and stock ticker category menu types in the "lorneza" namespace.
 * IForgeMenuType.create builds a type whose client-side factory also receives the extra buffer
 * sent when the server opens the menu, so each constructor reference must match the shape (window
 * id, player inventory, buffer). register(modEventBus) attaches the register so both types exist
 * once the registry event fires.
 */
package com.lorneza.registry;

import com.lorneza.content.stockticker.StockTickerCategoryMenu;
import com.lorneza.content.stockticker.StockTickerMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "lorneza");

    public static final RegistryObject<MenuType<StockTickerMenu>> STOCK_TICKER =
        MENUS.register("stock_ticker", () ->
            IForgeMenuType.create(StockTickerMenu::new));

    public static final RegistryObject<MenuType<StockTickerCategoryMenu>> STOCK_TICKER_CATEGORY =
        MENUS.register("stock_ticker_category", () ->
            IForgeMenuType.create(StockTickerCategoryMenu::new));

    private ModMenus() {
    }

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
