/*
 * Match phases: play alternates throw and move until FINISHED, with PAUSED in between.
 */
package com.drareno.gamesofantiquity.senet.game;

public enum SenetPhase { AWAITING_THROW, AWAITING_MOVE, PAUSED, FINISHED }
