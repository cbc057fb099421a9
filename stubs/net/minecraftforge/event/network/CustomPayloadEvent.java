// Stand-in for Forge's payload event and the context a message consumer receives.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    public record Context(ServerPlayer getSender, boolean isClientSide) {
    }

    private CustomPayloadEvent() {
    }
}
