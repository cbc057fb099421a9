/*
 * Wires the mod into NeoForge on the common side: it registers the Ur and Senet boards' blocks,
 * items and block entity types, the network payloads, a creative-tab entry, and player and server
 * lifecycle listeners. The registration suppliers return instances already built in GoaContent and
 * SenetContent rather than creating new ones. Incoming board actions go to UrBoardService or
 * SenetBoardService, and outgoing state is sent through PacketDistributor. UrBoardRegistry and
 * SenetBoardRegistry are told of logins, logouts and shutdown.
 */
package com.drareno.gamesofantiquity.neoforge;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.GoaContent;
import com.drareno.gamesofantiquity.board.UrBoardBlock;
import com.drareno.gamesofantiquity.board.UrBoardBlockEntity;
import com.drareno.gamesofantiquity.board.UrBoardRegistry;
import com.drareno.gamesofantiquity.board.UrBoardService;
import com.drareno.gamesofantiquity.network.GoaNetwork;
import com.drareno.gamesofantiquity.network.GoaPayloads;
import com.drareno.gamesofantiquity.senet.SenetContent;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlock;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlockEntity;
import com.drareno.gamesofantiquity.senet.board.SenetBoardRegistry;
import com.drareno.gamesofantiquity.senet.board.SenetBoardService;
import com.drareno.gamesofantiquity.senet.network.SenetNetwork;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("games_of_antiquity")
public final class NeoForgeGamesOfAntiquity {

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("games_of_antiquity");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("games_of_antiquity");
    private static final DeferredRegister<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "games_of_antiquity");

    private static final DeferredBlock<UrBoardBlock> UR_BOARD = BLOCKS.register(
            "royal_game_of_ur",
            () -> GoaContent.ROYAL_GAME_OF_UR);
    private static final DeferredItem<BlockItem> UR_BOARD_ITEM = ITEMS.register(
            "royal_game_of_ur",
            () -> GoaContent.ROYAL_GAME_OF_UR_ITEM);
    /**
     * The new type is passed through GoaContent.installBlockEntityType, and that method's return
     * value is what gets registered. The valid-block set holds only the Ur board block.
     */
    private static final DeferredHolder<BlockEntityType<?>, BlockEntityType<UrBoardBlockEntity>> UR_BOARD_ENTITY =
            BLOCK_ENTITIES.register("royal_game_of_ur", () -> GoaContent.installBlockEntityType(
                    new BlockEntityType<>(
                            UrBoardBlockEntity::new,
                            Set.of(GoaContent.ROYAL_GAME_OF_UR))));

    /**
     * Senet entries are keyed by SenetContent.PATH, the same path its BLOCK_KEY and ITEM_KEY are
     * built from, so the registered names match the ids set on the block and item properties.
     */
    private static final DeferredBlock<SenetBoardBlock> SENET_BOARD = BLOCKS.register(
            SenetContent.PATH,
            () -> SenetContent.RECONSTRUCTED_SENET);
    private static final DeferredItem<BlockItem> SENET_BOARD_ITEM = ITEMS.register(
            SenetContent.PATH,
            () -> SenetContent.RECONSTRUCTED_SENET_ITEM);
    /**
     * installBlockEntityType stores the type in SenetContent.SENET_BOARD_ENTITY and returns it, so
     * that field is filled only when this supplier runs during registration.
     */
    private static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SenetBoardBlockEntity>> SENET_BOARD_ENTITY =
            BLOCK_ENTITIES.register(SenetContent.PATH, () -> SenetContent.installBlockEntityType(
                    new BlockEntityType<>(
                            SenetBoardBlockEntity::new,
                            Set.of(SenetContent.RECONSTRUCTED_SENET))));

    @SuppressWarnings({"removal", "deprecation"})
    public NeoForgeGamesOfAntiquity(IEventBus modEventBus, ModContainer modContainer) {
        // Attaching the registers to the mod bus is what makes the deferred suppliers above run
        // when the game's registries are built; without these calls none of the entries would
        // exist.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);

        // Payload and creative-tab events arrive on the mod bus, while login, logout and
        // server-stopping events arrive on the game-wide NeoForge bus.
        modEventBus.addListener(this::registerPayloads);
        modEventBus.addListener(this::addCreative);
        NeoForge.EVENT_BUS.addListener(this::playerLoggedIn);
        NeoForge.EVENT_BUS.addListener(this::playerLoggedOut);
        NeoForge.EVENT_BUS.addListener(this::serverStopping);

        // Each game's network class gets a callback that sends one payload to one player, so
        // shared code can push state without calling NeoForge itself.
        GoaNetwork.installServerSender((player, payload) -> PacketDistributor.sendToPlayer(player, payload));
        SenetNetwork.install((player, payload) -> PacketDistributor.sendToPlayer(player, payload));

        GamesOfAntiquity.initialized("NeoForge", "26.x");
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both games share protocol version "1", which client and server compare when they
        // connect.
        PayloadRegistrar registrar = event.registrar("1");
        // The cast to ServerPlayer relies on play-to-server payloads being handled on the server
        // side.
        registrar.playToServer(
                GoaPayloads.BoardAction.TYPE,
                GoaPayloads.BoardAction.CODEC,
                (payload, context) -> UrBoardService.handle((ServerPlayer) context.player(), payload));
        // Client-bound state payloads are declared here with only their type and codec; their
        // handlers are registered in NeoForgeGamesOfAntiquityClient.
        registrar.playToClient(GoaPayloads.BoardState.TYPE, GoaPayloads.BoardState.CODEC);
        registrar.playToServer(
                SenetPayloads.Action.TYPE,
                SenetPayloads.Action.CODEC,
                (payload, context) -> SenetBoardService.handle((ServerPlayer) context.player(), payload));
        registrar.playToClient(SenetPayloads.State.TYPE, SenetPayloads.State.CODEC);
    }

    @SuppressWarnings("removal")
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Both board items go only into the functional blocks tab, and every other tab is left
        // unchanged.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(GoaContent.ROYAL_GAME_OF_UR_ITEM);
            event.accept(SenetContent.RECONSTRUCTED_SENET_ITEM);
        }
    }

    private void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players count, and both games' registries are notified with the
        // player's UUID.
        if (event.getEntity() instanceof ServerPlayer player) {
            UrBoardRegistry.onReconnect(player.getUUID());
            SenetBoardRegistry.onReconnect(player.getUUID());
        }
    }

    private void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UrBoardRegistry.onDisconnect(player.getUUID());
            SenetBoardRegistry.onDisconnect(player.getUUID());
        }
    }

    /**
     * Both registries are cleared as the server stops; because they are used through static calls,
     * anything they hold would otherwise outlive the server within the same game process.
     */
    private void serverStopping(ServerStoppingEvent event) {
        UrBoardRegistry.clear();
        SenetBoardRegistry.clear();
    }
}
