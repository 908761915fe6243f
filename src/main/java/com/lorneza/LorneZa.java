/*
 * Bootstraps the mod. The constructor hands the mod event bus to each registry class, then adds
 * the common-setup listener, which defers network registration. The creative tab is a static field
 * created when the class loads. It shows the cardboard package item.
 */
package com.lorneza;

import com.lorneza.network.ModNetwork;
import com.lorneza.registry.ModBlockEntities;
import com.lorneza.registry.ModBlocks;
import com.lorneza.registry.ModItems;
import com.lorneza.registry.ModMenus;
import com.lorneza.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(LorneZa.MOD_ID)
public class LorneZa {
    public static final String MOD_ID = "lorneza";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * ModItems.CARDBOARD_PACKAGE.get() is called only inside the override, so the item lookup
     * happens when the method is invoked, not when this field is initialised.
     */
    public static final CreativeModeTab CREATIVE_TAB = new CreativeModeTab(MOD_ID) {
        @Override
        public ItemStack m_6976_() {
            return new ItemStack(ModItems.CARDBOARD_PACKAGE.get());
        }
    };

    public LorneZa() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModMenus.register(modBus);
        ModSounds.register(modBus);

        modBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(this);

        LOGGER.info("Create High Logistics loading (target: Create 0.5.1i / MC 1.19.2)");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers ModNetwork.register to the main thread instead of running it on the
        // parallel setup worker.
        event.enqueueWork(ModNetwork::register);
        LOGGER.info("Create High Logistics common setup complete");
    }
}
