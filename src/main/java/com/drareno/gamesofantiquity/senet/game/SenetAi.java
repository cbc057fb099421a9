/*
 * Chooses a piece for the current side from SenetGame.legalMoves(): LEARNER takes the first listed
 * move, STRATEGIST the highest scored one.
 */
package com.drareno.gamesofantiquity.senet.game;

import java.util.Comparator;

/** Deterministic Senet AI. */
public final class SenetAi {
  public enum Difficulty { LEARNER, STRATEGIST }

  public static int chooseMove(SenetGame game, Difficulty difficulty) {
    if (game.legalMoves().isEmpty()) throw new IllegalStateException("Senet AI was asked to move without a legal move");
    if (difficulty == Difficulty.LEARNER) return game.legalMoves().getFirst().piece();
    // Ties go to the lower piece index, because the negated index is the one maximised.
    return game.legalMoves().stream()
        .max(Comparator.comparingInt(SenetAi::score).thenComparingInt(m -> -m.piece()))
        .orElseThrow()
        .piece();
  }
  private static int score(SenetMove m) {
    // The score starts at the destination house: a capture on house 20 scores 200, and a water
    // landing scores 26 - 500 = -474.
    int value = m.to();
    if (m.bearOff()) value += 1000;
    if (m.capture()) value += 180;
    if (m.goodHouse()) value += 130;
    if (m.to() >= 27 && m.to() <= 29) value += 90; // houses from which a piece can bear off
    if (m.water()) value -= 500;
    if (m.backward()) value -= 80;
    return value;
  }
  private SenetAi() {}
}
