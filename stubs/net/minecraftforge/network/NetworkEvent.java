// Stand-in for Forge 43's NetworkEvent (host): the per-message Context handed to handlers.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        // The sending server player for client-to-server messages, null on the client.
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        // The work runs on the receiving side's main thread at its next tick: the server's or the client's.
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            (direction == NetworkDirection.PLAY_TO_SERVER ? sender.m_9236_().tasks : Minecraft.m_91087_().tasks).add(() -> {
                task.run();
                done.complete(null);
            });
            return done;
        }

        // Every message is handled when it arrives, so nothing waits on this flag.
        public void setPacketHandled(boolean handled) {
        }
    }
}
