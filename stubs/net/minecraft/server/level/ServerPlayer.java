// Stand-in for the game's server-side player. It keeps the chat and action-bar lines sent to it
// and the last custom payload that reached its client; client is the game client that plays as
// this player, or null for a remote player.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final List<String> messages = new ArrayList<>();
    public CustomPacketPayload lastReceived;
    public Minecraft client;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, Component.literal(name));
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
