package com.lorneza.content.logistics;

import java.util.Comparator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * An item paired with an int count, so amounts are not limited by the stack size.
 */
public class BigItemStack {
    public ItemStack stack;
    public int count;

    /**
     * Count is stored as given, with no check for zero or negative values; only the template stack
     * is reduced to one item.
     */
    public BigItemStack(ItemStack stack, int count) {
        this.stack = stack.m_41777_();
        // The stack is a one-item template; the amount lives in count.
        if (!this.stack.m_41619_())
            this.stack.m_41764_(1);
        this.count = count;
    }

    /**
     * Sort: count descending, then name ascending.
     */
    public static Comparator<BigItemStack> comparator() {
        return Comparator.<BigItemStack>comparingInt(b -> -b.count)
                .thenComparing(b -> b.stack.m_41786_().getString());
    }

    // ---- serialisation helpers ----

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        // The keys "Item" and "Count" must match the ones read(CompoundTag) looks up.
        tag.m_128365_("Item", stack.serializeNBT());
        tag.m_128405_("Count", count);
        return tag;
    }

    public static BigItemStack read(CompoundTag tag) {
        // Reading goes back through the constructor, so a saved stack of any size becomes a
        // one-item template again.
        return new BigItemStack(
                ItemStack.m_41712_(tag.m_128469_("Item")),
                tag.m_128451_("Count"));
    }

    public void write(FriendlyByteBuf buf) {
        // Item first, then count; read(FriendlyByteBuf) must consume them in the same order.
        buf.m_130055_(stack);
        buf.m_130130_(count);
    }

    public static BigItemStack read(FriendlyByteBuf buf) {
        return new BigItemStack(buf.m_130267_(), buf.m_130242_());
    }
}
