/*
 * Picks a piece to move for the side whose turn it is. LEARNER scores each legal move on its own.
 * STRATEGIST plays every legal move on a copy made from a snapshot and searches three plies
 * further. In that search, dice throws are weighted by their odds and the turns of each side take
 * the best or worst value for the AI. The search ends in a material count of both sides.
 */
package com.drareno.gamesofantiquity.game;

import java.util.Comparator;

public final class UrAi {
    public enum Difficulty {
        LEARNER,
        STRATEGIST
    }

    // Number of the 16 outcomes of four binary dice that give each total from 0 to 4.
    private static final int[] DICE_WEIGHTS = {1, 4, 6, 4, 1};

    /**
     * It throws if there is no legal move, so it must be called only while the game is awaiting a
     * move.
     */
    public static int chooseMove(UrGame game, Difficulty difficulty) {
        var moves = game.legalMoves();
        if (moves.isEmpty()) {
            throw new IllegalStateException("AI was asked to move without a legal move");
        }
        var perspective = game.current();
        if (difficulty == Difficulty.LEARNER) {
            // Ties on score go to the lowest piece index, because the index is negated. For
            // example, a capture landing on 6 scores 6+24=30, while a bear-off to 14 scores
            // 14+32=46.
            return moves.stream()
                    .max(Comparator.comparingInt(UrAi::learnerScore).thenComparingInt(move -> -move.piece()))
                    .orElseThrow()
                    .piece();
        }

        int bestPiece = moves.getFirst().piece();
        double bestValue = Double.NEGATIVE_INFINITY;
        for (var move : moves) {
            // Every candidate move is played on a fresh copy, so the real game is never changed.
            var copy = UrGame.fromSnapshot(game.snapshot());
            // Passing the copy's own revision satisfies the stale-action check.
            copy.move(perspective, move.piece(), copy.revision());
            double value = search(copy, perspective, 3);
            // Equal values go to the lower piece index, which keeps the choice deterministic.
            if (value > bestValue || value == bestValue && move.piece() < bestPiece) {
                bestValue = value;
                bestPiece = move.piece();
            }
        }
        return bestPiece;
    }

    private static int learnerScore(UrMove move) {
        int score = move.to();
        if (move.capture()) {
            score += 24;
        }
        if (move.rosette()) {
            score += 18;
        }
        if (move.bearOff()) {
            score += 32;
        }
        return score;
    }

    private static double search(UrGame game, Side perspective, int plies) {
        if (game.phase() == UrPhase.FINISHED) {
            // These constants are far larger than any board evaluation, so a won or lost line
            // outweighs everything else.
            return game.winner() == perspective ? 100000.0 : -100000.0;
        }
        // A paused game has no moves to explore, so it is scored statically, just like a game that
        // has reached the depth limit.
        if (plies <= 0 || game.phase() == UrPhase.PAUSED) {
            return evaluate(game, perspective);
        }
        // This is a chance node. Rolls 0 to 4 are weighted 1, 4, 6, 4 and 1 out of 16. A roll of
        // 0, or a roll with no legal move, passes the turn inside throwDice, so that branch
        // continues from the next side's roll.
        if (game.phase() == UrPhase.AWAITING_ROLL) {
            double expected = 0.0;
            for (int roll = 0; roll <= 4; roll++) {
                var copy = UrGame.fromSnapshot(game.snapshot());
                copy.throwDice(copy.current(), roll, copy.revision());
                expected += DICE_WEIGHTS[roll] * search(copy, perspective, plies - 1);
            }
            return expected / 16.0;
        }

        // The AI's own turns maximize the value and the opponent's turns minimize it.
        boolean maximizing = game.current() == perspective;
        double best = maximizing ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        for (var move : game.legalMoves()) {
            var copy = UrGame.fromSnapshot(game.snapshot());
            copy.move(copy.current(), move.piece(), copy.revision());
            double value = search(copy, perspective, plies - 1);
            best = maximizing ? Math.max(best, value) : Math.min(best, value);
        }
        return best;
    }

    private static double evaluate(UrGame game, Side perspective) {
        return sideValue(game, perspective) - sideValue(game, perspective.other());
    }

    /**
     * A finished piece adds 30 and a piece still at START adds nothing. A piece on the board adds
     * its position plus 1, plus 3 on a rosette and plus 0.5 on a shared square other than 7. For
     * example, a piece on 7 is worth 8+3=11, and a piece on 5 is worth 6+0.5=6.5.
     */
    private static double sideValue(UrGame game, Side side) {
        double value = 0.0;
        for (int position : game.positions(side)) {
            if (position == UrGame.FINISHED) {
                value += 30.0;
            } else if (position >= 0) {
                value += position + 1;
                if (UrGame.isRosette(position)) {
                    value += 3.0;
                }
                if (UrGame.isShared(position) && position != 7) {
                    value += 0.5;
                }
            }
        }
        return value;
    }

    private UrAi() {
    }
}
