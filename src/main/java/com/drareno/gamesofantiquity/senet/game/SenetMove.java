/*
 * One legal move: the piece, its houses, and rule flags set by SenetGame.
 */
package com.drareno.gamesofantiquity.senet.game;

public record SenetMove(int piece,int from,int to,boolean capture,boolean backward,boolean water,boolean goodHouse,boolean bearOff) {}
