// Stand-in for Minecraft 1.19.2's AbstractContainerMenu (host): slots, carried stack, real clicks, server-to-client sync.
package net.minecraft.world.inventory;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int containerId;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    /** The server player this menu was opened for (set by NetworkHooks.openScreen; the player for inventory menus). */
    @Nullable public Player owner;
    @Nullable private ItemStack[] remoteSlots;
    // What each server player's client was last sent of its inventory.
    private static final Map<Player, ItemStack[]> SENT_INVENTORY = new WeakHashMap<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    @Nullable public MenuType<?> getType() { return menuType; }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public ItemStack m_142621_() { return carried; }

    public void m_142503_(ItemStack stack) { carried = stack; }

    public ItemStack m_7648_(Player player, int index) { return ItemStack.EMPTY; }

    public abstract boolean m_6875_(Player player);

    /** True while the block at the access position is still {@code block} and the player is within 8 blocks of it. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.m_8055_(pos).m_60734_() == block
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        switch (type) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0 || slotId >= f_38839_.size() || !f_38839_.get(slotId).m_8010_(player)) return;
                Slot slot = f_38839_.get(slotId);
                ItemStack moved = m_7648_(player, slotId);
                // Repeat while something moved and the slot still holds that item (bounded for safety).
                for (int n = 0; n < 64 && !moved.isEmpty() && slot.m_7993_().getItem() == moved.getItem(); n++)
                    moved = m_7648_(player, slotId);
            }
            case THROW -> {
                if (slotId < 0 || slotId >= f_38839_.size() || !carried.isEmpty()) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_6657_() || !slot.m_8010_(player)) return;
                ItemStack taken = slot.remove(button == 0 ? 1 : slot.m_7993_().getCount());
                slot.setChanged();
                if (!taken.isEmpty()) player.m_36176_(taken, true);
            }
            case CLONE -> {
                if (slotId < 0 || slotId >= f_38839_.size() || !carried.isEmpty() || !player.m_150110_().f_35937_) return;
                ItemStack inSlot = f_38839_.get(slotId).m_7993_();
                if (inSlot.isEmpty()) return;
                ItemStack full = inSlot.copy();
                full.setCount(full.getMaxStackSize());
                carried = full;
            }
            default -> { }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    // Left (0) takes / puts / swaps whole stacks, right (1) takes half / puts one; -999 drops outside the window.
    private void pickup(int slotId, int button, Player player) {
        if (button != 0 && button != 1) return;
        boolean all = button == 0;
        if (slotId == -999) {
            if (carried.isEmpty()) return;
            ItemStack thrown = all ? carried : carried.split(1);
            if (all) carried = ItemStack.EMPTY;
            player.m_36176_(thrown, true);
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.m_5857_(carried)) {
                int n = Math.min(all ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                if (n > 0) slot.set(carried.split(n));
            }
            return;
        }
        if (!slot.m_8010_(player)) return;
        if (carried.isEmpty()) {
            carried = slot.remove(all ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
        } else if (slot.m_5857_(carried)) {
            if (ItemStack.m_150942_(inSlot, carried)) {
                int n = Math.min(all ? carried.getCount() : 1, slot.getMaxStackSize(carried) - inSlot.getCount());
                if (n > 0) {
                    inSlot.grow(n);
                    carried.m_41774_(n);
                    slot.set(inSlot);
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.set(carried);
                carried = inSlot;
            }
        } else if (ItemStack.m_150942_(inSlot, carried)) {
            int n = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
            if (n > 0) carried.grow(slot.remove(n).getCount());
        }
        slot.setChanged();
    }

    /** Closing: the server gives a carried stack back to the inventory (dropping what does not fit). */
    public void removed(Player player) {
        if (!carried.isEmpty() && !player.f_19853_.f_46443_) player.m_150109_().m_150079_(carried);
        carried = ItemStack.EMPTY;
    }

    /**
     * Server side, as the game's delta sync: sends the client player the inventory slots, and (when its open menu has
     * this id) the menu slots that changed since last sent (all of them on the first sync), and a differing carried stack.
     */
    public void m_38946_() {
        Player server = owner;
        if (server == null || server.f_19853_.f_46443_ || server.counterpart == null) return;
        Player client = server.counterpart;
        Inventory from = server.m_150109_(), to = client.m_150109_();
        SENT_INVENTORY.put(server, sync(SENT_INVENTORY.get(server), from.m_6643_(), from::m_8020_, to::m_6836_));
        AbstractContainerMenu other = client.f_36096_;
        if (other == null || other == this || other.containerId != containerId || other.f_38839_.size() != f_38839_.size()) return;
        remoteSlots = sync(remoteSlots, f_38839_.size(), i -> f_38839_.get(i).m_7993_(), (i, s) -> other.f_38839_.get(i).set(s));
        if (!same(carried, other.carried)) other.carried = carried.copy();
    }

    private static ItemStack[] sync(@Nullable ItemStack[] sent, int n, IntFunction<ItemStack> get, BiConsumer<Integer, ItemStack> send) {
        ItemStack[] out = sent != null && sent.length == n ? sent : new ItemStack[n];
        for (int i = 0; i < n; i++) {
            ItemStack s = get.apply(i);
            if (out != sent || !same(s, out[i])) {
                out[i] = s.copy();
                send.accept(i, s.copy());
            }
        }
        return out;
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : ItemStack.m_150942_(a, b) && a.getCount() == b.getCount();
    }
}
