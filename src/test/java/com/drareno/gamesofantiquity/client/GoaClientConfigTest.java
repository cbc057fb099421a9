/*
 * Checks that the client settings are saved to a properties file in a JUnit temporary folder and
 * read back by a later load. A folder without that file must give the defaults. Animation speed
 * text must be clamped, must fall back to 1.0 on unparsable input, and must cycle in a fixed
 * order. Every check goes through static calls on shared state, so each test loads first to set
 * the state it relies on.
 */
package com.drareno.gamesofantiquity.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class GoaClientConfigTest {
    private static final String FILE = "games-of-antiquity-client.properties";

    @TempDir
    Path dir;

    private void loadSpeed(String text) throws IOException {
        // Writes a file with only the speed key and loads it, so every other setting keeps its
        // default.
        Files.writeString(dir.resolve(FILE), "animationSpeed=" + text + "\n");
        GoaClientConfig.load(dir);
    }

    @Test
    void togglesAreSavedAndReadBackAndAMissingFileGivesDefaults() {
        GoaClientConfig.load(dir);
        GoaClientConfig.toggleReducedMotion();
        GoaClientConfig.toggleHighContrast();
        GoaClientConfig.cycleAnimationSpeed();
        assertTrue(Files.isRegularFile(dir.resolve(FILE)));

        // The empty subfolder is never created, so this load finds no file and must reset all
        // three values, even though the parent folder now holds saved settings.
        GoaClientConfig.load(dir.resolve("empty"));
        assertFalse(GoaClientConfig.reducedMotion());
        assertFalse(GoaClientConfig.highContrast());
        assertEquals(1.0F, GoaClientConfig.animationSpeed());

        GoaClientConfig.load(dir);
        assertTrue(GoaClientConfig.reducedMotion());
        assertTrue(GoaClientConfig.highContrast());
        assertEquals(2.0F, GoaClientConfig.animationSpeed());
    }

    @ParameterizedTest
    @CsvSource({"3, 2.0", "0.1, 0.5", "fast, 1.0"})
    void speedIsClampedAndUnparsableTextGivesOne(String text, float expected) throws IOException {
        loadSpeed(text);
        assertEquals(expected, GoaClientConfig.animationSpeed());
    }

    @Test
    void speedCyclesHalfOneTwoAndInBetweenValuesJumpToTwo() throws IOException {
        loadSpeed("0.5");
        for (float expected : new float[] {1.0F, 2.0F, 0.5F}) {
            GoaClientConfig.cycleAnimationSpeed();
            assertEquals(expected, GoaClientConfig.animationSpeed());
        }
        loadSpeed("1.2");
        GoaClientConfig.cycleAnimationSpeed();
        assertEquals(2.0F, GoaClientConfig.animationSpeed());
    }
}
