package com.lorneza.content.stockticker;

import com.lorneza.LorneZa;
import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.logistics.InventorySummary;
import com.lorneza.content.logistics.LogisticsNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Utility for the StockTicker 3x3 crafting grid.
 *
 * <p>Wraps a 9-slot item list in a dummy {@link CraftingContainer} so it
 * can be matched against vanilla crafting recipes. Supply is counted
 * against the network's {@link InventorySummary}, and all item movement
 * goes through {@link LogisticsNetwork} under the frequency's network
 * lock.</p>
 *
 * <h3>Direct-to-storage output</h3>
 * <p>The recipe output goes directly into the network bound to
 * {@link StockTickerBlockEntity#getNetworkId() the ticker's frequency}.
 * Anything that doesn't fit is dropped at the ticker. A single request
 * performs at most {@link #MAX_CRAFTS_PER_REQUEST} crafts.</p>
 */
public final class StockCrafting {

	/**
	 * Both maxCraftsPossible and craftToStorage clamp their requested count to this bound.
	 */
	public static final int MAX_CRAFTS_PER_REQUEST = 64;

	private StockCrafting() {}

	// ---------------- Recipe assembly ---------------------------------

	/** Find the vanilla crafting recipe matching the 3x3 input ignoring
	 *  quantity. Returns null for an empty / unmatchable grid. */
	@Nullable
	public static CraftingRecipe findRecipe(Level level, NonNullList<ItemStack> matrix) {
		// Fewer than 9 slots cannot fill the 3x3 grid, so no lookup is made.
		if (level == null || matrix == null || matrix.size() < 9) return null;
		CraftingContainer grid = matrixToContainer(matrix);
		Optional<CraftingRecipe> opt = level.m_7465_()
			.m_44015_(RecipeType.f_44107_, grid, level);
		return opt.orElse(null);
	}

	/** Preview result of the current matrix; empty stack if no match. */
	public static ItemStack previewResult(Level level, NonNullList<ItemStack> matrix) {
		CraftingRecipe recipe = findRecipe(level, matrix);
		if (recipe == null || level == null) return ItemStack.f_41583_;
		return recipe.m_5874_(matrixToContainer(matrix));
	}

	// ---------------- Supply query ------------------------------------

	/**
	 * Max crafts possible given the current network summary and the
	 * matrix, capped at {@code maxCrafts} and
	 * {@link #MAX_CRAFTS_PER_REQUEST}. Stackable matrix stacks are merged
	 * and the network's count of each is divided by how many slots it
	 * fills. {@link #craftToStorage} calls it with a limit of 1 to check
	 * supply before every craft.
	 */
	public static int maxCraftsPossible(InventorySummary summary, NonNullList<ItemStack> matrix, int maxCrafts) {
		if (summary == null || summary.isEmpty() || matrix == null) return 0;
		// A negative maxCrafts clamps to 0; e.g. maxCrafts 100 gives a limit of 64.
		int limit = Math.min(MAX_CRAFTS_PER_REQUEST, Math.max(0, maxCrafts));
		if (limit <= 0) return 0;

		// Count each ingredient-per-slot consumed in a single craft op.
		// Merge equivalent ingredient stacks so (A, A) needs 2.
		List<ItemStack> keys = new ArrayList<>();
		List<Integer> perCraft = new ArrayList<>();
		for (int i = 0; i < 9 && i < matrix.size(); i++) {
			ItemStack s = matrix.get(i);
			if (s == null || s.m_41619_()) continue;
			boolean merged = false;
			for (int k = 0; k < keys.size(); k++) {
				// Stacks that canItemStacksStack accepts share one key; differently tagged stacks
				// stay separate entries.
				if (ItemHandlerHelper.canItemStacksStack(keys.get(k), s)) {
					perCraft.set(k, perCraft.get(k) + 1);
					merged = true;
					break;
				}
			}
			if (!merged) {
				// Key is a copy, so resizing it leaves the caller's matrix untouched.
				ItemStack key = s.m_41777_();
				key.m_41764_(1);
				keys.add(key);
				perCraft.add(1);
			}
		}
		if (keys.isEmpty()) return 0;

		int possible = limit;
		// Example: one item in all 9 slots needs 9 per craft; with 40 in the network that allows
		// 40 / 9 = 4 crafts.
		for (int k = 0; k < keys.size(); k++) {
			int have = summary.getCountOf(keys.get(k));
			int needPer = perCraft.get(k);
			// Integer division rounds down, so an incomplete set never counts as a craft.
			if (needPer > 0)
				possible = Math.min(possible, have / needPer);
		}
		return Math.max(0, possible);
	}

	// ---------------- Craft execution ---------------------------------

	/**
	 * Perform up to {@code crafts} crafts (at most
	 * {@link #MAX_CRAFTS_PER_REQUEST}) of {@code matrix}, with the output
	 * inserted directly into the network bound to the given ticker's
	 * frequency. Server-side only. Returns the number of crafts that
	 * completed.
	 *
	 * <p><b>Side-effects (per craft):</b>
	 * <ol>
	 *   <li>Extracts one unit for each ingredient slot via
	 *       {@link LogisticsNetwork#extractItem}; if any slot can't be
	 *       supplied, what was already extracted is refunded.</li>
	 *   <li>Re-inserts the recipe's non-empty container remainders
	 *       (e.g. empty buckets) into the network.</li>
	 *   <li>Inserts the crafted output via
	 *       {@link LogisticsNetwork#insertItem} and records it in the
	 *       ticker's recently-crafted list.</li>
	 * </ol>
	 * The loop runs inside {@link LogisticsNetwork#withNetworkLock} for
	 * the target freq and stops as soon as the network can't supply
	 * another craft.</p>
	 */
	public static int craftToStorage(StockTickerBlockEntity ticker, NonNullList<ItemStack> matrix, int crafts) {
		// Runs only on the server; a ticker with no level does nothing.
		if (ticker == null || ticker.m_58904_() == null || ticker.m_58904_().f_46443_) return 0;
		Level level = ticker.m_58904_();
		UUID freq = ticker.getNetworkId();
		if (freq == null) return 0;

		CraftingRecipe recipe = findRecipe(level, matrix);
		if (recipe == null) return 0;

		CraftingContainer grid = matrixToContainer(matrix);
		// The output is assembled once from the starting matrix and copied for every craft.
		ItemStack oneResult = recipe.m_5874_(grid);
		if (oneResult.m_41619_()) return 0;

		// Array holder lets the lambda increment the count.
		final int[] done = {0};

		LogisticsNetwork.withNetworkLock(freq, () -> {
			// crafts clamps to 0..MAX_CRAFTS_PER_REQUEST; zero or negative runs no iterations.
			for (int c = 0; c < Math.min(MAX_CRAFTS_PER_REQUEST, Math.max(0, crafts)); c++) {
				// Re-check supply under the lock before each craft.
				InventorySummary summary = LogisticsNetwork.getSummaryOfNetwork(freq);
				if (maxCraftsPossible(summary, matrix, 1) <= 0) break;

				// Phase 1: extract one of each ingredient.
				List<ItemStack> extracted = new ArrayList<>();
				boolean failed = false;
				for (int i = 0; i < 9; i++) {
					ItemStack need = matrix.get(i);
					if (need == null || need.m_41619_()) continue;
					// Each slot extracts on its own, so an item used in several slots is taken
					// once per slot.
					ItemStack got = LogisticsNetwork.extractItem(freq, need, 1);
					// On a short slot, everything taken earlier in this craft goes back before
					// stopping; earlier completed crafts are kept.
					if (got.m_41619_() || got.m_41613_() < 1) {
						failed = true;
						for (ItemStack e : extracted)
							refund(freq, e, level, ticker);
						break;
					}
					// Refund anything beyond the single unit needed.
					if (got.m_41613_() > 1) {
						ItemStack extra = got.m_41777_();
						extra.m_41764_(got.m_41613_() - 1);
						got.m_41764_(1);
						refund(freq, extra, level, ticker);
					}
					extracted.add(got);
				}
				// A failed extraction ends all remaining crafts, not just this one.
				if (failed) break;

				// Phase 2: re-insert the recipe's container leftovers
				// (e.g. empty buckets).
				NonNullList<ItemStack> remainders = recipe.m_7457_(grid);
				for (ItemStack rem : remainders) {
					if (rem == null || rem.m_41619_()) continue;
					refund(freq, rem.m_41777_(), level, ticker);
				}

				// Phase 3: insert the output. Anything that doesn't
				// fit in storage drops at the ticker's position.
				insertAndTrack(freq, oneResult.m_41777_(), level, ticker);
				// Counted after the output is handled; level is non-null here, so overflow drops
				// at the ticker rather than being logged.
				done[0]++;
			}
		});
		return done[0];
	}

	/** @deprecated use {@link #craftToStorage}. */
	@Deprecated
	public static int craftToRequestBuffer(StockTickerBlockEntity ticker, NonNullList<ItemStack> matrix, int crafts) {
		return craftToStorage(ticker, matrix, crafts);
	}

	// ---------------- Internal helpers --------------------------------

	/** Insert {@code stack} into the network and record it in the ticker's
	 *  recently-crafted list. Anything that fails to insert is dropped
	 *  at the ticker's position. */
	private static void insertAndTrack(UUID freq, ItemStack stack, Level level, StockTickerBlockEntity ticker) {
		if (stack == null || stack.m_41619_()) return;
		// Works on a copy so the caller's stack keeps its count.
		ItemStack toInsert = stack.m_41777_();
		int expected = toInsert.m_41613_();
		// Record the stack as recently crafted before inserting it.
		ticker.addRecentlyCrafted(toInsert.m_41777_());
		ItemStack left = LogisticsNetwork.insertItem(freq, toInsert);
		int leftover = left.m_41619_() ? 0 : left.m_41613_();
		if (leftover > 0) {
			if (level != null) {
				// Drops at the centre of the ticker's block, +.5 on each axis.
				Containers.m_18992_(level,
					ticker.m_58899_().m_123341_() + .5,
					ticker.m_58899_().m_123342_() + .5,
					ticker.m_58899_().m_123343_() + .5,
					left.m_41777_());
			} else {
				LorneZa.LOGGER.error("Craft insert leftover {} x{} with no level — would void",
					stack.m_41786_().getString(), leftover);
			}
		}
		// Guard only logs; it never changes what was inserted or dropped.
		if (expected - leftover < 0)
			LorneZa.LOGGER.error("Craft insert accounting impossible expected={} leftover={}",
				expected, leftover);
	}

	private static void refund(UUID freq, ItemStack stack, Level level, StockTickerBlockEntity ticker) {
		if (stack == null || stack.m_41619_()) return;
		// Inserts a copy; only what the network hands back is dropped.
		ItemStack left = LogisticsNetwork.insertItem(freq, stack.m_41777_());
		if (!left.m_41619_()) {
			if (level != null) {
				Containers.m_18992_(level,
					ticker.m_58899_().m_123341_() + .5,
					ticker.m_58899_().m_123342_() + .5,
					ticker.m_58899_().m_123343_() + .5,
					left.m_41777_());
			} else {
				LorneZa.LOGGER.error("Craft refund leftover {} x{} with no level — would void",
					stack.m_41786_().getString(), left.m_41613_());
			}
		}
	}

	/**
	 * Wrap a 9-slot NonNullList as a {@link CraftingContainer} owned by a
	 * dummy menu. Missing or empty slots become empty stacks; the rest
	 * are copied.
	 */
	public static CraftingContainer matrixToContainer(NonNullList<ItemStack> matrix) {
		// CraftingContainer needs an owning menu; DummyMenu has no slots and accepts any player.
		CraftingContainer grid = new CraftingContainer(new DummyMenu(), 3, 3);
		for (int i = 0; i < 9; i++) {
			ItemStack s = i < matrix.size() ? matrix.get(i) : ItemStack.f_41583_;
			// Slots hold copies, so recipe matching and assembly cannot alter the caller's matrix.
			grid.m_6836_(i, s == null || s.m_41619_() ? ItemStack.f_41583_ : s.m_41777_());
		}
		return grid;
	}

	/** Blank 3x3 matrix helper. */
	public static NonNullList<ItemStack> emptyMatrix() {
		return NonNullList.m_122780_(9, ItemStack.f_41583_);
	}

	/**
	 * Aggregate a list of item stacks into a list of {@link BigItemStack},
	 * summing the counts of stacks that can stack with each other.
	 */
	public static List<BigItemStack> mergeToBig(List<ItemStack> stacks) {
		List<BigItemStack> out = new ArrayList<>();
		for (ItemStack s : stacks) {
			if (s == null || s.m_41619_()) continue;
			boolean merged = false;
			for (BigItemStack b : out) {
				if (ItemHandlerHelper.canItemStacksStack(b.stack, s)) {
					b.count += s.m_41613_();
					merged = true;
					break;
				}
			}
			// The first stack of each kind is copied as the entry; later matches only add their
			// count.
			if (!merged) out.add(new BigItemStack(s.m_41777_(), s.m_41613_()));
		}
		return out;
	}

	/** Trivial AbstractContainerMenu used only as the CraftingContainer's
	 *  owning menu. */
	private static final class DummyMenu extends AbstractContainerMenu {
		/**
		 * Used only to own the crafting grid, so no menu type or id is needed.
		 */
		DummyMenu() { super(null, 0); }
		@Override public ItemStack m_7648_(Player player, int index) {
			return ItemStack.f_41583_;
		}
		@Override public boolean m_6875_(Player player) { return true; }
	}
}
