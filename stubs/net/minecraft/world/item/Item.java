// Stand-in for Minecraft 1.19.2's Item (host, with Forge's share-tag hooks): item type with stack size, remainder and registry-based names.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;
    private final @Nullable Item craftingRemainingItem;

    /**
     * The creative tab set through the properties is never read here, whereas the game's Item
     * keeps it as the item's category.
     */
    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        craftingRemainingItem = properties.craftRemainder;
    }

    public static Item byBlock(Block block) { return BY_BLOCK.getOrDefault(block, Items.f_41852_); }

    @Override public Item m_5456_() { return this; }

    public int getMaxStackSize() { return maxStackSize; }

    @Nullable public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public boolean hasCraftingRemainingItem() { return craftingRemainingItem != null; }

    /** "item.ns.path" from the registry name. */
    public String getDescriptionId() { return descriptionId("item", ForgeRegistries.ITEMS.getKey(this)); }

    static String descriptionId(String kind, @Nullable ResourceLocation id) {
        return id == null ? kind + ".unregistered" : kind + "." + id.toString().replace(':', '.');
    }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getName(ItemStack stack) { return Component.m_237115_(getDescriptionId(stack)); }

    @Nullable public CompoundTag getShareTag(ItemStack stack) { return stack.m_41783_(); }

    public void readShareTag(ItemStack stack, @Nullable CompoundTag tag) { stack.m_41751_(tag); }

    public boolean m_142095_() { return true; }

    public boolean canFitInsideContainerItems() { return m_142095_(); }

    public boolean m_41468_() { return true; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    /**
     * Always false in this stub, whereas the game's Item gives the glint to any enchanted stack.
     */
    public boolean m_5812_(ItemStack stack) { return false; }

    /** The registry path, e.g. "stick". */
    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered" : id.toString().substring(id.toString().indexOf(':') + 1);
    }

    public static class Properties {
        int maxStackSize = 64;
        @Nullable Item craftRemainder;
        @Nullable CreativeModeTab category;

        public Properties m_41491_(CreativeModeTab tab) {
            category = tab;
            return this;
        }

        public Properties m_41487_(int max) {
            maxStackSize = max;
            return this;
        }

        public Properties craftRemainder(Item item) {
            craftRemainder = item;
            return this;
        }
    }
}
