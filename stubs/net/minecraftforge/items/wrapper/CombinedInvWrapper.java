// Stand-in for Forge 43's CombinedInvWrapper (host): several item handlers seen as one, their slots numbered one after another.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class CombinedInvWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable[] parts;

    public CombinedInvWrapper(IItemHandlerModifiable... parts) {
        this.parts = parts;
    }

    /** A part and a slot number inside it. */
    private record Place(IItemHandlerModifiable part, int slot) {}

    /** Walks the parts, subtracting each one's size, until the slot falls inside one; null when out of range. */
    private Place find(int slot) {
        if (slot < 0) return null;
        int rest = slot;
        for (IItemHandlerModifiable part : parts) {
            int size = part.getSlots();
            if (rest < size) return new Place(part, rest);
            rest -= size;
        }
        return null;
    }

    @Override public int getSlots() {
        int total = 0;
        for (IItemHandlerModifiable part : parts) total += part.getSlots();
        return total;
    }

    @Override public ItemStack getStackInSlot(int slot) {
        Place p = find(slot);
        return p == null ? ItemStack.EMPTY : p.part().getStackInSlot(p.slot());
    }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        Place p = find(slot);
        if (p != null) p.part().setStackInSlot(p.slot(), stack);
    }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        Place p = find(slot);
        return p == null ? stack : p.part().insertItem(p.slot(), stack, simulate);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        Place p = find(slot);
        return p == null ? ItemStack.EMPTY : p.part().extractItem(p.slot(), amount, simulate);
    }

    @Override public int getSlotLimit(int slot) {
        Place p = find(slot);
        return p == null ? 0 : p.part().getSlotLimit(p.slot());
    }

    @Override public boolean isItemValid(int slot, ItemStack stack) {
        Place p = find(slot);
        return p != null && p.part().isItemValid(p.slot(), stack);
    }
}
