/*
 * Hooks the client side into NeoForge. On client setup it starts the Ur and Senet client code with
 * senders that forward payloads to the server, it routes incoming board-state payloads to each
 * game's client receiver, and it binds each board's block entity type to its renderer. The
 * subscriber is limited to the client dist, so none of this runs on a dedicated server.
 */
package com.drareno.gamesofantiquity.neoforge;

import com.drareno.gamesofantiquity.GoaContent;
import com.drareno.gamesofantiquity.client.GamesOfAntiquityClient;
import com.drareno.gamesofantiquity.client.UrBoardRenderer;
import com.drareno.gamesofantiquity.network.GoaPayloads;
import com.drareno.gamesofantiquity.senet.SenetContent;
import com.drareno.gamesofantiquity.senet.client.SenetBoardRenderer;
import com.drareno.gamesofantiquity.senet.client.SenetClient;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

@EventBusSubscriber(modid = "games_of_antiquity", value = Dist.CLIENT)
public final class NeoForgeGamesOfAntiquityClient {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The Ur client is given the config folder under the game directory, while Senet's client
        // gets no directory.
        Path configDirectory = Minecraft.getInstance().gameDirectory.toPath().resolve("config");
        GamesOfAntiquityClient.initialize(
                configDirectory,
                payload -> ClientPacketDistributor.sendToServer(payload));
        SenetClient.initialize(payload -> ClientPacketDistributor.sendToServer(payload));
    }

    @SubscribeEvent
    public static void registerPayloadHandlers(RegisterClientPayloadHandlersEvent event) {
        // The handling context is ignored, and each payload is handed straight to its game's
        // receive method.
        event.register(
                GoaPayloads.BoardState.TYPE,
                (payload, context) -> GamesOfAntiquityClient.receive(payload));
        event.register(
                SenetPayloads.State.TYPE,
                (payload, context) -> SenetClient.receive(payload));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // These static fields are filled by the block entity registration in
        // NeoForgeGamesOfAntiquity; for Senet the field stays null until installBlockEntityType
        // has run.
        event.registerBlockEntityRenderer(GoaContent.UR_BOARD_ENTITY, UrBoardRenderer::new);
        event.registerBlockEntityRenderer(SenetContent.SENET_BOARD_ENTITY, SenetBoardRenderer::new);
    }

    private NeoForgeGamesOfAntiquityClient() {
    }
}
