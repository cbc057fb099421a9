/*
 * Forge entry point that hands the shared block, item and block entity type from GoaContent to
 * Forge's deferred registers, sets up networking and ties player and server lifecycle events to
 * UrBoardRegistry. The register suppliers run only when the mod bus fires registration, so the
 * constructor must attach all three registers to that bus. Logout, login and server-stop listeners
 * keep the board registry in step with the players who are online.
 */
package com.drareno.gamesofantiquity.forge;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.GoaContent;
import com.drareno.gamesofantiquity.board.UrBoardBlock;
import com.drareno.gamesofantiquity.board.UrBoardBlockEntity;
import com.drareno.gamesofantiquity.board.UrBoardRegistry;
import com.drareno.gamesofantiquity.network.GoaNetwork;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("games_of_antiquity")
public final class ForgeGamesOfAntiquity {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "games_of_antiquity");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "games_of_antiquity");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "games_of_antiquity");

    /**
     * The supplier returns the existing GoaContent instance instead of creating a new block, so
     * the registered block is the same object that other code uses directly.
     */
    private static final RegistryObject<UrBoardBlock> UR_BOARD = BLOCKS.register("royal_game_of_ur", () -> GoaContent.ROYAL_GAME_OF_UR);
    private static final RegistryObject<BlockItem> UR_BOARD_ITEM = ITEMS.register("royal_game_of_ur", () -> GoaContent.ROYAL_GAME_OF_UR_ITEM);
    /**
     * The type is built only when the supplier runs at registration, for the Ur board block alone,
     * and is passed through installBlockEntityType before it is registered.
     */
    private static final RegistryObject<BlockEntityType<UrBoardBlockEntity>> UR_BOARD_ENTITY = BLOCK_ENTITIES.register(
        "royal_game_of_ur",
        () -> GoaContent.installBlockEntityType(new BlockEntityType<>(
            UrBoardBlockEntity::new,
            Set.of(GoaContent.ROYAL_GAME_OF_UR)
        ))
    );

    public ForgeGamesOfAntiquity(FMLJavaModLoadingContext context) {
        BusGroup modBus = context.getModBusGroup();
        // Each register has to be attached to the mod bus here; a register that is never attached
        // adds none of its entries.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        // This empty call loads ForgeNetwork, and loading it builds the channel before any packet
        // is sent.
        ForgeNetwork.initialize();
        // Common code sends board state through this callback, so it stays tied to the Forge
        // channel.
        GoaNetwork.installServerSender(ForgeNetwork::sendToPlayer);

        BuildCreativeModeTabContentsEvent.BUS.addListener(event -> {
            // Only the functional blocks tab gets the board item; every other tab is left
            // unchanged.
            if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
                event.accept(GoaContent.ROYAL_GAME_OF_UR_ITEM);
            }
        });
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(event -> {
            // The pattern match skips any entity that is not a server-side player.
            if (event.getEntity() instanceof ServerPlayer player) {
                UrBoardRegistry.onDisconnect(player.getUUID());
            }
        });
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                UrBoardRegistry.onReconnect(player.getUUID());
            }
        });
        // Clearing on shutdown keeps board state from one server run out of the next one in the
        // same process.
        ServerStoppingEvent.BUS.addListener(event -> UrBoardRegistry.clear());
        GamesOfAntiquity.initialized("Forge", "26.x");
    }
}
