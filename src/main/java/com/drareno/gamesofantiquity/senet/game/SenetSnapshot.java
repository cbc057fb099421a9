/*
 * An immutable copy of a match for SenetGame to save and restore: the arrays are cloned on
 * construction and on every read, and history becomes an unmodifiable list.
 */
package com.drareno.gamesofantiquity.senet.game;

import java.util.List;

public record SenetSnapshot(int[]ivory,int[]faience,SenetSide current,int[]pendingThrows,SenetPhase phase,
    SenetSide winner,boolean extraTurn,long revision,List<String>history){
  public SenetSnapshot{ivory=ivory.clone();faience=faience.clone();pendingThrows=pendingThrows.clone();history=List.copyOf(history);}
  public int[]ivory(){return ivory.clone();}public int[]faience(){return faience.clone();}public int[]pendingThrows(){return pendingThrows.clone();}
}
