package com.lorneza.content.stockticker;

import com.lorneza.registry.ModMenus;
import com.simibubi.create.content.logistics.filter.FilterItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Server side of the Stock Keeper Categories menu: a single filter proxy slot at (16,24) in the card's edit area,
 * plus the standard player inventory at (18,106)/(18,164). Categories are sent to the server by the screen via
 * {@link com.lorneza.network.CategoryUpdatePacket}.
 */
public class StockTickerCategoryMenu extends AbstractContainerMenu {

    public final StockTickerBlockEntity blockEntity;
    public final ItemStackHandler proxyInventory = new ItemStackHandler(1);
    private final ContainerLevelAccess access;

    /** True only while the screen is editing a card — gates whether the real inventory slots are interactive. */
    public boolean slotsActive = false;

    public StockTickerCategoryMenu(int id, Inventory playerInv, StockTickerBlockEntity be) {
        super(ModMenus.STOCK_TICKER_CATEGORY.get(), id);
        this.blockEntity = be;
        // The access is bound to the block entity's level and position; m_6875_ checks the player
        // against it and against the block currently at that position.
        this.access = ContainerLevelAccess.m_39289_(be.m_58904_(), be.m_58899_());

        // The single filter proxy slot for the card edit area. Not a player inventory slot; it just renders the
        // item being edited as a ghost.
        m_38897_(new SlotItemHandler(proxyInventory, 0, 16, 24) {
            @Override public boolean m_5857_(ItemStack stack) {
                // Empty is accepted so the ghost can be cleared. Otherwise only a FilterItem is
                // allowed.
                return stack.m_41619_() || stack.m_41720_() instanceof FilterItem;
            }
            @Override public int m_6641_() { return 1; }
            @Override public boolean m_6659_() { return slotsActive; }
            @Override public boolean m_8010_(Player player) { return slotsActive; }
        });

        // Player inventory rows at y = 106.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Menu slots 1..27 map to inventory indices 9..35. For example, row 2, column 8
                // gives 8 + 18 + 9 = 35. The hotbar loop then adds menu slots 28..36 for indices
                // 0..8.
                final int index = col + row * 9 + 9;
                m_38897_(new Slot(playerInv, index, 18 + col * 18, 106 + row * 18) {
                    @Override public boolean m_6659_() { return slotsActive; }
                });
            }
        }

        // Hotbar at y = 164.
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInv, col, 18 + col * 18, 164) {
                @Override public boolean m_6659_() { return slotsActive; }
            });
        }
    }

    public StockTickerCategoryMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, getBe(playerInv, buf.m_130135_()));
    }

    private static StockTickerBlockEntity getBe(Inventory inv, BlockPos pos) {
        // Throwing here means the menu never holds a null block entity.
        if (inv.f_35978_.f_19853_.m_7702_(pos) instanceof StockTickerBlockEntity be) return be;
        throw new IllegalStateException("Stock ticker missing at " + pos);
    }

    // Ghost filter slot: clicking copies a single carried filter item into the proxy instead of moving it; an empty
    // cursor clears it.
    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId == 0) {
            // Ignoring THROW means the ghost can never be dropped from the slot.
            if (clickType == ClickType.THROW) return;

            ItemStack carried = m_142621_();
            // With an empty cursor and f_35937_ set, the cursor gets a copy of the ghost raised to
            // its max stack size. The proxy itself is left unchanged.
            if (clickType == ClickType.CLONE && player.m_150110_().f_35937_ && carried.m_41619_()) {
                ItemStack ghost = proxyInventory.getStackInSlot(0);
                if (!ghost.m_41619_()) {
                    ItemStack full = ghost.m_41777_();
                    full.m_41764_(full.m_41741_());
                    m_142503_(full);
                }
                return;
            }

            // A carried item that is not a filter leaves the ghost as it was.
            if (carried.m_41619_()) {
                proxyInventory.setStackInSlot(0, ItemStack.f_41583_);
            } else if (carried.m_41720_() instanceof FilterItem) {
                ItemStack ghost = carried.m_41777_();
                // Only the copy is cut to 1, so the carried stack keeps its count.
                ghost.m_41764_(1);
                proxyInventory.setStackInSlot(0, ghost);
            }
            return;
        }
        super.m_150399_(slotId, button, clickType, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-clicking never moves items: the proxy slot is cleared, and a filter item from the inventory is copied
        // into it as a ghost.
        if (index <= 0) {
            proxyInventory.setStackInSlot(0, ItemStack.f_41583_);
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        if (stack.m_41720_() instanceof FilterItem) {
            ItemStack ghost = stack.m_41777_();
            ghost.m_41764_(1);
            proxyInventory.setStackInSlot(0, ghost);
        }
        // Every branch returns empty, so no stack ever leaves a slot.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, blockEntity.m_58900_().m_60734_());
    }

    /**
     * Menu factory that carries the block entity by reference.
     */
    public static class Provider implements MenuProvider {
        /**
         * The block entity is held directly, so the constructor that reads a BlockPos from the
         * buffer is not used here.
         */
        private final StockTickerBlockEntity be;

        public Provider(StockTickerBlockEntity be) {
            this.be = be;
        }

        @Override
        public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
            return new StockTickerCategoryMenu(id, inv, be);
        }

        @Override
        public Component m_5446_() {
            return Component.m_237115_("lorneza.gui.stock_keeper.categories");
        }
    }
}
