// Stand-in for the game's chunk map: which players see a chunk, by the server's view distance.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public final class ChunkMap {
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers(ChunkPos chunk, boolean onlyOnBorder) {
        return level.getServer().getPlayerList().getPlayers().stream()
                .filter(player -> player.level() == level)
                .filter(player -> Math.max(Math.abs((player.blockPosition().getX() >> 4) - chunk.x()),
                        Math.abs((player.blockPosition().getZ() >> 4) - chunk.z())) <= VIEW_DISTANCE)
                .toList();
    }
}
