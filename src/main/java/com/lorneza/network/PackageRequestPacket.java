package com.lorneza.network;

import com.lorneza.LorneZa;
import com.lorneza.content.stockticker.StockTickerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server. Asks the Stock Ticker at {@code pos} to dispatch {@code amount}
 * copies of {@code stack}'s item via {@link StockTickerBlockEntity#requestItem}.
 *
 * <p>The chosen {@link ItemStack} is sent with count = 1; the amount is clamped to
 * the range 1..1728 on both ends.
 */
public class PackageRequestPacket {
    private final BlockPos pos;
    private final ItemStack stack;
    private final int amount;

    /**
     * Client-side constructor. The stack goes out as a single item, and the amount is clamped so
     * that 0 or -3 becomes 1 and 5000 becomes 1728.
     */
    public PackageRequestPacket(BlockPos pos, ItemStack stack, int amount) {
        this.pos = pos;
        this.stack = stack.m_41777_();
        this.stack.m_41764_(1);
        this.amount = Math.max(1, Math.min(amount, 1728));
    }

    /**
     * Reads fields in the order encode writes them: pos, stack, amount. The clamp is applied again
     * here, so a client that skips the constructor and sends 100000 still gets 1728.
     */
    public PackageRequestPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.stack = buf.m_130267_();
        this.amount = Math.max(1, Math.min(buf.m_130242_(), 1728));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.m_130055_(stack);
        buf.m_130130_(amount);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Runs the request later on the main thread. Everything inside the lambda happens after
        // handle returns.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender or level there is nothing to act on, and the request is dropped
            // without feedback.
            if (player == null || player.m_9236_() == null)
                return;

            // Guard against the player being too far away from the block, which would otherwise
            // let them queue requests remotely. Then re-look up the BE server-side — never trust
            // the client to provide an object reference.
            // The +0.5 offsets measure to the block's centre, not its corner. Beyond 4096.0 the
            // request is dropped without feedback.
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 4096.0)
                return;
            if (!(player.m_9236_().m_7702_(pos) instanceof StockTickerBlockEntity ticker))
                return;
            // An empty stack is rejected only after the block and distance checks, and also
            // without feedback.
            if (stack.m_41619_())
                return;

            // The result only decides which action-bar message the player sees.
            boolean ok = ticker.requestItem(stack, amount);
            LorneZa.LOGGER.debug("Player {} requested {} x{} at {} -> {}",
                player.m_36316_().getName(),
                stack.m_41786_().getString(), amount, pos, ok);

            // Feedback as vanilla action-bar text.
            player.m_5661_(
                Component.m_237115_(
                    ok ? "lorneza.gui.stock_ticker.request_sent"
                       : "lorneza.gui.stock_ticker.request_failed"),
                true);
        });
        // Marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
