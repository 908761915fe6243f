/*
 * Delivers the ticker's recently crafted lines and the number of crafts made to the client, which
 * passes both to an open StockTickerScreen.
 */
package com.lorneza.network;

import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.stockticker.StockTickerScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: lines just crafted into stock (for the stock GUI). */
public class CraftResultPacket {

	/**
	 * Decoding reads at most 54 lines, whatever count was written.
	 */
	private static final int MAX_LINES = 54;

	private final List<BigItemStack> lines;
	private final int craftsDone;

	public CraftResultPacket(List<BigItemStack> lines, int craftsDone) {
		// A null list is sent as zero lines.
		this.lines = lines == null ? List.of() : new ArrayList<>(lines);
		this.craftsDone = craftsDone;
	}

	public CraftResultPacket(FriendlyByteBuf buf) {
		this.craftsDone = buf.m_130242_();
		int n = Math.min(buf.m_130242_(), MAX_LINES);
		this.lines = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			lines.add(BigItemStack.read(buf));
		}
	}

	public void encode(FriendlyByteBuf buf) {
		buf.m_130130_(craftsDone);
		buf.m_130130_(lines.size());
		for (BigItemStack line : lines) {
			line.write(buf);
		}
	}

	public void handle(Supplier<NetworkEvent.Context> ctx) {
		// Runs only on the client. If the stock ticker screen is no longer open when the packet
		// arrives, the data is discarded.
		ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
			Minecraft mc = Minecraft.m_91087_();
			Screen current = mc.f_91080_;
			if (current instanceof StockTickerScreen screen) {
				screen.acceptRecentlyCrafted(lines, craftsDone);
			}
		}));
		ctx.get().setPacketHandled(true);
	}
}
