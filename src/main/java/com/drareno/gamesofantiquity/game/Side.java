/*
 * Names the two sides; index() is the ordinal, 0 for SHELL and 1 for EBONY.
 */
package com.drareno.gamesofantiquity.game;

public enum Side {
    SHELL,
    EBONY;

    public Side other() {
        return this == SHELL ? EBONY : SHELL;
    }

    public int index() {
        return ordinal();
    }
}
