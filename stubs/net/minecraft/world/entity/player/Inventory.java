// Stand-in for Minecraft 1.19.2's player Inventory (host): 36 main + 4 armour + 1 offhand slots, stacking, overflow drops.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    /** Container slots 0..35 (0..8 hotbar), then armour 36..39, then offhand 40. */
    public final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    /** Puts the stack away, dropping whatever does not fit (the given stack object itself) at the player. */
    public void m_150079_(ItemStack stack) {
        while (!stack.isEmpty()) {
            if (!moveSome(stack)) {
                f_35978_.m_36176_(stack, false);
                return;
            }
        }
    }

    /** Puts as much of the stack away as fits; true when all of it went in. */
    public boolean add(ItemStack stack) {
        while (!stack.isEmpty() && moveSome(stack)) { }
        return stack.isEmpty();
    }

    // One step: onto a matching stack with room (selected, offhand, then main slots), else into the first free main slot.
    private boolean moveSome(ItemStack stack) {
        int max = Math.min(stack.getMaxStackSize(), m_6893_());
        int slot = -1;
        for (int i : stackingOrder()) {
            ItemStack in = m_8020_(i);
            if (!in.isEmpty() && ItemStack.m_150942_(in, stack) && in.getCount() < max) { slot = i; break; }
        }
        if (slot >= 0) {
            ItemStack in = m_8020_(slot);
            int n = Math.min(stack.getCount(), max - in.getCount());
            in.grow(n);
            stack.m_41774_(n);
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(Math.min(stack.getCount(), max)));
                return true;
            }
        }
        return false;
    }

    private int[] stackingOrder() {
        int[] order = new int[items.size() + 2];
        order[0] = selected;
        order[1] = 40;
        for (int i = 0; i < items.size(); i++) order[i + 2] = i;
        return order;
    }

    @Override public int m_6643_() { return items.size() + armor.size() + offhand.size(); }

    @Override public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) { list.set(slot, stack); return; }
            slot -= list.size();
        }
    }

    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack s = m_8020_(slot);
        if (s.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = s.split(amount);
        if (s.isEmpty()) m_6836_(slot, ItemStack.EMPTY);
        return taken;
    }

    @Override public void m_6596_() { }
}
