// Stand-in for Forge's server stopping event.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record ServerStoppingEvent(MinecraftServer getServer) {
    public static final EventBus<ServerStoppingEvent> BUS = EventBus.create();
}
