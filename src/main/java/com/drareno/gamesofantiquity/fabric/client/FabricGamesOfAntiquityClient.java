/*
 * Sets up the client side for both games. It hands Fabric's client send method to the Ur and Senet
 * client code, binds a renderer to each board's block entity type, and passes incoming state
 * payloads to the matching client receiver.
 */
package com.drareno.gamesofantiquity.fabric.client;

import com.drareno.gamesofantiquity.GoaContent;
import com.drareno.gamesofantiquity.client.GamesOfAntiquityClient;
import com.drareno.gamesofantiquity.client.UrBoardRenderer;
import com.drareno.gamesofantiquity.fabric.FabricSenetContent;
import com.drareno.gamesofantiquity.network.GoaPayloads;
import com.drareno.gamesofantiquity.senet.client.SenetBoardRenderer;
import com.drareno.gamesofantiquity.senet.client.SenetClient;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricGamesOfAntiquityClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        GamesOfAntiquityClient.initialize(FabricLoader.getInstance().getConfigDir(), ClientPlayNetworking::send);
        SenetClient.initialize(ClientPlayNetworking::send);
        // GoaContent.UR_BOARD_ENTITY is read here without being set in this method, so it has to
        // be set by the time this runs.
        BlockEntityRendererRegistry.register(GoaContent.UR_BOARD_ENTITY, UrBoardRenderer::new);
        // The Senet type is read here, and it is only non-null after FabricSenetContent.register()
        // has run.
        BlockEntityRendererRegistry.register(FabricSenetContent.SENET_BOARD_ENTITY, SenetBoardRenderer::new);
        // Only receivers are added on the client; the main initializer already registered both
        // clientbound state types with their codecs.
        ClientPlayNetworking.registerGlobalReceiver(
                GoaPayloads.BoardState.TYPE,
                (payload, context) -> GamesOfAntiquityClient.receive(payload)
        );
        ClientPlayNetworking.registerGlobalReceiver(
                SenetPayloads.State.TYPE,
                (payload, context) -> SenetClient.receive(payload)
        );
    }
}
