/*
 * Client-only hooks on the mod bus: at client setup they start the shared client code with the
 * config directory and a way to send actions to the server, and they attach the Ur board renderer
 * to its block entity type.
 */
package com.drareno.gamesofantiquity.forge;

import com.drareno.gamesofantiquity.GoaContent;
import com.drareno.gamesofantiquity.client.GamesOfAntiquityClient;
import com.drareno.gamesofantiquity.client.UrBoardRenderer;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * With Dist.CLIENT, this class is subscribed only on clients, so dedicated servers never register
 * these listeners.
 */
@Mod.EventBusSubscriber(modid = "games_of_antiquity", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ForgeGamesOfAntiquityClient {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        GamesOfAntiquityClient.initialize(FMLPaths.CONFIGDIR.get(), ForgeNetwork::sendToServer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(GoaContent.UR_BOARD_ENTITY, UrBoardRenderer::new);
    }

    private ForgeGamesOfAntiquityClient() {
    }
}
