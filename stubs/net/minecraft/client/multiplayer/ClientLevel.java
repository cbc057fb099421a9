// Stand-in for the game's client level: the client's own copy of blocks and block entities.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;

public final class ClientLevel extends Level implements ClientGamePacketListener {
    @Override
    public boolean isClientSide() {
        return true;
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        // In the game, the client packet listener handles this packet, not the level.
        BlockEntity entity = getBlockEntity(packet.getPos());
        if (entity != null && entity.getType() == packet.getType()) {
            entity.loadWithComponents(ValueInput.of(packet.getTag()));
        }
    }
}
