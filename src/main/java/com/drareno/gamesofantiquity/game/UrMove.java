/*
 * Describes one legal move: the piece index, the positions it moves from and to, and what the move
 * does.
 */
package com.drareno.gamesofantiquity.game;

public record UrMove(int piece, int from, int to, boolean capture, boolean rosette, boolean bearOff) {
}
