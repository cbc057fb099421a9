/*
 * Ur version of the two-block board: its main half creates a UrBoardBlockEntity. A server-side use
 * from either half resolves that entity and calls sendState on it for the using player.
 */
package com.drareno.gamesofantiquity.board;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The placed Royal Game of Ur board. */
public final class UrBoardBlock extends TwoBlockBoard {
    public UrBoardBlock(Properties properties) {
        super(properties);
    }

    /** The board's block entity, found from either half, or null. */
    public static UrBoardBlockEntity resolveBoard(Level level, BlockPos pos, BlockState state) {
        // This is null when the main half holds no entity or holds one of another type. Tests use
        // it to reach the live game from either half.
        return level.getBlockEntity(mainPos(pos, state)) instanceof UrBoardBlockEntity board ? board : null;
    }

    @Override
    protected BlockEntity createBoard(BlockPos pos, BlockState state) {
        return new UrBoardBlockEntity(pos, state);
    }

    @Override
    protected void open(Level level, BlockPos pos, BlockState state, ServerPlayer player) {
        UrBoardBlockEntity board = resolveBoard(level, pos, state);
        // With no entity found, using the board does nothing beyond the SUCCESS its parent
        // returns.
        if (board != null) {
            board.sendState(player, true, "");
        }
    }
}
