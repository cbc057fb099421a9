/*
 * Drives the Ur rules through UrGame's public calls and builds mid-game positions from snapshots.
 * Each array index is a piece and each value is its square, with START and FINISHED marking pieces
 * off the board. The tests cover entering, rosettes, captures, exact bear-off, passing on
 * unplayable rolls, the win and rematch, stale-revision and wrong-side checks, pausing, and
 * snapshot validation. Throwing, moving, resigning and rematch each take the current revision as a
 * guard, so the tests pass game.revision() fresh each time.
 */
package com.drareno.gamesofantiquity.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class UrGameTest {
    private static final int S = UrGame.START;
    private static final int F = UrGame.FINISHED;

    /**
     * Builds a position with SHELL as the side to act; UrAiTest reuses it to set up positions for
     * the AI.
     */
    static UrGame game(int[] shell, int[] ebony, int roll, UrPhase phase) {
        return UrGame.fromSnapshot(new UrSnapshot(shell, ebony, Side.SHELL, roll, phase, null, 7, List.of()));
    }

    /**
     * Gives null when the piece has no legal move, which lets the tests assert that a move is
     * absent.
     */
    static UrMove moveOf(UrGame game, int piece) {
        return game.legalMoves().stream().filter(m -> m.piece() == piece).findFirst().orElse(null);
    }

    @Test
    void entersAtRollMinusOneAndRosetteGrantsAnotherRoll() {
        var game = new UrGame();
        // A roll of 1 brings a piece from START onto square 0, so entry lands on roll minus one;
        // the turn then passes because square 0 grants nothing.
        game.throwDice(Side.SHELL, 1, game.revision());
        game.move(Side.SHELL, 0, game.revision());
        assertEquals(0, game.position(Side.SHELL, 0));
        assertEquals(Side.EBONY, game.current());

        game.throwDice(Side.EBONY, 4, game.revision());
        var move = game.move(Side.EBONY, 2, game.revision());
        assertEquals(3, game.position(Side.EBONY, 2));
        assertTrue(move.rosette());
        assertEquals(Side.EBONY, game.current(), "a rosette keeps the turn");
        assertEquals(UrPhase.AWAITING_ROLL, game.phase());

        // A second piece rolling 4 would also enter on square 3, where its own piece already
        // stands, so piece 3 gets no move.
        game.throwDice(Side.EBONY, 4, game.revision());
        assertNull(moveOf(game, 3), "own piece on 3 blocks entering there");
    }

    @Test
    void capturesOnlyOnSharedSquares() {
        // With roll 2, SHELL piece 0 goes from 4 to 6 onto EBONY's piece and captures it, while
        // piece 1 goes from 1 to 3 beside EBONY's piece without a capture.
        var game = game(new int[] {4, 1, F, F, F, F, F}, new int[] {6, 3, S, S, S, S, S}, 2, UrPhase.AWAITING_MOVE);
        assertTrue(moveOf(game, 0).capture());
        assertFalse(moveOf(game, 1).capture(), "square 3 is a private lane");

        game.move(Side.SHELL, 0, game.revision());
        assertEquals(6, game.position(Side.SHELL, 0));
        // Only the captured piece returns to START; EBONY's piece on the private square 3 is
        // untouched.
        assertEquals(S, game.position(Side.EBONY, 0));
        assertEquals(3, game.position(Side.EBONY, 1));
    }

    @Test
    void centralRosetteIsSafe() {
        // SHELL's 5 plus 2 would land on EBONY's piece on 7, the central rosette, so the move is
        // refused instead of becoming a capture.
        var game = game(new int[] {5, F, F, F, F, F, F}, new int[] {7, S, S, S, S, S, S}, 2, UrPhase.AWAITING_MOVE);
        assertNull(moveOf(game, 0));
    }

    @Test
    void bearingOffNeedsTheExactRoll() {
        // 12 plus 2 reaches FINISHED exactly and 13 plus 2 overshoots; from 12 a roll of 3
        // overshoots too, which leaves an empty move list.
        var exact = game(new int[] {12, F, F, F, F, F, 13}, new int[] {S, S, S, S, S, S, S}, 2, UrPhase.AWAITING_MOVE);
        assertTrue(moveOf(exact, 0).bearOff());
        assertEquals(F, moveOf(exact, 0).to());
        assertNull(moveOf(exact, 6), "13 + 2 overshoots");
        var over = game(new int[] {12, F, F, F, F, F, F}, new int[] {S, S, S, S, S, S, S}, 3, UrPhase.AWAITING_MOVE);
        assertTrue(over.legalMoves().isEmpty());
    }

    @Test
    void zeroOrUnplayableRollPassesTheTurn() {
        var game = new UrGame();
        long before = game.revision();
        // A 0 passes the turn at once, resets the roll to NO_ROLL and advances the revision by
        // exactly one.
        game.throwDice(Side.SHELL, 0, before);
        assertEquals(Side.EBONY, game.current());
        assertEquals(UrPhase.AWAITING_ROLL, game.phase());
        assertEquals(UrGame.NO_ROLL, game.roll());
        assertEquals(before + 1, game.revision());

        // SHELL's only piece still on the board sits on 12, and 12 plus 4 overshoots, so the throw
        // itself passes the turn without entering AWAITING_MOVE.
        var blocked = game(new int[] {12, F, F, F, F, F, F}, new int[] {S, S, S, S, S, S, S}, UrGame.NO_ROLL, UrPhase.AWAITING_ROLL);
        blocked.throwDice(Side.SHELL, 4, blocked.revision());
        assertEquals(Side.EBONY, blocked.current());
        assertEquals(UrPhase.AWAITING_ROLL, blocked.phase());
    }

    @Test
    void lastBearOffWinsAndLoserStartsRematch() {
        // Moving the last SHELL piece from 13 with a 1 bears it off and ends the match, after
        // which throws are refused.
        var game = game(new int[] {13, F, F, F, F, F, F}, new int[] {S, 5, S, S, S, S, S}, 1, UrPhase.AWAITING_MOVE);
        game.move(Side.SHELL, 0, game.revision());
        assertEquals(UrPhase.FINISHED, game.phase());
        assertEquals(Side.SHELL, game.winner());
        assertThrows(IllegalStateException.class, () -> game.throwDice(Side.SHELL, 2, game.revision()));

        // The rematch returns every piece of both sides to START and gives the first roll to
        // EBONY, the side that lost.
        game.rematch(game.revision());
        assertEquals(Side.EBONY, game.current());
        assertEquals(UrPhase.AWAITING_ROLL, game.phase());
        assertNull(game.winner());
        assertArrayEquals(new int[] {S, S, S, S, S, S, S}, game.positions(Side.SHELL));
        assertArrayEquals(new int[] {S, S, S, S, S, S, S}, game.positions(Side.EBONY));
    }

    @Test
    void staleRevisionAndWrongSideAreRejected() {
        var game = new UrGame();
        long revision = game.revision();
        // An outdated revision and a throw by the side not to act are both refused without
        // changing the revision or the phase.
        assertThrows(IllegalStateException.class, () -> game.throwDice(Side.SHELL, 2, revision - 1));
        assertThrows(IllegalStateException.class, () -> game.throwDice(Side.EBONY, 2, revision));
        assertEquals(revision, game.revision());
        assertEquals(UrPhase.AWAITING_ROLL, game.phase());

        game.throwDice(Side.SHELL, 2, revision);
        // The throw advanced the revision, so the saved value is now stale and the move must fail.
        assertThrows(IllegalStateException.class, () -> game.move(Side.SHELL, 0, revision));
        assertThrows(IllegalStateException.class, () -> game.rematch(game.revision()), "no rematch mid-game");
    }

    @Test
    void pauseResumeAndResign() {
        var game = new UrGame();
        game.throwDice(Side.SHELL, 3, game.revision());
        // While paused the game refuses moves, and resume accepts only a playing phase; resuming
        // when not paused throws.
        game.pause();
        assertEquals(UrPhase.PAUSED, game.phase());
        assertThrows(IllegalStateException.class, () -> game.move(Side.SHELL, 0, game.revision()));
        assertThrows(IllegalArgumentException.class, () -> game.resume(UrPhase.FINISHED));
        assertThrows(IllegalArgumentException.class, () -> game.resume(UrPhase.PAUSED));

        game.resume(UrPhase.AWAITING_MOVE);
        assertEquals(3, game.roll(), "the roll survives a pause");
        assertThrows(IllegalStateException.class, () -> game.resume(UrPhase.AWAITING_MOVE));
        game.move(Side.SHELL, 0, game.revision());
        assertEquals(2, game.position(Side.SHELL, 0));

        game.pause();
        // Resigning is accepted out of turn and while paused, and it gives the win to the other
        // side; a finished match ignores pause and refuses a second resignation.
        game.resign(Side.SHELL, game.revision()); // out of turn (EBONY to roll) and while paused
        assertEquals(UrPhase.FINISHED, game.phase());
        assertEquals(Side.EBONY, game.winner());
        long finished = game.revision();
        game.pause();
        assertEquals(finished, game.revision(), "a finished match cannot be paused");
        assertThrows(IllegalStateException.class, () -> game.resign(Side.EBONY, game.revision()));
    }

    @Test
    void invalidSnapshotsAreRejected() {
        int[] none = {S, S, S, S, S, S, S};
        // Refused in turn: six SHELL pieces, two SHELL pieces on square 2, both sides on shared
        // square 6, a FINISHED phase with no winner set, a roll of 5, a roll of -2, and square 15.
        assertThrows(IllegalArgumentException.class,
                () -> game(new int[] {S, S, S, S, S, S}, none, UrGame.NO_ROLL, UrPhase.AWAITING_ROLL));
        assertThrows(IllegalArgumentException.class,
                () -> game(new int[] {2, 2, S, S, S, S, S}, none, UrGame.NO_ROLL, UrPhase.AWAITING_ROLL));
        assertThrows(IllegalArgumentException.class,
                () -> game(new int[] {6, S, S, S, S, S, S}, new int[] {6, S, S, S, S, S, S}, UrGame.NO_ROLL, UrPhase.AWAITING_ROLL));
        assertThrows(IllegalArgumentException.class, () -> game(none, none, UrGame.NO_ROLL, UrPhase.FINISHED));
        assertThrows(IllegalArgumentException.class, () -> game(none, none, 5, UrPhase.AWAITING_MOVE));
        assertThrows(IllegalArgumentException.class, () -> game(none, none, -2, UrPhase.AWAITING_ROLL));
        assertThrows(IllegalArgumentException.class,
                () -> game(new int[] {15, S, S, S, S, S, S}, none, UrGame.NO_ROLL, UrPhase.AWAITING_ROLL));
        // Both sides may share a square of the private lanes.
        game(new int[] {2, F, S, S, S, S, S}, new int[] {2, F, S, S, S, S, S}, UrGame.NO_ROLL, UrPhase.AWAITING_ROLL);
    }
}
