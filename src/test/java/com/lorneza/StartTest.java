/*
 * Starts the server once and checks what the mod registers during that start. Every public
 * RegistryObject field of the five registry classes must resolve under the "lorneza" namespace.
 * The channel must hold the eight packet classes, two handler classes must be on the Forge bus,
 * and both menus must have a screen factory.
 */
package com.lorneza;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;

import com.lorneza.content.stockticker.KeeperSilenceHandler;
import com.lorneza.content.stockticker.StockTickerInteractionHandler;
import com.lorneza.network.*;
import com.lorneza.registry.*;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** The start: the stand-in loader builds the mod as Forge does. */
class StartTest {

    @Test
    void loaderRegistersContentChannelHandlersAndScreens() throws Exception {
        MinecraftServer.start();
        int count = 0;
        for (Class<?> c : List.of(ModBlocks.class, ModItems.class, ModBlockEntities.class, ModMenus.class, ModSounds.class)) {
            for (Field f : c.getFields()) {
                // Only fields holding a RegistryObject are checked and counted; any other public
                // field is skipped.
                if (f.get(null) instanceof RegistryObject<?> ro) {
                    assertNotNull(ro.get(), ro.getId().toString());
                    assertEquals("lorneza", ro.getId().getNamespace());
                    count++;
                }
            }
        }
        // The total of the counted fields is 14; adding or removing an entry in any of the five
        // classes changes it.
        assertEquals(3 + 1 + 3 + 2 + 5, count);
        // Compared as lists, so the channel's message types must match in both number and order.
        assertEquals(List.of(StockSummaryRequestPacket.class, StockSummaryResponsePacket.class, PackageRequestPacket.class,
                PackageOrderPacket.class, CategoryUpdatePacket.class, CraftFromStockPacket.class, CraftResultPacket.class,
                ClearRecentlyCraftedPacket.class), ModNetwork.CHANNEL.messageTypes());
        // The classes themselves are looked for, since registering a class puts its static
        // handlers on the bus.
        List<Object> onForgeBus = ((EventBus) MinecraftForge.EVENT_BUS).registered;
        assertTrue(onForgeBus.contains(KeeperSilenceHandler.class));
        assertTrue(onForgeBus.contains(StockTickerInteractionHandler.class));
        assertTrue(MenuScreens.hasFactory(ModMenus.STOCK_TICKER.get()));
        assertTrue(MenuScreens.hasFactory(ModMenus.STOCK_TICKER_CATEGORY.get()));
    }
}
