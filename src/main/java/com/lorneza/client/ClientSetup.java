/*
 * Client-only wiring that runs once during client setup. Inside one deferred task it assigns
 * render layers to three blocks, attaches PackagerRenderer to the packager block entity, and binds
 * the two Stock Ticker menu types to their screen classes.
 */
package com.lorneza.client;

import com.lorneza.LorneZa;
import com.lorneza.content.packager.PackagerRenderer;
import com.lorneza.content.stockticker.StockTickerCategoryMenu;
import com.lorneza.content.stockticker.StockTickerCategoryScreen;
import com.lorneza.content.stockticker.StockTickerMenu;
import com.lorneza.content.stockticker.StockTickerScreen;
import com.lorneza.registry.ModBlockEntities;
import com.lorneza.registry.ModBlocks;
import com.lorneza.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * value = Dist.CLIENT keeps this subscriber from being registered on a dedicated server, where the
 * screen and renderer classes it references cannot be used.
 */
@Mod.EventBusSubscriber(modid = LorneZa.MOD_ID,
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The registrations are queued to run on the main thread instead of inside the parallel
        // setup worker that delivers this event.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.PACKAGER.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.STOCK_LINK.get(), RenderType.m_110451_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.STOCK_TICKER.get(), RenderType.m_110457_());

            BlockEntityRenderers.m_173590_(ModBlockEntities.PACKAGER.get(), PackagerRenderer::new);

            // Each cast assumes the menu type produces only its matching menu class. A different
            // class would throw ClassCastException when the screen is created.
            MenuScreens.m_96206_(ModMenus.STOCK_TICKER.get(), (menu, inv, title) ->
                    new StockTickerScreen((StockTickerMenu) menu, inv, title));
            MenuScreens.m_96206_(ModMenus.STOCK_TICKER_CATEGORY.get(), (menu, inv, title) ->
                    new StockTickerCategoryScreen((StockTickerCategoryMenu) menu, inv, title));

            LorneZa.LOGGER.debug("Client setup: render layers, Packager BER, Stock Ticker screen");
        });
    }
}
