/*
 * Registers the mod's three blocks in the "lorneza" namespace and, for each, an item of the same
 * name in the ModItems register. The packager goes through registerBlock and gets a plain
 * BlockItem; stock link and stock ticker go through registerLinkedBlock and get a
 * LogisticallyLinkedBlockItem. Both helpers register the block first and hand back its
 * RegistryObject, which the item supplier reads later when items are registered.
 * register(modEventBus) attaches only the block register, so ModItems.register must also be called
 * or the block items never appear.
 */
package com.lorneza.registry;

import com.lorneza.LorneZa;
import com.lorneza.content.packager.PackagerBlock;
import com.lorneza.content.stocklink.LogisticallyLinkedBlockItem;
import com.lorneza.content.stocklink.StockLinkBlock;
import com.lorneza.content.stockticker.StockTickerBlock;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, "lorneza");

    /**
     * Only the packager gets the extra predicate, which returns false for every state, level and
     * position, and it uses 3.0F and 6.0F where the other two blocks use 2.0F and 4.0F.
     */
    public static final RegistryObject<Block> PACKAGER = registerBlock("packager", () -> new PackagerBlock(
        BlockBehaviour.Properties.m_60939_(Material.f_76279_)
            .m_60913_(3.0F, 6.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60955_()
            .m_60924_((state, level, pos) -> false)
    ));

    public static final RegistryObject<Block> STOCK_LINK = registerLinkedBlock("stock_link", () -> new StockLinkBlock(
        BlockBehaviour.Properties.m_60939_(Material.f_76279_)
            .m_60913_(2.0F, 4.0F)
            .m_60918_(SoundType.f_56725_)
            .m_60955_()
    ));

    /**
     * Same properties as the stock link except for the SoundType constant.
     */
    public static final RegistryObject<Block> STOCK_TICKER = registerLinkedBlock("stock_ticker", () -> new StockTickerBlock(
        BlockBehaviour.Properties.m_60939_(Material.f_76279_)
            .m_60913_(2.0F, 4.0F)
            .m_60918_(SoundType.f_56744_)
            .m_60955_()
    ));

    private ModBlocks() {
    }

    /**
     * The item supplier calls registered.get() only when the item registry event runs, after
     * blocks are registered; calling it here, eagerly, would fail because the block does not yet
     * exist.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block) {
        RegistryObject<T> registered = BLOCKS.register(name, block);
        ModItems.ITEMS.register(name, () -> new BlockItem(registered.get(),
            new Item.Properties().m_41491_(LorneZa.CREATIVE_TAB)));
        return registered;
    }

    /**
     * Like {@link #registerBlock} but registers a {@link LogisticallyLinkedBlockItem}
     * as the block's item.
     */
    private static <T extends Block> RegistryObject<T> registerLinkedBlock(String name, Supplier<T> block) {
        // Same order as registerBlock: block first, then an item with the same name that resolves
        // the block lazily through the returned RegistryObject.
        RegistryObject<T> registered = BLOCKS.register(name, block);
        ModItems.ITEMS.register(name, () -> new LogisticallyLinkedBlockItem(registered.get(),
            new Item.Properties().m_41491_(LorneZa.CREATIVE_TAB)));
        return registered;
    }

    /**
     * Attaches the block register only; the item entries created by the helpers live in ModItems
     * and need its own register call.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
