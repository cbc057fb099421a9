/*
 * Keeps the most recent Senet state received by the client, plus the state it replaced while the
 * same board stays open. update decides whether that earlier state is kept, and clear drops both.
 */
package com.drareno.gamesofantiquity.senet.client;

import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

public final class ClientSenetState {
    private static SenetPayloads.State state;
    private static SenetPayloads.State previous;

    public static SenetPayloads.State get() {
        return state;
    }

    public static SenetPayloads.State previous() {
        return previous;
    }

    /**
     * The earlier state is dropped when the board position changes or nothing was held before. It
     * is replaced when the revision changes. If the revision repeats, the stored previous state is
     * left as it was.
     */
    public static void update(SenetPayloads.State next) {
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

    private ClientSenetState() {
    }
}
