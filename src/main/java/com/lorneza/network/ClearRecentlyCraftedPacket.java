package com.lorneza.network;

import com.lorneza.content.stockticker.StockTickerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: forget the ticker's recently crafted pins. No reply; the next stock summary
 * carries the emptied list.
 */
public class ClearRecentlyCraftedPacket {

	private final BlockPos pos;

	public ClearRecentlyCraftedPacket(BlockPos pos) {
		this.pos = pos;
	}

	public ClearRecentlyCraftedPacket(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
	}

	public void encode(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
	}

	public void handle(Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null || player.m_9236_() == null) return;

			if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0 * 64.0) return;
			BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
			if (!(blockEntity instanceof StockTickerBlockEntity ticker)) return;

			ticker.clearRecentlyCrafted();
			// Keeps the client copy of the block entity in step for other viewers.
			ticker.notifyUpdate();
		});
		ctx.get().setPacketHandled(true);
	}
}
