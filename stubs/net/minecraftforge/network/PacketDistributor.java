// Stand-in for Forge's packet targets: the server, or one player.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget noArg() {
        return new PacketTarget(direction, null);
    }

    public PacketTarget with(T player) {
        return new PacketTarget(direction, (ServerPlayer) player);
    }

    public record PacketTarget(NetworkDirection direction, ServerPlayer player) {
    }
}
