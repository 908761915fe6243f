/*
 * Asks the server to craft a pattern from the ticker's networked stock and reports the outcome
 * back to the sender. The pattern is always nine one-count cells, and the craft count is clamped
 * to between 1 and StockCrafting.MAX_CRAFTS_PER_REQUEST both when built and when decoded. The
 * handler checks range, the ticker, the keeper and that the pattern is not empty, then calls
 * StockCrafting.craftToStorage. It then always sends a CraftResultPacket, and on success also
 * sends a fresh StockSummaryResponsePacket.
 */
package com.lorneza.network;

import com.lorneza.LorneZa;
import com.lorneza.content.stockticker.StockCrafting;
import com.lorneza.content.stockticker.StockTickerBlockEntity;
import com.lorneza.registry.ModSounds;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → server: craft the given pattern from networked stock (stock keeper present required). Results go to storage.
 */
public class CraftFromStockPacket {

	private final BlockPos pos;
	private final NonNullList<ItemStack> matrix;
	private final int crafts;

	public CraftFromStockPacket(BlockPos pos, NonNullList<ItemStack> matrix, int crafts) {
		this.pos = pos;
		this.matrix = NonNullList.m_122780_(9, ItemStack.f_41583_);
		if (matrix != null) {
			for (int i = 0; i < 9 && i < matrix.size(); i++) {
				ItemStack s = matrix.get(i);
				if (s != null && !s.m_41619_()) {
					ItemStack copy = s.m_41777_();
					copy.m_41764_(1);
					this.matrix.set(i, copy);
				}
			}
		}
		// For example, a request of 0 or any negative value becomes 1, and a request above the
		// maximum becomes the maximum.
		this.crafts = Math.max(1, Math.min(crafts, StockCrafting.MAX_CRAFTS_PER_REQUEST));
	}

	/**
	 * Must read in the same order encode writes: position, craft count, then exactly nine stacks.
	 */
	public CraftFromStockPacket(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
		this.crafts = Math.max(1, Math.min(buf.m_130242_(), StockCrafting.MAX_CRAFTS_PER_REQUEST));
		this.matrix = NonNullList.m_122780_(9, ItemStack.f_41583_);
		for (int i = 0; i < 9; i++) {
			ItemStack s = buf.m_130267_();
			if (!s.m_41619_()) {
				// Decoded stacks are forced to count 1, so each cell holds one item whatever count
				// the client wrote.
				s.m_41764_(1);
				this.matrix.set(i, s);
			}
		}
	}

	public void encode(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
		buf.m_130130_(crafts);
		for (int i = 0; i < 9; i++) {
			buf.m_130055_(matrix.get(i));
		}
	}

	public void handle(Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null || player.m_9236_() == null) return;

			if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0 * 64.0) {
				return;
			}

			BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
			if (!(blockEntity instanceof StockTickerBlockEntity ticker)) return;

			if (!ticker.isKeeperPresent()) {
				player.m_5661_(Component.m_237115_("lorneza.stock_ticker.keeper_missing"), true);
				return;
			}

			// A pattern with all cells empty is dropped with no message and no reply packet.
			boolean empty = true;
			for (ItemStack s : matrix) {
				if (!s.m_41619_()) {
					empty = false;
					break;
				}
			}
			if (empty) return;

			// done is the number of crafts actually made, which can be less than crafts; 0 means
			// none were made.
			int done = StockCrafting.craftToStorage(ticker, matrix, crafts);
			LorneZa.LOGGER.debug("Player {} craft→storage at {} crafts={} done={} recent={}",
					player.m_36316_().getName(), pos, crafts, done, ticker.recentlyCrafted.size());

			// Always send the recently crafted lines, even when nothing was crafted
			ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new CraftResultPacket(ticker.getRecentlyCraftedCopy(), done));

			// On success the sound plays at the ticker for nearby players. The summary is resent
			// so the client gets the network stock as it stands after crafting.
			if (done > 0) {
				if (ticker.m_58904_() != null) {
					ticker.m_58904_().m_5594_(null, pos, ModSounds.STOCK_TICKER_REQUEST.get(),
						SoundSource.BLOCKS, 0.55f, 1.15f);
				}
				player.m_5661_(
					Component.m_237110_("lorneza.gui.stock_ticker.craft_to_storage", done),
					true);
				ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
						new StockSummaryResponsePacket(pos, ticker.getNetworkSummary().getStacksByCount(),
								ticker.getRecentlyCraftedCopy()));
			} else {
				player.m_5661_(Component.m_237115_("lorneza.gui.stock_ticker.craft_failed"), true);
			}
		});
		ctx.get().setPacketHandled(true);
	}
}
