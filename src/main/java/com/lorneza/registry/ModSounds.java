/*
 * Registers five sound events in the "lorneza" namespace through one private helper that builds
 * each SoundEvent from its name. The same name serves as the registry name and as the path of the
 * sound's ResourceLocation, so the two always match. The public register(IEventBus) overload,
 * which attaches the deferred register to the mod bus, is unrelated to the private
 * register(String) helper despite sharing its name.
 */
package com.lorneza.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
        DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "lorneza");

    /**
     * Each id is lorneza:<name> and must match an entry in the sounds definition for
     * the sound to play.
     */
    public static final RegistryObject<SoundEvent> PACKAGER = register("packager");
    public static final RegistryObject<SoundEvent> PACKAGE_POP = register("package_pop");
    public static final RegistryObject<SoundEvent> STOCK_LINK = register("stock_link");
    public static final RegistryObject<SoundEvent> STOCK_TICKER_REQUEST = register("stock_ticker_request");
    public static final RegistryObject<SoundEvent> STOCK_TICKER_TRADE = register("stock_ticker_trade");

    private ModSounds() {
    }

    /**
     * The supplier captures name, so the SoundEvent is only created when the registry event runs,
     * not when this field initializer executes.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name,
            () -> new SoundEvent(new ResourceLocation("lorneza", name)));
    }

    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }
}
