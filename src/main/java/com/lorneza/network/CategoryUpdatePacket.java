/*
 * Carries the stock ticker's category list from client to server and applies it there, keeping
 * filter items physically accounted for. Each category is sent as a one-count stack, and at most
 * sixteen are sent. The server handler first checks range and that the block is a ticker. It then
 * matches each incoming filter against the ticker's previous categories, takes unmatched filters
 * from the player and returns filters that left the list. Finally it replaces the ticker's
 * categories and marks the ticker changed.
 */
package com.lorneza.network;

import com.lorneza.content.stockticker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class CategoryUpdatePacket {

	/**
	 * Applied both when building and when decoding, so a decoded list never has more than sixteen
	 * entries.
	 */
	private static final int MAX_CATEGORIES = 16;

	private final BlockPos pos;
	private final List<ItemStack> categories;

	public CategoryUpdatePacket(BlockPos pos, List<ItemStack> categories) {
		this.pos = pos;
		this.categories = new ArrayList<>();
		for (ItemStack s : categories) {
			if (s == null || s.m_41619_()) continue;
			ItemStack copy = s.m_41777_();
			copy.m_41764_(1);
			this.categories.add(copy);
			if (this.categories.size() >= MAX_CATEGORIES) break;
		}
	}

	public CategoryUpdatePacket(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
		int n = Math.min(buf.m_130242_(), MAX_CATEGORIES);
		this.categories = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			categories.add(buf.m_130267_());
		}
	}

	public void encode(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
		buf.m_130130_(categories.size());
		for (ItemStack s : categories) {
			buf.m_130055_(s);
		}
	}

	public void handle(Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null || player.m_9236_() == null) return;

			// Ignores players more than 64 blocks from the block centre, compared as a squared
			// distance against 4096.
			if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0 * 64.0) return;
			BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
			if (!(blockEntity instanceof StockTickerBlockEntity ticker)) return;

			// Filter items already among the categories are kept; new ones are taken from the player.
			List<ItemStack> previous = new ArrayList<>(ticker.categories);
			List<ItemStack> accepted = new ArrayList<>(categories.size());
			// Each previous entry can match only one incoming filter, because it is removed once
			// used. For example, old [A, B] and new [A, A, C] keeps the first A, takes a second A
			// and C from the player, and returns B.
			for (ItemStack n : categories) {
				if (n.m_41720_() instanceof FilterItem) {
					n.m_41764_(1);
					int match = -1;
					for (int i = 0; i < previous.size(); i++) {
						ItemStack old = previous.get(i);
						if (!old.m_41619_() && sameFilter(n, old)) {
							match = i;
							break;
						}
					}
					if (match >= 0) {
						previous.remove(match);
					} else if (!takeFromPlayer(player, n)) {
						// A new filter the player does not own is left out of the list, while the
						// rest of the update still applies.
						continue;
					}
				}
				// Stacks that are not filter items are accepted as they are, and nothing is taken
				// from the player for them.
				accepted.add(n);
			}

			// Give back filter items that are no longer among the categories.
			for (ItemStack old : previous) {
				if (!old.m_41619_() && old.m_41720_() instanceof FilterItem) {
					player.m_150109_().m_150079_(old.m_41777_());
				}
			}

			// Clears and refills the existing list rather than replacing the list object, so
			// anything holding ticker.categories sees the new entries.
			ticker.categories.clear();
			ticker.categories.addAll(accepted);
			ticker.m_6596_();
			ticker.notifyUpdate();
		});
		ctx.get().setPacketHandled(true);
	}

	/**
	 * Checks the stack held on the cursor in the open menu first, then the inventory slots in
	 * index order. Removes one matching filter from the first hit.
	 */
	private static boolean takeFromPlayer(ServerPlayer player, ItemStack wanted) {
		ItemStack carried = player.f_36096_.m_142621_();
		if (!carried.m_41619_() && sameFilter(carried, wanted)) {
			carried.m_41774_(1);
			return true;
		}
		Inventory inv = player.m_150109_();
		for (int i = 0; i < inv.m_6643_(); i++) {
			ItemStack s = inv.m_8020_(i);
			if (!s.m_41619_() && sameFilter(s, wanted)) {
				s.m_41774_(1);
				inv.m_6596_();
				return true;
			}
		}
		return false;
	}

	/** Filters match as isSameItemSameTags does, but the name the categories screen gives them is ignored. */
	private static boolean sameFilter(ItemStack a, ItemStack b) {
		// Works on copies so that clearing the names does not rename the player's or the ticker's
		// real stacks.
		ItemStack x = a.m_41777_();
		ItemStack y = b.m_41777_();
		x.m_41787_();
		y.m_41787_();
		return ItemStack.m_150942_(x, y);
	}
}
