/*
 * Registers three block entity types in the "lorneza" namespace through one deferred register,
 * each pairing a block entity constructor with the matching block from ModBlocks. The types are
 * only built when Forge fires the registry event, which needs register(modEventBus) to have
 * attached the register first. Each supplier calls get() on a ModBlocks entry, so ModBlocks must
 * be attached to the same bus for these lookups to find their blocks.
 */
package com.lorneza.registry;

import com.lorneza.content.packager.PackagerBlockEntity;
import com.lorneza.content.stocklink.StockLinkBlockEntity;
import com.lorneza.content.stockticker.StockTickerBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lorneza");

    /**
     * The block is fetched inside the supplier rather than at class load, because a RegistryObject
     * has no value until its own registry event has run.
     */
    public static final RegistryObject<BlockEntityType<PackagerBlockEntity>> PACKAGER =
        BLOCK_ENTITIES.register("packager",
            () -> BlockEntityType.Builder.m_155273_(PackagerBlockEntity::new, ModBlocks.PACKAGER.get())
                .m_58966_(null));

    public static final RegistryObject<BlockEntityType<StockLinkBlockEntity>> STOCK_LINK =
        BLOCK_ENTITIES.register("stock_link",
            () -> BlockEntityType.Builder.m_155273_(StockLinkBlockEntity::new, ModBlocks.STOCK_LINK.get())
                .m_58966_(null));

    public static final RegistryObject<BlockEntityType<StockTickerBlockEntity>> STOCK_TICKER =
        BLOCK_ENTITIES.register("stock_ticker",
            () -> BlockEntityType.Builder.m_155273_(StockTickerBlockEntity::new, ModBlocks.STOCK_TICKER.get())
                .m_58966_(null));

    private ModBlockEntities() {
    }

    /**
     * Call once during mod setup with the mod event bus; until then none of the three
     * RegistryObject fields holds a value.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
