// Stand-in for Create 0.5.1's AllBlocks (host content): item vault, seat, blaze burner, lit blaze burner.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.logistics.vault.ItemVaultBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.LitBlazeBurnerBlock;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.registries.ForgeRegistries;

public class AllBlocks {
    public static final BlockEntry<ItemVaultBlock> ITEM_VAULT = register("item_vault", new ItemVaultBlock(props()), true);
    public static final BlockEntry<SeatBlock> SEAT = register("seat", new SeatBlock(props()), true);
    public static final BlockEntry<BlazeBurnerBlock> BLAZE_BURNER =
            register("blaze_burner", new BlazeBurnerBlock(props()), true);
    public static final BlockEntry<LitBlazeBurnerBlock> LIT_BLAZE_BURNER =
            register("lit_blaze_burner", new LitBlazeBurnerBlock(props()), false);

    /**
     * Every block gets the same plain properties from a single material, whereas Create sets
     * strength, sound and other properties per block.
     */
    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.m_60939_(Material.f_76279_);
    }

    private static <T extends Block> BlockEntry<T> register(String name, T block, boolean withItem) {
        ResourceLocation id = new ResourceLocation("create", name);
        ForgeRegistries.BLOCKS.register(id, block);
        if (withItem)
            ForgeRegistries.ITEMS.register(id, new BlockItem(block, new Item.Properties()));
        return new BlockEntry<>(block);
    }
}
