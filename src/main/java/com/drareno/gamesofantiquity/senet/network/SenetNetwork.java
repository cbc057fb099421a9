/*
 * Delivers Senet state payloads to a player through a sender that install must register first,
 * since send throws IllegalStateException until then.
 */
package com.drareno.gamesofantiquity.senet.network;

import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

public final class SenetNetwork {
    private static BiConsumer<ServerPlayer, SenetPayloads.State> sender;

    /**
     * A later call replaces the earlier sender, and a null sender is rejected.
     */
    public static void install(BiConsumer<ServerPlayer, SenetPayloads.State> packetSender) {
        sender = Objects.requireNonNull(packetSender, "packetSender");
    }

    public static void send(ServerPlayer player, SenetPayloads.State state) {
        if (sender == null) {
            throw new IllegalStateException("Senet networking was not initialized");
        }
        sender.accept(player, state);
    }

    private SenetNetwork() {
    }
}
