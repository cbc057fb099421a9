// Stand-in for Forge's simple channel: each message class has a direction, a codec and a consumer.
// Sending goes through bytes; consumerMainThread runs on the server thread or the client thread.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class SimpleChannel {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    private final Identifier name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();
    private boolean built;

    SimpleChannel(Identifier name) {
        this.name = name;
    }

    public <T> MessageBuilder<T> messageBuilder(Class<T> type, NetworkDirection direction) {
        if (built) {
            throw new IllegalStateException("Channel " + name + " is already built");
        }
        return new MessageBuilder<>(type, direction);
    }

    public SimpleChannel build() {
        built = true;
        CHANNELS.add(this);
        return this;
    }

    /** The message classes of every built channel. */
    public static List<Class<?>> messageTypes() {
        return CHANNELS.stream().<Class<?>>flatMap(channel -> channel.messages.keySet().stream()).toList();
    }

    /**
     * This stub opens no connection: it encodes and decodes the message in memory, then queues the
     * consumer on the server, or on the target player's client if that player has one.
     */
    public void send(Object message, PacketDistributor.PacketTarget target) {
        send(message, target, Minecraft.getInstance().serverPlayer);
    }

    @SuppressWarnings("unchecked")
    private <T> void send(T message, PacketDistributor.PacketTarget target, ServerPlayer clientPlayer) {
        Message<T> registered = (Message<T>) messages.get(message.getClass());
        if (registered == null || registered.direction != target.direction()) {
            throw new IllegalArgumentException("No " + target.direction() + " message registered for " + message.getClass());
        }
        T received = RegistryFriendlyByteBuf.transmit(registered.codec, message);
        if (target.direction() == NetworkDirection.PLAY_TO_SERVER) {
            clientPlayer.level().getServer().execute(() ->
                    registered.consumer.accept(received, new CustomPayloadEvent.Context(clientPlayer, false)));
            return;
        }
        ServerPlayer player = target.player();
        player.lastReceived = received instanceof CustomPacketPayload payload ? payload : null;
        if (player.client != null) {
            player.client.execute(() -> registered.consumer.accept(received, new CustomPayloadEvent.Context(null, true)));
        }
    }

    private record Message<T>(NetworkDirection direction, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            BiConsumer<T, CustomPayloadEvent.Context> consumer) {
    }

    public final class MessageBuilder<T> {
        private final Class<T> type;
        private final NetworkDirection direction;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> codec;
        private BiConsumer<T, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(Class<T> type, NetworkDirection direction) {
            this.type = type;
            this.direction = direction;
        }

        public MessageBuilder<T> codec(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.codec = codec;
            return this;
        }

        public MessageBuilder<T> consumerMainThread(BiConsumer<T, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            messages.put(type, new Message<>(direction, codec, consumer));
        }
    }
}
