package com.lorneza.content.logistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Item totals of one or more inventories. Entries that stack with each other (same item and tag)
 * are merged into one BigItemStack, so counts may exceed a stack size.
 */
public class InventorySummary {

    /** Shared empty summary; adding to it does nothing. */
    public static final InventorySummary EMPTY = new InventorySummary(true);

    /** Number of links whose summaries were merged into this one (see LogisticsNetwork). */
    public int contributingLinks;

    /** Entries grouped by item; each list holds entries of that item with different tags. */
    private final Map<Item, List<BigItemStack>> items = new LinkedHashMap<>();
    private final boolean frozen;

    public InventorySummary() {
        this(false);
    }

    private InventorySummary(boolean frozen) {
        this.frozen = frozen;
    }

    /** Reads every non-empty slot of the handler; nothing is extracted. */
    public static InventorySummary ofHandler(IItemHandler inv) {
        InventorySummary summary = new InventorySummary();
        if (inv == null)
            return summary;
        for (int slot = 0; slot < inv.getSlots(); slot++) {
            ItemStack stack = inv.getStackInSlot(slot);
            if (!stack.m_41619_())
                summary.add(new BigItemStack(stack, stack.m_41613_()));
        }
        return summary;
    }

    public void add(InventorySummary other) {
        if (other == null || other == this)
            return;
        for (BigItemStack entry : other.getStacks())
            add(entry);
    }

    /** Merges a copy of the entry: a stackable entry grows by its count, otherwise a new entry is kept. */
    public void add(BigItemStack entry) {
        if (frozen || entry == null || entry.stack.m_41619_() || entry.count <= 0)
            return;
        List<BigItemStack> list = items.computeIfAbsent(entry.stack.m_41720_(), k -> new ArrayList<>());
        for (BigItemStack existing : list) {
            if (ItemHandlerHelper.canItemStacksStack(existing.stack, entry.stack)) {
                existing.count += entry.count;
                return;
            }
        }
        list.add(new BigItemStack(entry.stack, entry.count));
    }

    /** Total of all entries that stack with the given stack; its own count is ignored. */
    public int getCountOf(ItemStack stack) {
        if (stack == null || stack.m_41619_())
            return 0;
        List<BigItemStack> list = items.get(stack.m_41720_());
        if (list == null)
            return 0;
        int total = 0;
        for (BigItemStack entry : list)
            if (ItemHandlerHelper.canItemStacksStack(entry.stack, stack))
                total += entry.count;
        return total;
    }

    public List<BigItemStack> getStacks() {
        List<BigItemStack> all = new ArrayList<>();
        for (List<BigItemStack> list : items.values())
            all.addAll(list);
        return all;
    }

    /** All entries, largest count first, then by name. */
    public List<BigItemStack> getStacksByCount() {
        List<BigItemStack> all = getStacks();
        all.sort(BigItemStack.comparator());
        return all;
    }

    public boolean isEmpty() {
        for (List<BigItemStack> list : items.values())
            for (BigItemStack entry : list)
                if (entry.count > 0)
                    return false;
        return true;
    }
}
