/*
 * Client entry point. initialize stores the packet sender and loads the accessibility settings.
 * receive applies board states from the server on the client thread, then opens or refreshes the
 * board screen. send turns a UI action into a board action tagged with the position and revision
 * of the latest received state.
 */
package com.drareno.gamesofantiquity.client;

import com.drareno.gamesofantiquity.network.GoaPayloads;

import java.nio.file.Path;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

public final class GamesOfAntiquityClient {
    private static Consumer<GoaPayloads.BoardAction> sender;

    public static void initialize(
            Path configDirectory,
            Consumer<GoaPayloads.BoardAction> packetSender
    ) {
        sender = Objects.requireNonNull(packetSender, "packetSender");
        GoaClientConfig.load(configDirectory);
    }

    public static void receive(GoaPayloads.BoardState payload) {
        Minecraft client = Minecraft.getInstance();
        // Payloads can arrive off the client thread, so the state update and screen changes are
        // queued onto it.
        client.execute(() -> {
            ClientBoardState.update(payload);
            // An open flag always creates a new screen; otherwise a screen that is already open is
            // told to refresh from the updated state.
            if (payload.open()) {
                client.setScreenAndShow(new UrBoardScreen());
            } else if (UrBoardScreen.current() != null) {
                UrBoardScreen.current().onStateUpdated();
            }
        });
    }

    public static void send(String action, int piece) {
        GoaPayloads.BoardState state = ClientBoardState.get();
        // Actions are silently dropped before initialize has run or before any board state has
        // arrived.
        if (state != null && sender != null) {
            sender.accept(new GoaPayloads.BoardAction(
                    state.pos(), action, piece, state.revision()
            ));
        }
    }

    private GamesOfAntiquityClient() {}
}
