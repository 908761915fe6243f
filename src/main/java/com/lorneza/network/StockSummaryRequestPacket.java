package com.lorneza.network;

import com.lorneza.content.stockticker.StockTickerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → server: asks for the stock of the ticker's network. The reply carries the stock and the
 * recently crafted pins.
 */
public class StockSummaryRequestPacket {

	private final BlockPos pos;

	public StockSummaryRequestPacket(BlockPos pos) {
		this.pos = pos;
	}

	public StockSummaryRequestPacket(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
	}

	public void encode(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
	}

	public void handle(Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null || player.m_9236_() == null) return;

			// Same 64-block reach limit as the other ticker packets.
			if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0 * 64.0) return;
			BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
			if (!(blockEntity instanceof StockTickerBlockEntity ticker)) return;

			// The pins always go along: the client replaces its pinned list with whatever arrives.
			ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
					new StockSummaryResponsePacket(pos, ticker.getNetworkSummary().getStacksByCount(),
							ticker.getRecentlyCraftedCopy()));
		});
		ctx.get().setPacketHandled(true);
	}
}
