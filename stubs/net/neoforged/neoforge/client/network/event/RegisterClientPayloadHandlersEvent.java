// Stand-in for NeoForge's client payload handler event: the client's handler of each clientbound
// payload type.
package net.neoforged.neoforge.client.network.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterClientPayloadHandlersEvent extends Event {
    private static final Map<Identifier, IPayloadHandler<?>> HANDLERS = new HashMap<>();

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        if (!PayloadRegistrar.ids(false).contains(type.id())) {
            throw new IllegalArgumentException("Payload " + type.id() + " is not registered as clientbound");
        }
        HANDLERS.put(type.id(), handler);
    }

    /**
     * A static lookup that NeoForge's event lacks; it gives null for a type with no client
     * handler.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> IPayloadHandler<T> handler(T payload) {
        return (IPayloadHandler<T>) HANDLERS.get(payload.type().id());
    }
}
