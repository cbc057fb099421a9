/*
 * Checks a client board action on the server before passing it on. The player must be within reach
 * of the target position, the block there must be an Ur board, and a board entity must resolve
 * from it. Only then do the action, piece index and expected revision go to that entity's handler.
 * A failed check drops the action, and only the distance failure tells the player.
 */
package com.drareno.gamesofantiquity.board;

import com.drareno.gamesofantiquity.network.GoaPayloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

public final class UrBoardService {
    /**
     * Squared distance avoids a square root: 64 is 8 blocks squared, so a board 9 blocks away on
     * one axis gives 81 and is rejected.
     */
    private static final double MAX_INTERACTION_DISTANCE_SQUARED = 64.0D;

    public static void handle(ServerPlayer player, GoaPayloads.BoardAction payload) {
        if (player.level().dimension() == null
                || player.blockPosition().distSqr(payload.pos()) > MAX_INTERACTION_DISTANCE_SQUARED) {
            // The true flag shows the message in the action bar rather than in chat.
            player.sendSystemMessage(Component.translatable("message.games_of_antiquity.too_far"), true);
            return;
        }
        BlockPos pos = payload.pos();
        BlockState state = player.level().getBlockState(pos);
        if (!(state.getBlock() instanceof UrBoardBlock)) {
            return;
        }

        UrBoardBlockEntity board = UrBoardBlock.resolveBoard(player.level(), pos, state);
        if (board == null) {
            return;
        }
        board.handle(player, payload.action(), payload.piece(), payload.expectedRevision());
    }

    private UrBoardService() {}
}
