/*
 * Keeps one shared, thread-safe set of loaded board entities and forwards player disconnect and
 * reconnect events to each of them; only boards passed to add and not yet removed receive these
 * events.
 */
package com.drareno.gamesofantiquity.board;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UrBoardRegistry {
    /**
     * A concurrent key set, so boards can be added or removed while a forEach broadcast is running
     * without a ConcurrentModificationException.
     */
    private static final Set<UrBoardBlockEntity> LOADED = ConcurrentHashMap.newKeySet();

    public static void add(UrBoardBlockEntity board) {
        LOADED.add(board);
    }

    public static void remove(UrBoardBlockEntity board) {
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

    private UrBoardRegistry() {}
}
