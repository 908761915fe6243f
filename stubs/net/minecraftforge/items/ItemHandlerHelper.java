// Stand-in for Forge 43's ItemHandlerHelper (host): whether two stacks can merge, and inserting across a whole handler.
package net.minecraftforge.items;

import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Two non-empty stacks of one item whose tags match; no tag and an empty tag count as the same. */
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty() || a.getItem() != b.getItem()) return false;
        if (a.hasTag() != b.hasTag()) return false;
        return !a.hasTag() || a.getTag().equals(b.getTag());
    }

    /** A copy of the stack holding the given count, or EMPTY for a count of zero or less. */
    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size <= 0) return ItemStack.EMPTY;
        ItemStack copy = stack.copy();
        copy.setCount(size);
        return copy;
    }

    /**
     * Tops up the slots that already hold the same item, then uses empty slots, and returns whatever is left.
     * A simulated run leaves the handler unchanged (each slot is offered the stack at most once).
     */
    public static ItemStack insertItemStacked(@Nullable IItemHandler inv, ItemStack stack, boolean simulate) {
        if (inv == null) return stack;
        ItemStack left = stack;
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < inv.getSlots(); slot++) {
                if (left.isEmpty()) return ItemStack.EMPTY;
                ItemStack held = inv.getStackInSlot(slot);
                boolean wanted = pass == 0 ? canItemStacksStack(held, left) : held.isEmpty();
                if (wanted) left = inv.insertItem(slot, left, simulate);
            }
        }
        return left;
    }
}
