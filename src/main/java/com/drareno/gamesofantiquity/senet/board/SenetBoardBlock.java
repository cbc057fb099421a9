/*
 * Senet version of the two-block board: its main half creates a SenetBoardBlockEntity. A
 * server-side use from either half resolves that entity and passes the using player to its
 * sendState.
 */
package com.drareno.gamesofantiquity.senet.board;

import com.drareno.gamesofantiquity.board.TwoBlockBoard;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The placed Senet board. */
public final class SenetBoardBlock extends TwoBlockBoard {
    public SenetBoardBlock(Properties properties) {
        super(properties);
    }

    /** The board's block entity, found from either half, or null. */
    public static SenetBoardBlockEntity resolveBoard(Level level, BlockPos pos, BlockState state) {
        // This is null when the main half is missing or holds a different entity type. Callers
        // such as the Senet tests reach the live match through it.
        return level.getBlockEntity(mainPos(pos, state)) instanceof SenetBoardBlockEntity board ? board : null;
    }

    @Override
    protected BlockEntity createBoard(BlockPos pos, BlockState state) {
        return new SenetBoardBlockEntity(pos, state);
    }

    @Override
    protected void open(Level level, BlockPos pos, BlockState state, ServerPlayer player) {
        SenetBoardBlockEntity board = resolveBoard(level, pos, state);
        // With no Senet entity at the main half, a use has no effect apart from the parent's
        // SUCCESS.
        if (board != null) {
            board.sendState(player, true, "");
        }
    }
}
