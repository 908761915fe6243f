package com.lorneza.network;

import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.stockticker.StockTickerScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client. Carries a snapshot of stock stacks together with the recently
 * crafted stacks.
 *
 * <p>The client applies it to the open Stock Ticker screen if it's still bound to a
 * Stock Ticker block entity at the given position. Otherwise the packet is dropped —
 * e.g. the player closed the menu while the response was in flight.
 */
public class StockSummaryResponsePacket {
    private final BlockPos pos;
    private final List<BigItemStack> stacks;
    /** Recently crafted stacks; at most 54 are read on the receiving side. */
    private final List<BigItemStack> recentlyCrafted;

    /**
     * Sends no recently crafted stacks, so the client receives an empty list.
     */
    public StockSummaryResponsePacket(BlockPos pos, List<BigItemStack> stacks) {
        this(pos, stacks, List.of());
    }

    public StockSummaryResponsePacket(BlockPos pos, List<BigItemStack> stacks,
                                       List<BigItemStack> recentlyCrafted) {
        this.pos = pos;
        // Null lists become empty lists, so encode always writes a count, 0 for null.
        this.stacks = stacks == null ? List.of() : stacks;
        this.recentlyCrafted = recentlyCrafted == null ? List.of() : recentlyCrafted;
    }

    /**
     * Fields must be read in the order encode writes them: pos, stock count, stock entries, recent
     * count, recent entries.
     */
    public StockSummaryResponsePacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        int n = buf.m_130242_();
        this.stacks = new ArrayList<>(n);
        for (int i = 0; i < n; i++)
            stacks.add(BigItemStack.read(buf));
        int rn = buf.m_130242_();
        // Defensive cap on the receiving side: never parse more than 54 entries,
        // whatever length the sender announces.
        rn = Math.min(rn, 54);
        this.recentlyCrafted = new ArrayList<>(rn);
        for (int i = 0; i < rn; i++)
            recentlyCrafted.add(BigItemStack.read(buf));
    }

    /**
     * Writes the full size of both lists; only the reading side applies the 54 cap.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130130_(stacks.size());
        for (BigItemStack s : stacks) s.write(buf);
        buf.m_130130_(recentlyCrafted.size());
        for (BigItemStack s : recentlyCrafted) s.write(buf);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The lambda runs only on the client dist, so Minecraft and screen classes are never
        // touched on a dedicated server.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                Minecraft mc = Minecraft.m_91087_();
                Screen currentScreen = mc.f_91080_;
                // Matching the position keeps a late response for a different ticker off the
                // screen that is open now.
                if (currentScreen instanceof StockTickerScreen screen
                    && screen.m_6262_().blockEntity.m_58899_().equals(pos)) {
                    screen.acceptStock(stacks, recentlyCrafted);
                }
            })
        );
        // Marked handled at once; the screen update happens later in the queued work.
        ctx.get().setPacketHandled(true);
    }
}
