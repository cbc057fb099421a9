/*
 * Holds one Ur game state; copies made in the constructor and accessors keep callers from changing
 * its piece arrays or history list.
 */
package com.drareno.gamesofantiquity.game;

import java.util.List;

public record UrSnapshot(
        int[] shell,
        int[] ebony,
        Side current,
        int roll,
        UrPhase phase,
        Side winner,
        long revision,
        List<String> history
) {
    public UrSnapshot {
        shell = shell.clone();
        ebony = ebony.clone();
        history = List.copyOf(history);
    }

    /**
     * Overridden because the generated accessor would hand out the internal array itself.
     */
    @Override
    public int[] shell() {
        return shell.clone();
    }

    @Override
    public int[] ebony() {
        return ebony.clone();
    }
}
