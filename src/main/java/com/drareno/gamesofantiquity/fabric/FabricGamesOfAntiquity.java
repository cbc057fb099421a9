/*
 * Connects the mod to Fabric at startup. It builds the Ur and Senet block entity types and
 * registers the content, then points both games' server-side senders at Fabric networking. It
 * registers each payload type with its codec and adds receivers that pass every client action,
 * together with the sending player, to that game's board service. It also puts both items in the
 * functional blocks creative tab and reports player disconnects, joins and server shutdown to the
 * Ur and Senet board registries.
 */
package com.drareno.gamesofantiquity.fabric;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.GoaContent;
import com.drareno.gamesofantiquity.board.UrBoardBlockEntity;
import com.drareno.gamesofantiquity.board.UrBoardRegistry;
import com.drareno.gamesofantiquity.board.UrBoardService;
import com.drareno.gamesofantiquity.network.GoaNetwork;
import com.drareno.gamesofantiquity.network.GoaPayloads;
import com.drareno.gamesofantiquity.senet.board.SenetBoardRegistry;
import com.drareno.gamesofantiquity.senet.board.SenetBoardService;
import com.drareno.gamesofantiquity.senet.network.SenetNetwork;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class FabricGamesOfAntiquity implements ModInitializer {
    @Override
    public void onInitialize() {
        // The Ur block is the only block this type is built for. The finished type is then handed
        // to GoaContent.registerVanilla, so the type exists before the content that uses it is
        // registered.
        BlockEntityType<UrBoardBlockEntity> boardType = FabricBlockEntityTypeBuilder.create(
                UrBoardBlockEntity::new,
                GoaContent.ROYAL_GAME_OF_UR
        ).build();
        GoaContent.registerVanilla(boardType);
        FabricSenetContent.register();

        GoaNetwork.installServerSender(ServerPlayNetworking::send);
        SenetNetwork.install(ServerPlayNetworking::send);
        // Each payload type is registered with its codec, in its direction, before a receiver is
        // added for it. Fabric expects a type to be registered before a receiver for it.
        PayloadTypeRegistry.serverboundPlay().register(GoaPayloads.BoardAction.TYPE, GoaPayloads.BoardAction.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(GoaPayloads.BoardState.TYPE, GoaPayloads.BoardState.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                GoaPayloads.BoardAction.TYPE,
                (payload, context) -> UrBoardService.handle(context.player(), payload)
        );
        PayloadTypeRegistry.serverboundPlay().register(SenetPayloads.Action.TYPE, SenetPayloads.Action.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SenetPayloads.State.TYPE, SenetPayloads.State.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(
                SenetPayloads.Action.TYPE,
                (payload, context) -> SenetBoardService.handle(context.player(), payload)
        );

        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS).register(entries -> {
            entries.accept(GoaContent.ROYAL_GAME_OF_UR_ITEM);
            entries.accept(FabricSenetContent.RECONSTRUCTED_SENET_ITEM);
        });

        // Both registries are given the player's UUID, which is the same key on disconnect and on
        // join.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UrBoardRegistry.onDisconnect(handler.getPlayer().getUUID());
            SenetBoardRegistry.onDisconnect(handler.getPlayer().getUUID());
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            UrBoardRegistry.onReconnect(handler.getPlayer().getUUID());
            SenetBoardRegistry.onReconnect(handler.getPlayer().getUUID());
        });
        // The registries are reached statically rather than through a server instance, so they are
        // cleared when the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            UrBoardRegistry.clear();
            SenetBoardRegistry.clear();
        });

        // If the system property is unset, "26.x" is reported as the Minecraft version.
        GamesOfAntiquity.initialized("Fabric", System.getProperty("gamesofantiquity.minecraft", "26.x"));
    }
}
