// Stand-in for NeoForge's payload registrar: the codec of each payload type per direction, and the
// server's handlers. Sending goes through bytes with the registered codec.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> TO_SERVER = new HashMap<>();
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> TO_CLIENT = new HashMap<>();
    private static final Map<Identifier, IPayloadHandler<?>> SERVER_HANDLERS = new HashMap<>();
    /**
     * Unlike NeoForge, every registrar writes into the same static maps, with no network version
     * attached to the payload types.
     */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), codec);
        SERVER_HANDLERS.put(type.id(), handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        TO_CLIENT.put(type.id(), codec);
        return this;
    }

    public static Set<Identifier> ids(boolean toServer) {
        return (toServer ? TO_SERVER : TO_CLIENT).keySet();
    }

    public static <T extends CustomPacketPayload> T transmit(T payload, boolean toServer) {
        @SuppressWarnings("unchecked")
        var codec = (StreamCodec<? super RegistryFriendlyByteBuf, T>) (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (codec == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to be sent that way");
        }
        return RegistryFriendlyByteBuf.transmit(codec, payload);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> IPayloadHandler<T> serverHandler(T payload) {
        return (IPayloadHandler<T>) SERVER_HANDLERS.get(payload.type().id());
    }
}
