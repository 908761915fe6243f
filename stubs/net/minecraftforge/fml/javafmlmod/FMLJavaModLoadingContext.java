// Stand-in for Forge 43's FMLJavaModLoadingContext (host): gives the mod being constructed its event bus.
package net.minecraftforge.fml.javafmlmod;

import javax.annotation.Nullable;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    public static FMLJavaModLoadingContext get() {
        if (current == null) throw new IllegalStateException("No mod is being constructed");
        return current;
    }

    // Host: the loader sets this around each mod's constructor.
    public static void setCurrent(@Nullable FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
