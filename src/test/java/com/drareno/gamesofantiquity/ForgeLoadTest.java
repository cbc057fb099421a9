/*
 * Boots a Forge host, whose report and renderer set must list only the Ur board. Placing Senet
 * must fail with a message. Then an Ur match goes through seating, a disconnect into PAUSED and a
 * quit that stops the reconnect announcement.
 */
package com.drareno.gamesofantiquity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.gamesofantiquity.client.UrBoardScreen;
import com.drareno.gamesofantiquity.game.UrPhase;
import com.drareno.gamesofantiquity.network.GoaPayloads;

import example.ExampleHost;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Forge offers the Royal Game of Ur alone, through its deferred registers, SimpleChannel and buses. */
class ForgeLoadTest {
    /**
     * Not static, so this test gets its own game directory and host.
     */
    @TempDir
    Path game;

    @Test
    void forgeLoadsTheRoyalGameOfUrAlone() {
        ExampleHost host = new ExampleHost("forge", game);
        String report = host.report();
        assertTrue(report.contains("Items: [games_of_antiquity:royal_game_of_ur]"), report);
        assertTrue(report.contains("Block entity types: [games_of_antiquity:royal_game_of_ur]"), report);
        assertTrue(report.contains("BoardAction") && report.contains("BoardState"), report);
        assertTrue(report.contains("Functional blocks tab: [Royal Game of Ur]"), report);
        assertEquals(Set.of(GoaContent.UR_BOARD_ENTITY), BlockEntityRenderers.types());
        // Senet is absent under Forge, so the place command reports there is no such block.
        assertTrue(host.run("place senet 3 64 3").contains("This game has no reconstructed_senet"));

        BlockPos ur = Play.openBoard(host, "ur", 3, 0);
        assertTrue(host.client.screen instanceof UrBoardScreen);
        host.run("click Play as shell");
        host.run("second join_ebony");
        assertTrue(Play.ur(host, ur).active());
        // Role 1 is the ebony seat, which Bob's last payload reports.
        assertEquals(1, ((GoaPayloads.BoardState) host.bob.lastReceived).viewerRole());
        host.run("second leave");
        assertEquals(UrPhase.PAUSED, Play.ur(host, ur).snapshot().phase());
        host.run("quit");
        // After quit, rejoining reaches no board event, so no reconnect announcement.
        assertFalse(host.run("second join").contains("A player reconnected."), "stopping clears the boards that events reach");
    }
}
