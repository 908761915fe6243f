package com.lorneza.content.stockticker;

import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.logistics.InventorySummary;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side cache of a logistics network inventory summary.
 * {@link #get()} never returns null; an unset cache reads as
 * {@link InventorySummary#EMPTY}.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientStockCache {

	/**
	 * Starts as EMPTY so get() has a value before the first set(); set() never stores null, and
	 * get() still guards the nullable field.
	 */
	@Nullable private static InventorySummary summary = InventorySummary.EMPTY;

	private ClientStockCache() {}

	public static void set(@Nullable InventorySummary s) {
		summary = s == null ? InventorySummary.EMPTY : s;
	}

	public static InventorySummary get() {
		return summary == null ? InventorySummary.EMPTY : summary;
	}

	public static int countOf(ItemStack stack) {
		// Null or empty stacks count as zero without querying the summary.
		if (stack == null || stack.m_41619_())
			return 0;
		return get().getCountOf(stack);
	}

	/** {@code true} if the summed count of all cached stacks matching
	 *  {@code ing} is at least {@code need}. A non-positive {@code need}
	 *  is always satisfied. */
	public static boolean canSupplyIngredient(Ingredient ing, int need) {
		// With no usable ingredient the answer rests on need alone: true for zero or less, false
		// otherwise.
		if (ing == null || ing.m_43947_() || need <= 0) return need <= 0;
		// Sum every cached entry the ingredient accepts.
		int have = 0;
		InventorySummary sum = get();
		// Counts add up across distinct accepted entries, e.g. entries of 3 and 2 give 5 towards
		// need.
		for (BigItemStack big : sum.getStacks()) {
			if (ing.test(big.stack))
				have += big.count;
		}
		return have >= need;
	}

	/** Pick the matching stock stack with the largest count, as a single
	 *  item. Falls back to {@link ItemStack#f_41583_}. */
	public static ItemStack pickFromStock(Ingredient ing) {
		if (ing == null || ing.m_43947_())
			return ItemStack.f_41583_;
		ItemStack best = ItemStack.f_41583_;
		int bestCount = 0;
		for (BigItemStack big : get().getStacks()) {
			// Strict > keeps the first entry on ties, and a zero-count entry is never picked.
			if (ing.test(big.stack) && big.count > bestCount) {
				// Copy before resizing so the cached summary stack keeps its count.
				best = big.stack.m_41777_();
				best.m_41764_(1);
				bestCount = big.count;
			}
		}
		return best.m_41619_() ? ItemStack.f_41583_ : best;
	}
}
