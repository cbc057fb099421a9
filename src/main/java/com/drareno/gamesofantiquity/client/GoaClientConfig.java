/*
 * Loads and saves three client accessibility settings in a properties file in the given config
 * directory. load must run first, because it sets the file path; until then save returns early, so
 * toggles only change memory. An unreadable file, a malformed boolean or a malformed number falls
 * back to the defaults: false, false and 1.0. Each toggle or cycle writes all three values back at
 * once.
 */
package com.drareno.gamesofantiquity.client;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class GoaClientConfig {
    private static Path path;
    private static boolean reducedMotion;
    private static boolean highContrast;
    /**
     * Default speed multiplier; stored values are clamped by load to the range 0.5 to 2.0.
     */
    private static float animationSpeed = 1.0F;

    public static void load(Path configDirectory) {
        path = configDirectory.resolve("games-of-antiquity-client.properties");
        Properties properties = new Properties();
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                properties.load(reader);
            } catch (IOException ignored) {
            }
        }
        reducedMotion = Boolean.parseBoolean(properties.getProperty("reducedMotion", "false"));
        highContrast = Boolean.parseBoolean(properties.getProperty("highContrast", "false"));
        try {
            // Clamps to 0.5 to 2.0, so a stored 3 becomes 2.0 and 0.1 becomes 0.5.
            animationSpeed = Math.max(0.5F, Math.min(2.0F, Float.parseFloat(
                    properties.getProperty("animationSpeed", "1.0")
            )));
        } catch (NumberFormatException ignored) {
            animationSpeed = 1.0F;
        }
    }

    public static boolean reducedMotion() {
        return reducedMotion;
    }

    public static boolean highContrast() {
        return highContrast;
    }

    public static float animationSpeed() {
        return animationSpeed;
    }

    public static void toggleReducedMotion() {
        reducedMotion = !reducedMotion;
        save();
    }

    public static void toggleHighContrast() {
        highContrast = !highContrast;
        save();
    }

    public static void cycleAnimationSpeed() {
        // Cycles 0.5 to 1.0 to 2.0 and back to 0.5. Values in between snap into the cycle: for
        // example 1.2 goes to 2.0 and 1.6 goes to 0.5.
        animationSpeed = animationSpeed < 0.75F ? 1.0F : animationSpeed < 1.5F ? 2.0F : 0.5F;
        save();
    }

    private static void save() {
        if (path == null) {
            return;
        }
        Properties properties = new Properties();
        properties.setProperty("reducedMotion", Boolean.toString(reducedMotion));
        properties.setProperty("highContrast", Boolean.toString(highContrast));
        properties.setProperty("animationSpeed", Float.toString(animationSpeed));
        try {
            // Creates the config directory if it is missing. Any write failure is ignored, so the
            // in-memory value stays in effect but is lost on restart.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                properties.store(writer, "Games of Antiquity client accessibility settings");
            }
        } catch (IOException ignored) {
        }
    }

    private GoaClientConfig() {}
}
