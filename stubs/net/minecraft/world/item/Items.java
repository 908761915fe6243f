// Stand-in for Minecraft 1.19.2's Items (host): the vanilla items the host needs, registered as minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_BLOCK = register("iron_block", blockNamed(new Item.Properties()));
    public static final Item OAK_PLANKS = register("oak_planks", blockNamed(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    /**
     * A plain item here, so using it on a block places nothing, whereas the game's shulker box is
     * a BlockItem that places its box.
     */
    public static final Item SHULKER_BOX = register("shulker_box", new Item(new Item.Properties().m_41487_(1)) {
        @Override public boolean m_142095_() { return false; }

        @Override public String getDescriptionId() { return "block.minecraft.shulker_box"; }
    });
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().m_41487_(16).craftRemainder(GLASS_BOTTLE)));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    /**
     * A plain item with a stack size of 1 here and no durability, whereas the game's diamond sword
     * is a SwordItem that takes damage.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().m_41487_(1)));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item CHEST = register("chest", new BlockItem(Blocks.CHEST, new Item.Properties()));
    public static final Item REDSTONE_BLOCK = register("redstone_block", new BlockItem(Blocks.REDSTONE_BLOCK, new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new BlockItem(Blocks.REDSTONE_WIRE, new Item.Properties()) {
        @Override public String getDescriptionId() { return descriptionId("item", ForgeRegistries.ITEMS.getKey(this)); }
    });

    /** Items that are blocks in the game but have no block here: named "block.minecraft.<name>". */
    private static Item blockNamed(Item.Properties properties) {
        return new Item(properties) {
            @Override public String getDescriptionId() { return super.getDescriptionId().replaceFirst("^item", "block"); }
        };
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
