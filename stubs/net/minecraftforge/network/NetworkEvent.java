// Stand-in for Forge 43's NetworkEvent (host): the per-message Context handed to handlers.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        @Nullable
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        // The sending server player for client-to-server messages, null on the client.
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        // Handlers already run on the main thread, so work runs inline.
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }

        // Handlers always run inline here, so nothing waits on this flag.
        public void setPacketHandled(boolean handled) {
        }
    }
}
