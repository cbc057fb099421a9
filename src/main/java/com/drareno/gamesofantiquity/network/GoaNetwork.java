/*
 * Routes board state packets to a player through a sender that loader-specific code supplies;
 * installServerSender must run before any sendToPlayer call.
 */
package com.drareno.gamesofantiquity.network;

import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

public final class GoaNetwork {
    private static BiConsumer<ServerPlayer, GoaPayloads.BoardState> serverSender;

    public static void installServerSender(BiConsumer<ServerPlayer, GoaPayloads.BoardState> sender) {
        serverSender = Objects.requireNonNull(sender, "sender");
    }

    public static void sendToPlayer(ServerPlayer player, GoaPayloads.BoardState payload) {
        // Fails loudly rather than silently dropping the packet when no sender has been installed
        // yet.
        if (serverSender == null) {
            throw new IllegalStateException("Games of Antiquity networking was not initialized by the loader");
        }
        serverSender.accept(player, payload);
    }

    private GoaNetwork() {}
}
