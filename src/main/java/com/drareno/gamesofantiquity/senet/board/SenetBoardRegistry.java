/*
 * Tracks the loaded server-side boards in a concurrent set so that connection events reach each
 * board: a disconnect may pause games the player is seated in, and a reconnect posts a notice.
 * Boards add and remove themselves as they load and unload.
 */
package com.drareno.gamesofantiquity.senet.board;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SenetBoardRegistry {
    private static final Set<SenetBoardBlockEntity> LOADED = ConcurrentHashMap.newKeySet();

    private SenetBoardRegistry() {}

    public static void add(SenetBoardBlockEntity board) {
        LOADED.add(board);
    }

    public static void remove(SenetBoardBlockEntity board) {
        LOADED.remove(board);
    }

    public static void onDisconnect(UUID player) {
        LOADED.forEach(board -> board.pauseIfParticipant(player));
    }

    public static void onReconnect(UUID player) {
        LOADED.forEach(board -> board.notifyReconnected(player));
    }

    public static void clear() {
        LOADED.clear();
    }
}
