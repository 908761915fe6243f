// Stand-in for Create 0.5.1's AllBlockEntityTypes (host content): item vault and blaze burner (HEATER) types.
package com.simibubi.create;

import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.ForgeRegistries;

public class AllBlockEntityTypes {
    public static final BlockEntityEntry<ItemVaultBlockEntity> ITEM_VAULT =
            register("item_vault", ItemVaultBlockEntity::new, AllBlocks.ITEM_VAULT.get());
    public static final BlockEntityEntry<BlazeBurnerBlockEntity> HEATER =
            register("heater", BlazeBurnerBlockEntity::new, AllBlocks.BLAZE_BURNER.get());

    private static <T extends BlockEntity> BlockEntityEntry<T> register(String name,
            BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
        BlockEntityType<T> type = BlockEntityType.Builder.m_155273_(factory, blocks).m_58966_(null);
        // Registers into the Forge registry as soon as the class loads, whereas Create builds
        // these through Registrate during registry events.
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("create", name), type);
        return new BlockEntityEntry<>(type);
    }
}
