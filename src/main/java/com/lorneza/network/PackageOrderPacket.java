/*
 * Sends a stock order to the server, which passes it to the ticker's combined order call and
 * reports success or failure on the player's action bar. Lines are cleaned when the packet is
 * built: null, empty or non-positive entries are skipped, each count is capped at 1728, and at
 * most 27 lines are kept.
 */
package com.lorneza.network;

import com.lorneza.LorneZa;
import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.stockticker.StockTickerBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: selected stock items with counts and the target address
 * for an order sent through the stock ticker.
 */
public class PackageOrderPacket {

	/**
	 * Also caps decoding, so a larger written line count is read as 27.
	 */
	private static final int MAX_LINES = 27;

	private static final int MAX_PER_LINE = 1728;

	private final BlockPos pos;
	private final List<BigItemStack> lines;
	private final String address;

	public PackageOrderPacket(BlockPos pos, List<BigItemStack> lines, String address) {
		this.pos = pos;
		this.lines = new ArrayList<>();
		for (BigItemStack line : lines) {
			if (line == null || line.stack.m_41619_() || line.count <= 0) continue;
			this.lines.add(new BigItemStack(line.stack, Math.min(line.count, MAX_PER_LINE)));
			if (this.lines.size() >= MAX_LINES) break;
		}
		// A null address becomes the empty string, so encode always has a value to write. The
		// address is limited to 128 characters on the wire in both directions.
		this.address = address == null ? "" : address;
	}

	/**
	 * Must read in the same order encode writes: position, address, line count, then the lines.
	 */
	public PackageOrderPacket(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
		this.address = buf.m_130136_(128);
		int n = Math.min(buf.m_130242_(), MAX_LINES);
		this.lines = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			lines.add(BigItemStack.read(buf));
		}
	}

	public void encode(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
		buf.m_130072_(address == null ? "" : address, 128);
		buf.m_130130_(lines.size());
		for (BigItemStack line : lines) {
			line.write(buf);
		}
	}

	public void handle(Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null || player.m_9236_() == null) return;

			if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0 * 64.0) return;
			BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
			if (!(blockEntity instanceof StockTickerBlockEntity ticker)) return;
			// An empty line list still goes through when the ticker holds pending request outputs.
			if (lines.isEmpty() && ticker.pendingRequestOutputs.isEmpty()) return;

			// The address is stored before sending, whatever the result of the send.
			ticker.previouslyUsedAddress = address;

			boolean ok = ticker.sendCombinedOrder(lines, address);
			LorneZa.LOGGER.info(
					"Player {} send at {} combinedOk={} stockLines={} craftPendingWasShippedInCombined",
					player.m_36316_().getName(), pos, ok, lines.size());
			player.m_5661_(Component.m_237115_(ok
					? "lorneza.gui.stock_ticker.request_sent"
					: "lorneza.gui.stock_ticker.request_failed"), true);
		});
		ctx.get().setPacketHandled(true);
	}
}
