/*
 * Supplies the mod id, a logger named after it, and identifiers in that namespace; initialized
 * logs the loader and Minecraft version it is given.
 */
package com.drareno.gamesofantiquity;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loader-neutral mod identity shared by the loader entrypoints. */
public final class GamesOfAntiquity {
    public static final String MOD_ID = "games_of_antiquity";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * For example, id("royal_game_of_ur") gives the identifier that GoaContent uses for the
     * board's block, item and block entity type.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    public static void initialized(String loader, String minecraftVersion) {
        LOGGER.info(
                "Games of Antiquity initialized for {} {}; board-game rules and randomizers are server authoritative.",
                loader,
                minecraftVersion);
    }

    private GamesOfAntiquity() {
    }
}
