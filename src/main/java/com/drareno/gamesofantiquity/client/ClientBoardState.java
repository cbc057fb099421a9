/*
 * Keeps, on the client, the latest board state from the server and the state before it when both
 * belong to the same board. Moving to another board position or clearing drops the previous state.
 */
package com.drareno.gamesofantiquity.client;

import com.drareno.gamesofantiquity.network.GoaPayloads;

public final class ClientBoardState {
    private static GoaPayloads.BoardState state;
    private static GoaPayloads.BoardState previous;

    public static GoaPayloads.BoardState get() {
        return state;
    }

    public static GoaPayloads.BoardState previous() {
        return previous;
    }

    public static void update(GoaPayloads.BoardState next) {
        if (state == null || !state.pos().equals(next.pos())) {
            previous = null;
        } else if (state.revision() != next.revision()) {
            previous = state;
        }
        state = next;
    }

    public static void clear() {
        state = null;
        previous = null;
    }

    private ClientBoardState() {}
}
