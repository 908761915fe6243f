// Stand-in for Minecraft 1.19.2's Slot (host): one menu slot over one container index.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** Index of this slot in its menu, set by addSlot. */
    public int index;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() { return container.m_8020_(slot); }

    public boolean m_6657_() { return !m_7993_().isEmpty(); }

    public void set(ItemStack stack) {
        container.m_6836_(slot, stack);
        setChanged();
    }

    public void setChanged() { container.m_6596_(); }

    public ItemStack remove(int amount) { return container.m_7407_(slot, amount); }

    public boolean m_5857_(ItemStack stack) { return true; }

    public int m_6641_() { return container.m_6893_(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(m_6641_(), stack.getMaxStackSize()); }

    public boolean m_8010_(Player player) { return true; }

    public boolean m_6659_() { return true; }
}
