/*
 * Connects the Senet client to the network. initialize must supply the packet sender before any
 * action can go out. receive stores incoming states on the client thread and opens or refreshes
 * the board screen. send wraps a player action with the board position and revision of the last
 * stored state.
 */
package com.drareno.gamesofantiquity.senet.client;

import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

public final class SenetClient {
    private static Consumer<SenetPayloads.Action> sender;

    public static void initialize(Consumer<SenetPayloads.Action> packetSender) {
        sender = Objects.requireNonNull(packetSender, "packetSender");
    }

    public static void receive(SenetPayloads.State payload) {
        Minecraft client = Minecraft.getInstance();
        // The update runs through client.execute so that the state and screen changes happen on
        // the client thread. A state flagged open always builds a new screen. Otherwise only an
        // already open screen is told to refresh.
        client.execute(() -> {
            ClientSenetState.update(payload);
            if (payload.open()) {
                client.setScreenAndShow(new SenetBoardScreen());
            } else if (SenetBoardScreen.current() != null) {
                SenetBoardScreen.current().onStateUpdated();
            }
        });
    }

    public static void send(String action, int piece) {
        SenetPayloads.State state = ClientSenetState.get();
        // With no stored state or no sender, the action is silently dropped. Otherwise it carries
        // the revision of the last state received.
        if (state == null || sender == null) return;
        sender.accept(new SenetPayloads.Action(state.pos(), action, piece, state.revision()));
    }

    private SenetClient() {
    }
}
