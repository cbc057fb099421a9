// Stand-in for NeoForge's client-side sending: through bytes, to the server's handler on the
// server thread.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    /**
     * Takes one payload only, unlike NeoForge's sendToServer, which also accepts more as varargs.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        send(Minecraft.getInstance().serverPlayer, PayloadRegistrar.transmit(payload, true));
    }

    private static <T extends CustomPacketPayload> void send(ServerPlayer player, T received) {
        var handler = PayloadRegistrar.serverHandler(received);
        if (handler != null) {
            player.level().getServer().execute(() -> handler.handle(received, () -> player));
        }
    }

    private ClientPacketDistributor() {
    }
}
