// Stand-in for the game's server chunk source.
package net.minecraft.server.level;

public final class ServerChunkCache {
    public final ChunkMap chunkMap;

    ServerChunkCache(ServerLevel level) {
        chunkMap = new ChunkMap(level);
    }
}
