// Stand-in for the game's server level. A block update reaches every player who sees the chunk and
// has a client here: the client sets the same block, then loads the entity's update packet.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * The game records the change and sends block and block entity packets at the end of the tick;
     * this stub queues them at once on each viewer's in-process client and shares one packet that
     * is never encoded.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity entity = getBlockEntity(pos);
        Packet<ClientGamePacketListener> packet = entity == null ? null : entity.getUpdatePacket();
        for (ServerPlayer player : chunkSource.chunkMap.getPlayers(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4), false)) {
            Minecraft client = player.client;
            if (client != null && client.level != null) {
                client.execute(() -> {
                    client.level.setBlock(pos, newState, 0);
                    if (packet != null) {
                        packet.handle(client.level);
                    }
                });
            }
        }
    }
}
