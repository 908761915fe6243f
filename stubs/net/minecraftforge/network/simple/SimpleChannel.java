// Stand-in for Forge 43's SimpleChannel (host): loopback channel; every message is encoded to bytes, decoded and handled on the other side as it is sent; the work its handler enqueues runs at that side's next tick.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(Class<M> type, int id, NetworkDirection direction, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, FriendlyByteBuf> encoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    // Host: every message sent, in order.
    public final List<Object> sentLog = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    // Host: the registered message types, by discriminator.
    public List<Class<?>> messageTypes() {
        return byId.keySet().stream().sorted().<Class<?>>map(id -> byId.get(id).type()).toList();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <MSG> void sendToServer(MSG msg) {
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (client == null || !(client.counterpart instanceof ServerPlayer sender))
            throw new IllegalStateException("Not connected: no client player joined to a server");
        deliver(msg, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    // Reaches a target only if it is the player of this (the only) client.
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG msg) {
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        for (ServerPlayer sp : target.players()) {
            boolean connected = client != null && sp != null && sp.counterpart == client;
            deliverTo(msg, connected);
        }
    }

    /**
     * A target other than this client's player still has the message encoded and decoded, so codec
     * errors surface, but no handler runs; Forge would send it over that player's connection.
     */
    private <MSG> void deliverTo(MSG msg, boolean connected) {
        if (connected) deliver(msg, NetworkDirection.PLAY_TO_CLIENT, null);
        else decode(encode(msg, NetworkDirection.PLAY_TO_CLIENT));
    }

    private void deliver(Object msg, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buf = encode(msg, direction);
        handle(decode(buf), new NetworkEvent.Context(direction, sender));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg, NetworkDirection direction) {
        Message<M> m = (Message<M>) byType.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on " + name);
        if (m.direction() != null && m.direction() != direction)
            throw new IllegalStateException(msg.getClass().getSimpleName() + " is " + m.direction() + ", cannot be sent " + direction);
        sentLog.add(msg);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The discriminator goes out as a var-int; Forge's codec writes it as a single byte.
        buf.m_130130_(m.id());
        m.encoder().accept(msg, buf);
        return buf;
    }

    private Object decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        Message<?> m = byId.get(id);
        if (m == null) throw new IllegalStateException("Unknown discriminator " + id + " on " + name);
        return m.decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(M msg, NetworkEvent.Context ctx) {
        Message<M> m = (Message<M>) byType.get(msg.getClass());
        if (m.handler() == null) throw new IllegalStateException("No handler for " + msg.getClass().getName());
        // The handler runs at once on the sending thread; Forge's consumerMainThread wraps it so
        // it runs through enqueueWork on the main thread and marks the packet handled.
        m.handler().accept(msg, () -> ctx);
    }

    public static class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        private final Class<MSG> type;
        private final int id;
        private final NetworkDirection direction;
        private Function<FriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, FriendlyByteBuf> encoder;
        private BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<MSG> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            // Forge treats the encoder and decoder as optional; this stub refuses a message
            // without both.
            if (encoder == null || decoder == null) throw new IllegalStateException("Message " + type.getName() + " needs an encoder and a decoder");
            if (channel.byId.containsKey(id)) throw new IllegalStateException("Discriminator " + id + " already used on " + channel.name);
            Message<MSG> m = new Message<>(type, id, direction, decoder, encoder, handler);
            channel.byId.put(id, m);
            channel.byType.put(type, m);
        }
    }
}
