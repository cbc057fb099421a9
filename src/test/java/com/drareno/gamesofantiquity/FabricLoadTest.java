/*
 * Boots a Fabric host after writing a client properties file into its config directory. The first
 * test checks the host report for both games' blocks, items, block entity types, payload channels
 * and creative tab, and checks the renderer set. It then plays a Senet disconnect into PAUSED and
 * checks that quitting clears the boards that join events reach. The second test checks that the
 * settings file is read at start, flipped by the screen's buttons and written back.
 */
package com.drareno.gamesofantiquity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.gamesofantiquity.fabric.FabricSenetContent;
import com.drareno.gamesofantiquity.senet.SenetContent;
import com.drareno.gamesofantiquity.senet.client.SenetBoardScreen;
import com.drareno.gamesofantiquity.senet.game.SenetPhase;

import example.ExampleHost;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fabric starts the mod from fabric.mod.json; the accessibility settings live in its config directory. */
class FabricLoadTest {
    @TempDir
    static Path game;
    static ExampleHost host;

    @BeforeAll
    static void boot() throws IOException {
        // The file must exist before the host boots, because the settings are read at start.
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/games-of-antiquity-client.properties"), "highContrast=true\nanimationSpeed=0.5\n");
        host = new ExampleHost("fabric", game);
    }

    @Test
    void fabricLoadsBothGamesWithTheirEventsRenderersAndReceivers() {
        String report = host.report();
        assertTrue(report.contains("Blocks: [games_of_antiquity:royal_game_of_ur, games_of_antiquity:reconstructed_senet"), report);
        assertTrue(report.contains("Items: [games_of_antiquity:royal_game_of_ur, games_of_antiquity:reconstructed_senet]"), report);
        assertTrue(report.contains("Block entity types: [games_of_antiquity:royal_game_of_ur, games_of_antiquity:reconstructed_senet]"), report);
        assertTrue(report.contains("serverbound [games_of_antiquity:board_action, games_of_antiquity:senet_action], "
                + "clientbound [games_of_antiquity:board_state, games_of_antiquity:senet_state]"), report);
        assertTrue(report.contains("Functional blocks tab: [Royal Game of Ur, Reconstructed Senet]"), report);
        // The common and Fabric classes must expose the same Senet entity type object, not two
        // registrations.
        assertSame(SenetContent.SENET_BOARD_ENTITY, FabricSenetContent.SENET_BOARD_ENTITY);
        // Exactly the two board types get block entity renderers.
        assertEquals(Set.of(GoaContent.UR_BOARD_ENTITY, SenetContent.SENET_BOARD_ENTITY), BlockEntityRenderers.types());

        BlockPos pos = Play.openBoard(host, "senet", 3, 0);
        assertTrue(host.client.screen instanceof SenetBoardScreen);
        host.run("click Take ivory cones");
        // Bob takes the faience seat and then leaves, which counts as a disconnect and pauses the
        // match.
        host.run("second join_faience");
        host.run("second leave");
        assertEquals(SenetPhase.PAUSED, Play.senet(host, pos).snapshot().phase());
        host.run("quit");
        // After quit, Bob's join reaches no board, so no return announcement appears.
        assertFalse(host.run("second join").contains("A player returned."), "stopping clears the boards that events reach");
    }

    @Test
    void accessibilitySettingsAreReadAtStartToggleAndAreSaved() throws IOException {
        Play.openBoard(host, "ur", 400, 0);
        // Closing and using the board again rebuilds the screen, whose labels show the values read
        // from the file, plus default motion.
        String screen = host.run("close") + host.run("use 400 64 0");
        assertTrue(screen.contains("Contrast high") && screen.contains("0.5×") && screen.contains("Motion on"), screen);

        // Each click flips one setting: motion on to off, high contrast to soft, and speed 0.5× to
        // 1.0×.
        screen = host.run("click Motion on") + host.run("click Contrast high") + host.run("click 0.5×");
        assertTrue(screen.contains("Motion off") && screen.contains("Contrast soft") && screen.contains("1.0×"), screen);
        Properties saved = new Properties();
        try (Reader reader = Files.newBufferedReader(game.resolve("config/games-of-antiquity-client.properties"))) {
            saved.load(reader);
        }
        // The toggles are saved at once, so reading the file back shows the new values.
        assertEquals("true", saved.getProperty("reducedMotion"));
        assertEquals("false", saved.getProperty("highContrast"));
        assertEquals("1.0", saved.getProperty("animationSpeed"));
    }
}
