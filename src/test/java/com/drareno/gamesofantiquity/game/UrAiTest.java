package com.drareno.gamesofantiquity.game;

import static com.drareno.gamesofantiquity.game.UrAi.Difficulty.LEARNER;
import static com.drareno.gamesofantiquity.game.UrAi.Difficulty.STRATEGIST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class UrAiTest {
    private static final int S = UrGame.START;
    private static final int F = UrGame.FINISHED;

    private static UrGame toMove(int[] shell, int[] ebony, int roll) {
        return UrGameTest.game(shell, ebony, roll, UrPhase.AWAITING_MOVE);
    }

    @Test
    void learnerWeighsBearOffOverCaptureOverRosetteOverDistance() {
        int[] ebony = {6, S, S, S, S, S, S};
        // Roll 2: piece 0 9->11 plain, piece 1 5->7 rosette, piece 2 4->6 capture, piece 3 12->14 bear-off.
        assertEquals(3, UrAi.chooseMove(toMove(new int[] {9, 5, 4, 12, F, F, F}, ebony, 2), LEARNER));
        assertEquals(2, UrAi.chooseMove(toMove(new int[] {9, 5, 4, F, F, F, F}, ebony, 2), LEARNER));
        assertEquals(1, UrAi.chooseMove(toMove(new int[] {9, 5, F, F, F, F, F}, ebony, 2), LEARNER));
    }

    @Test
    void learnerBreaksTiesTowardTheLowestPiece() {
        // Pieces 2, 4 and 5 all enter at square 1 with the same score.
        var game = toMove(new int[] {F, F, S, F, S, S, F}, new int[] {S, S, S, S, S, S, S}, 2);
        assertEquals(2, UrAi.chooseMove(game, LEARNER));
    }

    @Test
    void strategistCapturesAPieceThatWouldOtherwiseWin() {
        // EBONY's last piece wins with a 3 from 11. Bearing off scores higher for the Learner and
        // on the board alone, but the Strategist sees the possible loss and captures instead.
        var game = toMove(new int[] {7, 10, F, F, F, F, F}, new int[] {11, F, F, F, F, F, F}, 4);
        assertEquals(1, UrAi.chooseMove(game, LEARNER));
        assertEquals(0, UrAi.chooseMove(game, STRATEGIST));
        assertEquals(7, game.position(Side.SHELL, 0), "the search must not change the real game");
    }

    @Test
    void askingWithoutALegalMoveThrows() {
        var game = new UrGame();
        assertThrows(IllegalStateException.class, () -> UrAi.chooseMove(game, LEARNER));
        assertThrows(IllegalStateException.class, () -> UrAi.chooseMove(game, STRATEGIST));
    }
}
