// Stand-in for Forge 43's ItemHandlerHelper (host): stack comparison and stacked insertion.
package net.minecraftforge.items;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Same item and equal tags (a missing tag differs from an empty one); empty stacks never stack. */
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        return !a.isEmpty() && !b.isEmpty() && a.getItem() == b.getItem() && Objects.equals(a.getTag(), b.getTag());
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size <= 0) return ItemStack.EMPTY;
        ItemStack copy = stack.copy();
        copy.setCount(size);
        return copy;
    }

    /** Inserts into slots already holding the same stack first, then into empty slots; returns the remainder. */
    public static ItemStack insertItemStacked(@Nullable IItemHandler inv, ItemStack stack, boolean simulate) {
        if (inv == null || stack.isEmpty()) return stack;
        if (stack.getMaxStackSize() <= 1) {
            for (int i = 0; i < inv.getSlots() && !stack.isEmpty(); i++) stack = inv.insertItem(i, stack, simulate);
            return stack;
        }
        for (int i = 0; i < inv.getSlots() && !stack.isEmpty(); i++)
            if (canItemStacksStack(inv.getStackInSlot(i), stack)) stack = inv.insertItem(i, stack, simulate);
        for (int i = 0; i < inv.getSlots() && !stack.isEmpty(); i++)
            if (inv.getStackInSlot(i).isEmpty()) stack = inv.insertItem(i, stack, simulate);
        return stack;
    }
}
