/*
 * Builds one Forge SimpleChannel carrying two messages: board actions sent from client to server,
 * which go to UrBoardService, and board state sent from server to a single player, which goes to
 * the client code. Both handlers run on the main thread, so they can work with game state
 * directly.
 */
package com.drareno.gamesofantiquity.forge;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.board.UrBoardService;
import com.drareno.gamesofantiquity.client.GamesOfAntiquityClient;
import com.drareno.gamesofantiquity.network.GoaPayloads;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class ForgeNetwork {
    /**
     * The channel is built during class initialisation, which is why the empty initialize method
     * can force it to be set up.
     */
    private static final SimpleChannel CHANNEL = createChannel();

    public static void initialize() {
    }

    public static void sendToServer(GoaPayloads.BoardAction payload) {
        CHANNEL.send(payload, PacketDistributor.SERVER.noArg());
    }

    public static void sendToPlayer(ServerPlayer player, GoaPayloads.BoardState payload) {
        CHANNEL.send(payload, PacketDistributor.PLAYER.with(player));
    }

    private static SimpleChannel createChannel() {
        SimpleChannel channel = ChannelBuilder.named(GamesOfAntiquity.id("main"))
            .networkProtocolVersion(1)
            .simpleChannel();
        // SimpleChannel numbers its messages in the order they are added, so client and server
        // must add them in this same order.
        channel.messageBuilder(GoaPayloads.BoardAction.class, NetworkDirection.PLAY_TO_SERVER)
            .codec(GoaPayloads.BoardAction.CODEC)
            .consumerMainThread(ForgeNetwork::handleBoardAction)
            .add();
        channel.messageBuilder(GoaPayloads.BoardState.class, NetworkDirection.PLAY_TO_CLIENT)
            .codec(GoaPayloads.BoardState.CODEC)
            .consumerMainThread(ForgeNetwork::handleBoardState)
            .add();
        return channel.build();
    }

    private static void handleBoardAction(GoaPayloads.BoardAction payload, CustomPayloadEvent.Context context) {
        // A null sender means the message did not come from a player connection, so it is dropped.
        if (context.getSender() != null) {
            UrBoardService.handle(context.getSender(), payload);
        }
    }

    private static void handleBoardState(GoaPayloads.BoardState payload, CustomPayloadEvent.Context context) {
        // State messages are passed on only when they arrive on the client side.
        if (context.isClientSide()) {
            GamesOfAntiquityClient.receive(payload);
        }
    }

    private ForgeNetwork() {
    }
}
