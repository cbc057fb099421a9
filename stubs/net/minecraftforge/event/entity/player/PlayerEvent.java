// Stand-in for Forge's player events.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class PlayerEvent {
    public record PlayerLoggedInEvent(Player getEntity) {
        public static final EventBus<PlayerLoggedInEvent> BUS = EventBus.create();
    }

    public record PlayerLoggedOutEvent(Player getEntity) {
        public static final EventBus<PlayerLoggedOutEvent> BUS = EventBus.create();
    }

    private PlayerEvent() {
    }
}
