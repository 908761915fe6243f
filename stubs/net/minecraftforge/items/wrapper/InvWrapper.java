// Stand-in for Forge 43's InvWrapper (host): an item handler over a vanilla Container.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    @Override public int getSlots() { return inv.m_6643_(); }

    @Override public ItemStack getStackInSlot(int slot) { return inv.m_8020_(slot); }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack existing = inv.m_8020_(slot);
        if (!existing.isEmpty() && !ItemHandlerHelper.canItemStacksStack(stack, existing)) return stack;
        int room = Math.min(stack.getMaxStackSize(), getSlotLimit(slot)) - existing.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) return stack;
        if (!simulate) {
            inv.m_6836_(slot, ItemHandlerHelper.copyStackWithSize(stack, existing.getCount() + moved));
            inv.m_6596_();
        }
        return ItemHandlerHelper.copyStackWithSize(stack, stack.getCount() - moved);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        ItemStack existing = inv.m_8020_(slot);
        if (existing.isEmpty()) return ItemStack.EMPTY;
        int n = Math.min(amount, existing.getCount());
        if (simulate) return ItemHandlerHelper.copyStackWithSize(existing, n);
        ItemStack taken = inv.m_7407_(slot, n);
        inv.m_6596_();
        return taken;
    }

    @Override public void setStackInSlot(int slot, ItemStack stack) { inv.m_6836_(slot, stack); }

    @Override public int getSlotLimit(int slot) { return inv.m_6893_(); }

    /**
     * Always true in this stub, and insertItem never asks the container either; Forge's wrapper
     * answers with the container's placement check and refuses inserts it rejects.
     */
    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
}
