/*
 * Play alternates between AWAITING_ROLL and AWAITING_MOVE until FINISHED; PAUSED suspends it.
 */
package com.drareno.gamesofantiquity.game;

public enum UrPhase {
    AWAITING_ROLL,
    AWAITING_MOVE,
    PAUSED,
    FINISHED
}
