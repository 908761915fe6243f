/*
 * Holds the stock ticker screen's crafting pattern as a nine-slot grid of one-count ghost copies,
 * which never takes real items from the player. On the server the ticker is passed in directly. On
 * the client the menu is built from a block position read off the buffer, and the ticker is looked
 * up in the local level. Callers fill the grid with addToCraftMatrix or setCraftMatrix. The
 * preview and recipe lookups pass a copied snapshot of the grid to StockCrafting, using the
 * ticker's level.
 */
package com.lorneza.content.stockticker;

import com.lorneza.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

public class StockTickerMenu extends AbstractContainerMenu {

	public final StockTickerBlockEntity blockEntity;
	private final ContainerLevelAccess access;

	/**
	 * The slot limit of 1 keeps each cell a single marker item, so a cell always means one
	 * ingredient per craft, whatever count was inserted.
	 */
	public final ItemStackHandler craftMatrix = new ItemStackHandler(9) {
		@Override
		protected void onContentsChanged(int slot) {
		}

		@Override
		public int getSlotLimit(int slot) {
			return 1;
		}
	};

	public StockTickerMenu(int id, Inventory playerInv, StockTickerBlockEntity be) {
		super(ModMenus.STOCK_TICKER.get(), id);
		this.blockEntity = be;
		this.access = ContainerLevelAccess.m_39289_(be.m_58904_(), be.m_58899_());
	}

	public StockTickerMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
		this(id, playerInv, getClientBe(playerInv, buf.m_130135_()));
	}

	/**
	 * Throws rather than returning null, so a client menu opened for a position whose block entity
	 * is missing or of another type fails during construction.
	 */
	private static StockTickerBlockEntity getClientBe(Inventory inv, BlockPos pos) {
		if (inv.f_35978_.f_19853_.m_7702_(pos) instanceof StockTickerBlockEntity be) {
			return be;
		}
		throw new IllegalStateException("Stock Ticker missing at " + pos);
	}

	public NonNullList<ItemStack> getCraftMatrixList() {
		NonNullList<ItemStack> list = NonNullList.m_122780_(9, ItemStack.f_41583_);
		for (int i = 0; i < 9; i++) {
			ItemStack s = craftMatrix.getStackInSlot(i);
			list.set(i, s.m_41619_() ? ItemStack.f_41583_ : s.m_41777_());
		}
		return list;
	}

	public void clearCraftMatrix() {
		for (int i = 0; i < 9; i++) {
			craftMatrix.setStackInSlot(i, ItemStack.f_41583_);
		}
	}

	/**
	 * Puts a one-count copy into the first empty cell in index order. Returns false for a null or
	 * empty stack, or when all nine cells are occupied.
	 */
	public boolean addToCraftMatrix(ItemStack stack) {
		if (stack == null || stack.m_41619_()) return false;
		ItemStack ghost = stack.m_41777_();
		ghost.m_41764_(1);
		for (int i = 0; i < 9; i++) {
			if (craftMatrix.getStackInSlot(i).m_41619_()) {
				craftMatrix.setStackInSlot(i, ghost);
				return true;
			}
		}
		return false;
	}

	/**
	 * Cells past the end of the list are cleared, and so are all cells when the list is null. For
	 * example, a four-item list leaves cells 4 through 8 empty.
	 */
	public void setCraftMatrix(NonNullList<ItemStack> stacks) {
		for (int i = 0; i < 9; i++) {
			ItemStack s = stacks != null && i < stacks.size() ? stacks.get(i) : ItemStack.f_41583_;
			if (s == null || s.m_41619_()) {
				craftMatrix.setStackInSlot(i, ItemStack.f_41583_);
			} else {
				ItemStack ghost = s.m_41777_();
				ghost.m_41764_(1);
				craftMatrix.setStackInSlot(i, ghost);
			}
		}
	}

	public ItemStack getCraftResultPreview() {
		Level level = blockEntity.m_58904_();
		if (level == null) return ItemStack.f_41583_;
		return StockCrafting.previewResult(level, getCraftMatrixList());
	}

	public CraftingRecipe getCraftRecipe() {
		Level level = blockEntity.m_58904_();
		if (level == null) return null;
		return StockCrafting.findRecipe(level, getCraftMatrixList());
	}

	public boolean hasCraftPattern() {
		for (int i = 0; i < 9; i++) {
			if (!craftMatrix.getStackInSlot(i).m_41619_()) return true;
		}
		return false;
	}

	/**
	 * Counts matching cells, not item totals. A pattern with iron in three cells returns 3 for any
	 * iron stack, since each cell holds one item.
	 */
	public int getCraftReservedCount(ItemStack stack) {
		if (stack == null || stack.m_41619_()) return 0;
		int n = 0;
		for (int i = 0; i < 9; i++) {
			ItemStack s = craftMatrix.getStackInSlot(i);
			if (!s.m_41619_() && ItemHandlerHelper.canItemStacksStack(s, stack)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Shift-clicking moves nothing.
	 */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		return ItemStack.f_41583_;
	}

	/**
	 * Valid only while the block at the ticker's position is still the ticker's own block type and
	 * the player passes the vanilla range check.
	 */
	@Override
	public boolean m_6875_(Player player) {
		return AbstractContainerMenu.m_38889_(access, player, blockEntity.m_58900_().m_60734_());
	}
}
