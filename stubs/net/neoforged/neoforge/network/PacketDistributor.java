// Stand-in for NeoForge's server-side sending: through bytes, to the player's client handler.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /**
     * Takes one payload only, unlike NeoForge's sendToPlayer, which also accepts more as varargs.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = PayloadRegistrar.transmit(payload, false);
        player.lastReceived = received;
        var handler = RegisterClientPayloadHandlersEvent.handler(received);
        if (player.client != null && handler != null) {
            handler.handle(received, () -> player);
        }
    }

    private PacketDistributor() {
    }
}
