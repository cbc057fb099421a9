/*
 * Entry point for client action payloads on the server: requests from too far away get an
 * action-bar message, positions that no longer hold a Senet board are silently ignored, and
 * anything else reaches the board's handle together with its piece and expected revision.
 */
package com.drareno.gamesofantiquity.senet.board;

import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/** Validates interaction range and the target block before passing an action to a board. */
public final class SenetBoardService {
    private static final double MAX_INTERACTION_DISTANCE_SQUARED = 8.0D * 8.0D;

    public static void handle(ServerPlayer player, SenetPayloads.Action payload) {
        // Compares squared distances from the player's block position, so an offset of (6, 0, 6)
        // gives 72, which exceeds 64 and is refused.
        if (player.blockPosition().distSqr(payload.pos()) > MAX_INTERACTION_DISTANCE_SQUARED) {
            player.sendSystemMessage(Component.translatable(
                    "message.games_of_antiquity.too_far"), true);
            return;
        }
        BlockPos pos = payload.pos();
        BlockState state = player.level().getBlockState(pos);
        if (!(state.getBlock() instanceof SenetBoardBlock)) return;
        SenetBoardBlockEntity board = SenetBoardBlock.resolveBoard(
                player.level(), pos, state);
        if (board != null) board.handle(player, payload.action(), payload.piece(), payload.expectedRevision());
    }

    private SenetBoardService() {}
}
