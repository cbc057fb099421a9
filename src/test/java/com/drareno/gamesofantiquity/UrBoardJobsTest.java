/*
 * Plays the Royal Game of Ur through a Fabric host shared by all tests, each on its own board far
 * apart on x. Alex uses screen clicks and Bob uses "second" commands. The tests cover placement
 * and breaking, either-half use, a networked two-player match and the solo AI. They also cover
 * resign, rematch and clear, disconnect and resume, save and load, rendering positions and the
 * reach check. State is read from snapshots, the client's ClientBoardState and Bob's last payload.
 */
package com.drareno.gamesofantiquity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.gamesofantiquity.board.UrBoardBlock;
import com.drareno.gamesofantiquity.board.UrBoardBlockEntity;
import com.drareno.gamesofantiquity.client.ClientBoardState;
import com.drareno.gamesofantiquity.client.GoaClientConfig;
import com.drareno.gamesofantiquity.client.UrBoardScreen;
import com.drareno.gamesofantiquity.game.Side;
import com.drareno.gamesofantiquity.game.UrGame;
import com.drareno.gamesofantiquity.game.UrPhase;
import com.drareno.gamesofantiquity.network.GoaPayloads;

import example.ExampleHost;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Royal Game of Ur's jobs, played through the example host under Fabric. */
class UrBoardJobsTest {
    @TempDir
    static Path game;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        // Fixed seed 7 makes draws from the level's random repeat between runs.
        host = new ExampleHost("fabric", game);
        host.level.setRandom(RandomSource.create(7));
        // Toggled once for the shared client configuration, before any board is opened.
        GoaClientConfig.toggleReducedMotion();
    }

    @Test
    void placingTakesTwoBlocksTurnedToThePlayerAndBreakingEitherHalfRemovesBoth() {
        // Standing at z 20 and placing at z 23 makes Alex look SOUTH. The clockwise turn of SOUTH
        // is WEST, so the second half lands at (-1, 64, 23).
        host.run("goto 0 64 20");
        assertTrue(host.run("place ur 0 64 23").contains("SUCCESS"));
        BlockState main = host.level.getBlockState(new BlockPos(0, 64, 23));
        assertEquals(Direction.SOUTH, main.getValue(UrBoardBlock.FACING));
        BlockPos second = new BlockPos(-1, 64, 23);
        assertSame(main.getBlock(), host.level.getBlockState(second).getBlock());
        // The clicked spot (1, 64, 23) is free, but its second half would fall on (0, 64, 23),
        // which is taken, so placement is refused.
        assertTrue(host.run("place ur 1 64 23").contains("FAIL"), "the second half needs its own space");

        BlockState secondState = host.level.getBlockState(second);
        // Plays out a player breaking the second half: playerWillDestroy clears the main half, and
        // the test removes the broken half itself.
        secondState.getBlock().playerWillDestroy(host.level, second, secondState, host.alex);
        host.level.removeBlock(second, false);
        assertTrue(host.level.getBlockState(new BlockPos(0, 64, 23)).isAir());
        // Removing the main half also leaves no block entity at its position.
        assertNull(host.level.getBlockEntity(new BlockPos(0, 64, 23)));
    }

    @Test
    void usingEitherHalfOpensTheScreen() {
        // The board faces EAST, so (200, 64, 21) is its second half.
        BlockPos pos = Play.openBoard(host, "ur", 200, 20);
        assertTrue(host.client.screen instanceof UrBoardScreen);
        host.run("close");
        assertNull(host.client.screen);
        // Closing the screen drops the client's board state.
        assertNull(ClientBoardState.get());
        String shown = host.run("use 200 64 21") + host.run("click Rules") + host.run("click History");
        assertTrue(host.client.screen instanceof UrBoardScreen);
        // Opening from the second half still reports the main position.
        assertEquals(pos, ClientBoardState.get().pos());
        assertTrue(shown.contains("[screen] Royal Game of Ur") && !shown.contains("[missing texture]")
                && !shown.contains("games_of_antiquity."), shown);
    }

    @Test
    void twoPlayerMatchRunsThroughTheScreenAndTheNetwork() {
        BlockPos pos = Play.openBoard(host, "ur", 400, 0);
        host.run("click Play as shell");
        host.run("second join_ebony");
        UrBoardBlockEntity board = Play.ur(host, pos);
        assertTrue(board.active());
        // Capped at 60 turns until both sides have a "moved" history line.
        for (int turn = 0; turn < 60 && !(moved(board, Side.SHELL) && moved(board, Side.EBONY)); turn++) {
            if (board.snapshot().current() == Side.SHELL) {
                host.run("click Throw the four dice");
                // If the throw gives no legal move, clickFirstMove finds no button and the turn
                // passes.
                Play.clickFirstMove(host);
            } else {
                host.run("second roll");
                var moves = UrGame.fromSnapshot(board.snapshot()).legalMoves();
                // Bob's roll may leave him no legal move.
                if (!moves.isEmpty()) {
                    host.run("second move " + moves.getFirst().piece());
                }
            }
        }
        assertTrue(moved(board, Side.SHELL) && moved(board, Side.EBONY));
        long revision = board.snapshot().revision();
        assertEquals(revision, ClientBoardState.get().revision());
        assertEquals(revision, ((GoaPayloads.BoardState) host.bob.lastReceived).revision());
        // The client's ebony pieces must match the server's after the last sync.
        assertArrayEquals(board.snapshot().ebony(), ClientBoardState.get().ebony());
    }

    @Test
    void soloMatchAiRollsAndMovesByItself() {
        BlockPos pos = Play.openBoard(host, "ur", 600, 0);
        host.run("click Solo · Learner");
        UrBoardBlockEntity board = Play.ur(host, pos);
        // Polls for up to 40 s. Alex throws and moves on his own turns, until the Learner AI has
        // moved.
        Play.waitUntil(host, 40_000, () -> {
            if (board.snapshot().current() == Side.SHELL && board.snapshot().phase() == UrPhase.AWAITING_ROLL) {
                host.run("click Throw the four dice");
                Play.clickFirstMove(host);
            }
            return moved(board, Side.EBONY);
        });
        assertTrue(board.snapshot().history().stream().anyMatch(line -> line.startsWith("EBONY rolled")));
        assertEquals("Learner", ClientBoardState.get().ebonyName());
    }

    @Test
    void resignRematchClearAndLeaveASeat() {
        BlockPos pos = Play.openBoard(host, "ur", 800, 0);
        UrBoardBlockEntity board = Play.ur(host, pos);
        host.run("click Solo · Learner");
        host.run("click Resign");
        assertEquals(UrPhase.FINISHED, board.snapshot().phase());
        // Alex held the shell seat, so his resignation gives EBONY the win.
        assertEquals(Side.EBONY, board.snapshot().winner());
        host.run("click Play a rematch");
        assertEquals(UrPhase.AWAITING_ROLL, board.snapshot().phase());
        assertEquals(Side.SHELL, board.snapshot().current(), "the loser starts the rematch");
        host.run("click Resign");
        host.run("click Clear the board");
        assertFalse(board.active());
        // Clearing ends the match and unseats Alex, who gets role 2 like a spectator.
        assertEquals(2, ClientBoardState.get().viewerRole());
        host.run("click Play as shell");
        // Role 0 is the shell seat.
        assertEquals(0, ClientBoardState.get().viewerRole());
        host.run("click Leave seat");
        assertEquals(2, ClientBoardState.get().viewerRole());
    }

    @Test
    void disconnectPausesReconnectIsAnnouncedAndResumeContinues() {
        BlockPos pos = Play.openBoard(host, "ur", 1000, 0);
        UrBoardBlockEntity board = Play.ur(host, pos);
        host.run("click Play as shell");
        host.run("second join_ebony");
        // Bob's leave pauses the match and announces it.
        assertTrue(host.run("second leave").contains("Match paused: a player disconnected."));
        assertEquals(UrPhase.PAUSED, board.snapshot().phase());
        // Resume is refused while the other seat's player is away.
        assertTrue(host.run("click Resume the match").contains("The other player has not reconnected yet."));
        assertTrue(host.run("second join").contains("A player reconnected. Resume when both players are ready."));
        host.run("click Resume the match");
        // After Bob rejoins, resuming returns the match to awaiting a roll.
        assertEquals(UrPhase.AWAITING_ROLL, board.snapshot().phase());
        host.run("click Throw the four dice");
        assertTrue(board.snapshot().history().stream().anyMatch(line -> line.startsWith("SHELL rolled")));
    }

    @Test
    void boardStateSurvivesSaveAndLoadAndAnInvalidSaveIsDiscarded() {
        BlockPos pos = Play.openBoard(host, "ur", 1200, 0);
        host.run("click Play as shell");
        host.run("second join_ebony");
        host.run("click Throw the four dice");
        Play.clickFirstMove(host);
        UrBoardBlockEntity before = Play.ur(host, pos);
        host.run("reload");
        UrBoardBlockEntity after = Play.ur(host, pos);
        // Reload builds a new entity object from the save.
        assertFalse(before == after);
        assertTrue(after.active());
        // Revision, pieces and history all carry over, so the reloaded board continues the same
        // match.
        assertEquals(before.snapshot().revision(), after.snapshot().revision());
        assertArrayEquals(before.snapshot().shell(), after.snapshot().shell());
        assertEquals(before.snapshot().history(), after.snapshot().history());
        host.run("click Resign");
        // Seats survive the reload too, since Alex's resignation still makes EBONY the winner.
        assertEquals(Side.EBONY, after.snapshot().winner(), "Alex still holds the shell seat");

        CompoundTag saved = after.saveWithFullMetadata(host.level.registryAccess());
        // Two shell entries share position 4, which the load rejects.
        saved.put("shellPieces", new int[] {4, 4, -1, -1, -1, -1, -1});
        var broken = (UrBoardBlockEntity) BlockEntity.loadStatic(pos, after.getBlockState(), saved, host.level.registryAccess());
        assertFalse(broken.active());
        assertEquals(0, broken.snapshot().revision());
        // The rejected save leaves an inactive board at revision 0, with every shell entry reset
        // to -1.
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1}, broken.snapshot().shell());
    }

    @Test
    void renderersDrawPiecesWhereTheGameHasThemTurnedWithTheFacing() {
        BlockPos pos = Play.openBoard(host, "ur", 1400, 0);
        UrBoardBlockEntity board = Play.ur(host, pos);
        CompoundTag saved = board.saveWithFullMetadata(host.level.registryAccess());
        // Only shell entries 4 and 14 and ebony entry 12 are not -1 in this injected save.
        saved.put("shellPieces", new int[] {4, -1, -1, -1, -1, -1, 14});
        saved.put("ebonyPieces", new int[] {12, -1, -1, -1, -1, -1, -1});
        // The loaded entity replaces the live one at pos, so the renderer draws from it.
        host.level.setBlockEntity(BlockEntity.loadStatic(pos, board.getBlockState(), saved, host.level.registryAccess()));
        host.run("second roll");
        String drawn = host.run("render");
        // x and z are checked apart, since only the start of y is fixed. Shell is at x 1400.500, z
        // 0.125, inside the main half at z 0.
        assertTrue(drawn.contains("textures/block/piece_shell.png at (1400.500, 64.20"), drawn);
        assertTrue(drawn.contains(", 0.125)"), drawn);
        // Ebony's z of 1.875 lies in the second half at z 1, which is clockwise of EAST.
        assertTrue(drawn.contains("textures/block/piece_ebony.png at (1400.250, 64.20"), drawn);
        assertTrue(drawn.contains(", 1.875)"), drawn);
        // Exactly two pieces are drawn around this board's x range.
        assertEquals(2, drawn.lines().filter(line -> line.contains(" at (140")).count());
    }

    @Test
    void anActionFromOutOfReachIsRefusedWithTheTooFarMessage() {
        BlockPos pos = Play.openBoard(host, "ur", 1600, 0);
        host.run("click Play as shell");
        host.run("second join_ebony");
        // Twelve blocks from the board is out of reach for a board action.
        host.run("goto 1600 64 12");
        assertTrue(host.run("click Throw the four dice").contains("[action bar] You are too far from the board."));
        // The refused throw leaves the phase unchanged.
        assertEquals(UrPhase.AWAITING_ROLL, Play.ur(host, pos).snapshot().phase());
    }

    private static boolean moved(UrBoardBlockEntity board, Side side) {
        // History lines begin with the side's name and " moved".
        return board.snapshot().history().stream().anyMatch(line -> line.startsWith(side + " moved"));
    }
}
