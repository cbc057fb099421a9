/*
 * Boots a NeoForge host and checks its report for both board types, both payload channels and the
 * creative tab, plus the renderer set. It places a Senet board to check that its entity uses the
 * shared type. Then an Ur match goes through seating, a disconnect into PAUSED and a quit that
 * ends reconnect announcements.
 */
package com.drareno.gamesofantiquity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.gamesofantiquity.client.UrBoardScreen;
import com.drareno.gamesofantiquity.game.UrPhase;
import com.drareno.gamesofantiquity.senet.SenetContent;

import example.ExampleHost;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NeoForge builds the content through its deferred registers and wires it through its events. */
class NeoForgeLoadTest {
    /**
     * Per-test directory, since the host is built inside the test.
     */
    @TempDir
    Path game;

    @Test
    void neoForgeLoadsBothGamesThroughItsRegistersAndEvents() {
        ExampleHost host = new ExampleHost("neoforge", game);
        String report = host.report();
        assertTrue(report.contains("Block entity types: [games_of_antiquity:royal_game_of_ur, games_of_antiquity:reconstructed_senet]"), report);
        assertTrue(report.contains("serverbound [games_of_antiquity:board_action, games_of_antiquity:senet_action], "
                + "clientbound [games_of_antiquity:board_state, games_of_antiquity:senet_state]"), report);
        assertTrue(report.contains("Functional blocks tab: [Royal Game of Ur, Reconstructed Senet]"), report);
        assertEquals(Set.of(GoaContent.UR_BOARD_ENTITY, SenetContent.SENET_BOARD_ENTITY), BlockEntityRenderers.types());

        // Senet at (3, 64, 3) and Ur at (3, 64, 0), so the two boards' second halves at z+1 do not
        // collide.
        BlockPos senet = Play.openBoard(host, "senet", 3, 3);
        // The entity behind the Senet block is the SenetContent type object itself.
        assertSame(SenetContent.SENET_BOARD_ENTITY, Play.senet(host, senet).getType());
        BlockPos ur = Play.openBoard(host, "ur", 3, 0);
        assertTrue(host.client.screen instanceof UrBoardScreen);
        host.run("click Play as shell");
        host.run("second join_ebony");
        assertTrue(Play.ur(host, ur).active());
        // Bob's leave pauses the running Ur match.
        host.run("second leave");
        assertEquals(UrPhase.PAUSED, Play.ur(host, ur).snapshot().phase());
        host.run("quit");
        assertFalse(host.run("second join").contains("A player reconnected."), "stopping clears the boards that events reach");
    }
}
