/*
 * Adapts the packager's single held package to Forge's IItemHandlerModifiable so automation can
 * see and pull it. Reads return the result of copyPackage on heldBox, extraction goes through
 * takeHeldPackage and logs on the server, and setStackInSlot ejects any current package through
 * ejectHeldPackageSafely before clearing or replacing it.
 */
package com.lorneza.content.packager;

import com.lorneza.LorneZa;
import com.lorneza.content.packaging.CardboardPackageItem;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * Exposes one slot equivalent to the packager's {@link PackagerBlockEntity#heldBox}.
 * Hoppers cannot insert; extract releases the package.
 */
public class PackagerItemHandler implements IItemHandlerModifiable {

    private final PackagerBlockEntity blockEntity;

    public PackagerItemHandler(PackagerBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public int getSlots() {
        return 1;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // An empty slot is reported as the shared empty stack; otherwise callers get the result of
        // copyPackage rather than the heldBox field itself.
        return blockEntity.heldBox.m_41619_() ? ItemStack.f_41583_
                : CardboardPackageItem.copyPackage(blockEntity.heldBox);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // Only slot 0 exists; writes to any other index are ignored.
        if (slot != 0)
            return;

        // A null stack is treated as empty.
        ItemStack incoming = stack == null ? ItemStack.f_41583_ : stack;

        // Clearing the slot ejects a held package instead of deleting it.
        if (incoming.m_41619_()) {
            if (!blockEntity.heldBox.m_41619_())
                blockEntity.ejectHeldPackageSafely("setStackInSlot(empty)");
            return;
        }

        // Non-package stacks are silently ignored, leaving the current package in place.
        if (!CardboardPackageItem.isPackage(incoming))
            return;

        // An existing package is ejected first so replacing it does not lose the old one.
        if (!blockEntity.heldBox.m_41619_())
            blockEntity.ejectHeldPackageSafely("setStackInSlot(replace)");

        blockEntity.heldBox = CardboardPackageItem.copyPackage(incoming);
        blockEntity.notifyUpdate();
    }

    /** Insertion is always refused. */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Returning the whole input stack means nothing was accepted.
        return stack;
    }

    /** Releases the held package. */
    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // A zero or negative amount extracts nothing; any positive amount releases the single
        // package.
        if (amount <= 0)
            return ItemStack.f_41583_;

        ItemStack extracted = blockEntity.takeHeldPackage(simulate, false);

        // Simulated or empty extractions are not logged, and logging happens on the server only.
        if (!simulate && !extracted.m_41619_()) {
            Level level = blockEntity.m_58904_();
            if (level != null && !level.f_46443_) {
                int contents = CardboardPackageItem.countContents(extracted);
                LorneZa.LOGGER.info(
                        "Packager at {} released package ({} content items, nbt={})",
                        blockEntity.m_58899_(), contents, extracted.m_41782_());
            }
        }

        return extracted;
    }

    @Override
    public int getSlotLimit(int slot) {
        // The slot holds at most one item.
        return 1;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return CardboardPackageItem.isPackage(stack);
    }
}
