// Stand-in for Forge 43's ItemStackHandler (host): a fixed number of item slots, saved as a list of slot compounds.
package net.minecraftforge.items;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    private final ItemStack[] slots;

    public ItemStackHandler(int size) {
        slots = new ItemStack[size];
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    private void check(int slot) {
        if (slot < 0 || slot >= slots.length)
            throw new IndexOutOfBoundsException("item handler has " + slots.length + " slots, no slot " + slot);
    }

    @Override public int getSlots() { return slots.length; }

    /** The stack held in the slot (the live object). */
    @Override public ItemStack getStackInSlot(int slot) {
        check(slot);
        return slots[slot];
    }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        check(slot);
        slots[slot] = stack;
        onContentsChanged(slot);
    }

    /** Puts as much of the stack as fits into the slot; the given stack is left as it is; returns what did not fit. */
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        check(slot);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack held = slots[slot];
        if (!held.isEmpty() && !ItemHandlerHelper.canItemStacksStack(held, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - held.getCount();
        int moved = Math.max(0, Math.min(room, stack.getCount()));
        if (moved == 0) return stack;
        if (!simulate) {
            if (held.isEmpty()) slots[slot] = ItemHandlerHelper.copyStackWithSize(stack, moved);
            else held.grow(moved);
            onContentsChanged(slot);
        }
        return ItemHandlerHelper.copyStackWithSize(stack, stack.getCount() - moved);
    }

    /** Takes up to the amount (and at most one full stack) out of the slot and returns it as a new stack. */
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        check(slot);
        ItemStack held = slots[slot];
        if (held.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, Math.min(held.getCount(), held.getMaxStackSize()));
        if (taken <= 0) return ItemStack.EMPTY;
        ItemStack out = ItemHandlerHelper.copyStackWithSize(held, taken);
        if (!simulate) {
            slots[slot] = ItemHandlerHelper.copyStackWithSize(held, held.getCount() - taken);
            onContentsChanged(slot);
        }
        return out;
    }

    @Override public int getSlotLimit(int slot) { return 64; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    /** Called after a slot's contents changed through this handler. */
    protected void onContentsChanged(int slot) {}

    /** {Slots: [{Slot: index, ...stack}, ...]} with one entry per non-empty slot. */
    public CompoundTag serializeNBT() {
        ListTag entries = new ListTag();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].isEmpty()) continue;
            CompoundTag entry = slots[i].serializeNBT();
            entry.putInt("Slot", i);
            entries.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Slots", entries);
        return tag;
    }

    /** Empties every slot, then fills the ones named in the tag (entries for slots this handler lacks are skipped). */
    public void deserializeNBT(CompoundTag tag) {
        Arrays.fill(slots, ItemStack.EMPTY);
        ListTag entries = tag.getList("Slots", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompound(i);
            int slot = entry.getInt("Slot");
            if (slot >= 0 && slot < slots.length) slots[slot] = ItemStack.of(entry);
        }
    }
}
