/*
 * Tests the Senet rules and the Senet AI from snapshots in which IVORY is to act, with a queue of
 * pending casts. FAR leaves FAIENCE one piece on square 0 and the rest finished, so FAIENCE stays
 * out of IVORY's way. The tests cover stick counting, casts that grant another throw, captures by
 * swapping places, protected squares, blocking, water, the good house, exits, backward moves,
 * dropped casts and snapshot validation. They then check that the two AI levels pick different
 * moves in the same position.
 */
package com.drareno.gamesofantiquity.senet.game;

import static com.drareno.gamesofantiquity.senet.game.SenetSide.FAIENCE;
import static com.drareno.gamesofantiquity.senet.game.SenetSide.IVORY;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class SenetGameAndAiTest {
    private static final int F = SenetGame.FINISHED;
    private static final int[] FAR = {0, F, F, F, F};

    /**
     * The varargs casts form the pending queue, and the first one is used by the next move;
     * extraTurn marks an extra turn already earned this turn.
     */
    private static SenetGame game(int[] ivory, int[] faience, SenetPhase phase, boolean extraTurn, int... pending) {
        return SenetGame.fromSnapshot(new SenetSnapshot(ivory, faience, IVORY, pending, phase, null, extraTurn, 3, List.of()));
    }

    private static SenetGame toMove(int[] ivory, int[] faience, int... pending) {
        return game(ivory, faience, SenetPhase.AWAITING_MOVE, false, pending);
    }

    /** The legal move for IVORY's piece, or null. */
    private static SenetMove moveOf(SenetGame game, int piece) {
        return game.legalMoves().stream().filter(m -> m.piece() == piece).findFirst().orElse(null);
    }

    @Test
    void stickOutcomeCountsLightSticksAndNoneCountsFive() {
        // The cast is the number of sticks showing true, except that none showing true counts as
        // 5; exactly four sticks are required.
        assertEquals(5, SenetGame.stickOutcome(new boolean[] {false, false, false, false}));
        assertEquals(2, SenetGame.stickOutcome(new boolean[] {true, false, true, false}));
        assertEquals(4, SenetGame.stickOutcome(new boolean[] {true, true, true, true}));
        assertThrows(IllegalArgumentException.class, () -> SenetGame.stickOutcome(new boolean[] {true, true, true}));
    }

    @Test
    void castsOfOneFourAndFiveQueueAnotherCast() {
        var game = new SenetGame();
        // Casts of 1, 4 and 5 each keep IVORY throwing. The 3 ends the throwing, and all four
        // casts stay queued in order, with the 1 as the current cast.
        for (int cast : new int[] {1, 4, 5}) {
            game.throwSticks(IVORY, cast, game.revision());
            assertEquals(SenetPhase.AWAITING_THROW, game.phase());
            assertEquals(IVORY, game.current());
        }
        assertThrows(IllegalStateException.class, () -> game.throwSticks(FAIENCE, 2, game.revision()));
        assertThrows(IllegalStateException.class, () -> game.throwSticks(IVORY, 2, game.revision() - 1));
        game.throwSticks(IVORY, 3, game.revision());
        assertEquals(SenetPhase.AWAITING_MOVE, game.phase());
        assertArrayEquals(new int[] {1, 4, 5, 3}, game.pendingThrows());
        assertEquals(1, game.currentThrow());
        assertThrows(IllegalStateException.class, () -> game.throwSticks(IVORY, 2, game.revision()));
    }

    @Test
    void captureExchangesPlaces() {
        // IVORY moves 10 plus 2 onto FAIENCE's piece on 12, and that piece goes back to 10, so the
        // two swap places instead of one leaving the board.
        var game = toMove(new int[] {10, F, F, F, F}, new int[] {12, 20, F, F, F}, 2);
        var move = game.move(IVORY, 0, game.revision());
        assertTrue(move.capture());
        assertEquals(12, game.position(IVORY, 0));
        assertEquals(10, game.position(FAIENCE, 0));
        assertEquals(FAIENCE, game.current());
        assertEquals(SenetPhase.AWAITING_THROW, game.phase());
    }

    @Test
    void pairsAndHouses27And28AreProtectedButALonePieceOn29IsNot() {
        // FAIENCE's pieces on 12 and 13 form a pair, so 10 plus 2 is refused while piece 1 may go
        // from 20 to 22.
        var pair = toMove(new int[] {10, 20, F, F, F}, new int[] {12, 13, F, F, F}, 2);
        assertNull(moveOf(pair, 0));
        assertEquals(22, moveOf(pair, 1).to());

        // Squares 27 and 28 protect even a lone piece, unlike 29, where 25 plus 4 captures.
        assertTrue(toMove(new int[] {25, F, F, F, F}, new int[] {27, F, F, F, F}, 2).legalMoves().stream()
                .noneMatch(m -> m.to() == 27));
        assertTrue(toMove(new int[] {25, F, F, F, F}, new int[] {28, F, F, F, F}, 3).legalMoves().stream()
                .noneMatch(m -> m.to() == 28));
        assertTrue(moveOf(toMove(new int[] {25, F, F, F, F}, new int[] {29, F, F, F, F}, 4), 0).capture());
    }

    @Test
    void ownPieceBlocksTheLandingAndThreeInARowBlockPassing() {
        // An own piece on 12 blocks 10 plus 2. From 11 with a 4, FAIENCE's three pieces on 12, 13
        // and 14 block passing; with the third piece moved to 20, the move reaches 15.
        assertNull(moveOf(toMove(new int[] {10, 12, F, F, F}, FAR, 2), 0));
        assertNull(moveOf(toMove(new int[] {11, 0, F, F, F}, new int[] {12, 13, 14, F, F}, 4), 0));
        assertEquals(15, moveOf(toMove(new int[] {11, 0, F, F, F}, new int[] {12, 13, 20, F, F}, 4), 0).to());
    }

    @Test
    void waterSendsThePieceToRebirthAndEndsTheTurn() {
        // An extra turn earned earlier this turn and the remaining cast are forfeited.
        var game = game(new int[] {25, 13, F, F, F}, new int[] {14, F, F, F, F}, SenetPhase.AWAITING_MOVE, true, 1, 3);
        // 25 plus 1 lands in water, and the piece is sent back to 12 because 14 and 13 are
        // occupied; the pending casts are emptied.
        var move = game.move(IVORY, 0, game.revision());
        assertTrue(move.water());
        assertEquals(12, game.position(IVORY, 0), "14 and 13 are taken");
        assertEquals(FAIENCE, game.current());
        assertEquals(SenetPhase.AWAITING_THROW, game.phase());
        assertEquals(0, game.pendingThrows().length);
        // FAIENCE's plain move hands the turn straight back to IVORY, so FAIENCE gets no extra
        // turn either.
        game.throwSticks(FAIENCE, 2, game.revision());
        game.move(FAIENCE, 0, game.revision());
        assertEquals(IVORY, game.current(), "the forfeited extra turn does not pass to FAIENCE");
    }

    @Test
    void goodHouseMustBeStoppedOnAndGivesOneExtraTurn() {
        // Good house 25 cannot be passed: 23 plus 3 and 24 plus 5 are refused. 23 plus 2 stops
        // there and grants exactly one more throw.
        assertNull(moveOf(toMove(new int[] {23, 10, F, F, F}, FAR, 3), 0), "23 + 3 would pass house 25");
        assertNull(moveOf(toMove(new int[] {24, 10, F, F, F}, FAR, 5), 0));

        var game = toMove(new int[] {23, 10, F, F, F}, FAR, 2);
        assertTrue(game.move(IVORY, 0, game.revision()).goodHouse());
        assertEquals(IVORY, game.current());
        assertEquals(SenetPhase.AWAITING_THROW, game.phase());
        game.throwSticks(IVORY, 2, game.revision());
        game.move(IVORY, 1, game.revision());
        assertEquals(FAIENCE, game.current(), "the extra turn is used up");
    }

    @Test
    void exitsNeedFiveFrom25AndExactThrowsFrom27To29() {
        // From 25 a 5 bears off and a 4 reaches 29. From 27, 28 and 29 only 3, 2 and 1 exit, and
        // any other cast gives that piece no move. A piece on 28 has no backward move either.
        assertTrue(moveOf(toMove(new int[] {25, 10, F, F, F}, FAR, 5), 0).bearOff());
        assertEquals(29, moveOf(toMove(new int[] {25, 10, F, F, F}, FAR, 4), 0).to());
        int[][] exits = {{27, 3}, {28, 2}, {29, 1}};
        for (int[] exit : exits) {
            var move = moveOf(toMove(new int[] {exit[0], 10, F, F, F}, FAR, exit[1]), 0);
            assertEquals(F, move.to(), "exit from " + exit[0]);
            assertTrue(move.bearOff());
        }
        assertNull(moveOf(toMove(new int[] {27, 10, F, F, F}, FAR, 1), 0));
        assertNull(moveOf(toMove(new int[] {27, 10, F, F, F}, FAR, 4), 0));
        assertNull(moveOf(toMove(new int[] {29, 10, F, F, F}, FAR, 2), 0));
        assertTrue(toMove(new int[] {28, F, F, F, F}, FAR, 3).legalMoves().isEmpty(), "no backward move from 28");
    }

    @Test
    void backwardMovesOnlyWhenNoForwardMoveExists() {
        // 24 plus 2 would pass house 25, and IVORY has no other piece, so the piece moves back to
        // 22. When piece 1 on 10 can go forward, piece 0 gets no backward move.
        var stuck = toMove(new int[] {24, F, F, F, F}, FAR, 2);
        var back = moveOf(stuck, 0);
        assertTrue(back.backward());
        assertEquals(22, back.to());

        var free = toMove(new int[] {24, 10, F, F, F}, FAR, 2);
        assertNull(moveOf(free, 0));
        assertFalse(moveOf(free, 1).backward());
    }

    @Test
    void unplayableCastsAreDroppedAndTheWinClearsTheRest() {
        // From 27 only a 3 exits, so the 4 is dropped from the queue while the 3 stays. With only
        // an unplayable 2, the turn passes to FAIENCE at once.
        var game = game(new int[] {27, F, F, F, F}, FAR, SenetPhase.AWAITING_THROW, false);
        game.throwSticks(IVORY, 4, game.revision());
        game.throwSticks(IVORY, 3, game.revision());
        assertArrayEquals(new int[] {3}, game.pendingThrows(), "the 4 cannot be used from 27");
        assertEquals(SenetPhase.AWAITING_MOVE, game.phase());

        var none = game(new int[] {27, F, F, F, F}, FAR, SenetPhase.AWAITING_THROW, false);
        none.throwSticks(IVORY, 2, none.revision());
        assertEquals(FAIENCE, none.current());
        assertEquals(SenetPhase.AWAITING_THROW, none.phase());

        // Bearing off the last piece with the 1 wins and discards the unused 2.
        var win = toMove(new int[] {29, F, F, F, F}, FAR, 1, 2);
        win.move(IVORY, 0, win.revision());
        assertEquals(SenetPhase.FINISHED, win.phase());
        assertEquals(IVORY, win.winner());
        assertEquals(0, win.pendingThrows().length);
        assertThrows(IllegalStateException.class, () -> win.move(IVORY, 0, win.revision()));
    }

    @Test
    void invalidSnapshotsAreRejected() {
        // Refused in turn: four pieces, IVORY on square 0 where FAIENCE's FAR piece stands, square
        // 31, a cast of 6, AWAITING_MOVE with no casts, and FINISHED with no winner.
        assertThrows(IllegalArgumentException.class, () -> toMove(new int[] {1, 2, 3, 4}, FAR, 2));
        assertThrows(IllegalArgumentException.class, () -> toMove(new int[] {0, 2, F, F, F}, FAR, 2));
        assertThrows(IllegalArgumentException.class, () -> toMove(new int[] {31, 2, F, F, F}, FAR, 2));
        assertThrows(IllegalArgumentException.class, () -> toMove(new int[] {5, 2, F, F, F}, FAR, 6));
        assertThrows(IllegalArgumentException.class, () -> toMove(new int[] {5, 2, F, F, F}, FAR));
        assertThrows(IllegalArgumentException.class,
                () -> game(new int[] {5, 2, F, F, F}, FAR, SenetPhase.FINISHED, false));
    }

    @Test
    void learnerTakesTheFirstMoveAndStrategistPrefersBearOffAndAvoidsWater() {
        // With a 1, piece 0 would go from 25 into water, and LEARNER still takes that first legal
        // move; STRATEGIST moves piece 1 instead. With a 2, STRATEGIST prefers piece 1's exit from
        // 28 to reaching house 25.
        var water = toMove(new int[] {25, 10, F, F, F}, FAR, 1);
        assertEquals(0, SenetAi.chooseMove(water, SenetAi.Difficulty.LEARNER));
        assertEquals(1, SenetAi.chooseMove(water, SenetAi.Difficulty.STRATEGIST));

        var bearOff = toMove(new int[] {23, 28, F, F, F}, FAR, 2);
        assertEquals(0, SenetAi.chooseMove(bearOff, SenetAi.Difficulty.LEARNER));
        assertEquals(1, SenetAi.chooseMove(bearOff, SenetAi.Difficulty.STRATEGIST));

        // A fresh game still awaits a throw, so neither level has a move to choose.
        var waiting = new SenetGame();
        assertThrows(IllegalStateException.class, () -> SenetAi.chooseMove(waiting, SenetAi.Difficulty.STRATEGIST));
        assertThrows(IllegalStateException.class, () -> SenetAi.chooseMove(waiting, SenetAi.Difficulty.LEARNER));
    }
}
