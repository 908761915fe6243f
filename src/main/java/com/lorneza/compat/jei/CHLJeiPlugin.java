/*
 * Links the mod to JEI for the lifetime of JEI's runtime. The runtime is stored in
 * JeiRuntimeHelper when it becomes available and replaced with null when it goes away.
 * StockTickerScreen registers two handlers: a container handler instance and a screen-properties
 * function.
 */
package com.lorneza.compat.jei;

import com.lorneza.LorneZa;
import com.lorneza.content.stockticker.StockTickerScreen;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI integration for CHL Stock Ticker (Stock Keeper).
 * Registers GUI handlers for the keeper screen and a crafting recipe transfer handler.
 */
@JeiPlugin
public class CHLJeiPlugin implements IModPlugin {

    /**
     * JEI tells plugins apart by this id, so it must stay unique and unchanged.
     */
    private static final ResourceLocation ID = new ResourceLocation(LorneZa.MOD_ID, "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return ID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        JeiRuntimeHelper.setRuntime(jeiRuntime);
        LorneZa.LOGGER.info("JEI runtime linked — keeper craft transfer + recipe browser ready");
    }

    @Override
    public void onRuntimeUnavailable() {
        // Storing null means code reading JeiRuntimeHelper does not keep a runtime that JEI has
        // already discarded.
        JeiRuntimeHelper.setRuntime(null);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(StockTickerScreen.class, new StockKeeperGuiHandler());
        registration.addGuiScreenHandler(StockTickerScreen.class, StockKeeperGuiHandler::propertiesFor);
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        registration.addRecipeTransferHandler(new StockKeeperCraftTransferHandler(), RecipeTypes.CRAFTING);
    }
}
