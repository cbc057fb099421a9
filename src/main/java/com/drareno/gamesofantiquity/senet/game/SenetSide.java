/*
 * The two sides; index() selects the row in SenetGame's position array.
 */
package com.drareno.gamesofantiquity.senet.game;

public enum SenetSide {
  IVORY, FAIENCE;
  public int index(){return ordinal();} public SenetSide other(){return this==IVORY?FAIENCE:IVORY;}
}
