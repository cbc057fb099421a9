/*
 * Holds the rules and state of a two-side Senet match: piece houses, queued stick throws, whose
 * turn it is, phase, winner and a bounded event log. Throws queue until a cast of 2 or 3 switches
 * to the move phase. Each move uses the oldest throw, and throws with no legal move are dropped
 * until the queue empties and the turn passes. Every state change bumps a revision counter, and
 * throwSticks, move, resign and rematch reject a caller's stale revision. snapshot copies the
 * state out, and fromSnapshot rebuilds and validates it.
 */
package com.drareno.gamesofantiquity.senet.game;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public final class SenetGame {
  /**
   * Houses are 0-based 0..29, and FINISHED (30) means off the board, so HOUSE_GOOD is shown to
   * players as house 26.
   */
  public static final int PIECE_COUNT=5, BOARD_SIZE=30, FINISHED=30, HOUSE_REBIRTH=14, HOUSE_GOOD=25, HOUSE_WATER=26;
  private static final int MAX_PENDING_THROWS=32, HISTORY_LIMIT=64;
  /**
   * Indexed [side.index()][piece]; each entry is a house 0..29 or FINISHED.
   */
  private final int[][] positions=new int[2][PIECE_COUNT];
  /**
   * The head is the throw the next move uses; casting stops at MAX_PENDING_THROWS.
   */
  private final Deque<Integer> pendingThrows=new ArrayDeque<>();
  private final Deque<String> history=new ArrayDeque<>();
  private SenetSide current=SenetSide.IVORY;
  /**
   * Landing on HOUSE_GOOD sets extraTurn, and finishTurn consumes it instead of passing the turn;
   * a water landing clears it.
   */
  private SenetPhase phase=SenetPhase.AWAITING_THROW; private SenetSide winner; private boolean extraTurn;
  /**
   * Callers echo this value back, so an action built on an older view fails in requireRevision.
   */
  private long revision;

  /**
   * The starting layout alternates sides over the first ten houses: ivory on even houses, faience
   * on odd ones.
   */
  public SenetGame(){positions[SenetSide.IVORY.index()]=new int[]{0,2,4,6,8};positions[SenetSide.FAIENCE.index()]=new int[]{1,3,5,7,9};}
  private SenetGame(SenetSnapshot s){
    if(s.ivory().length!=PIECE_COUNT||s.faience().length!=PIECE_COUNT) throw new IllegalArgumentException("A Reconstructed Senet side must have five pieces");
    System.arraycopy(s.ivory(),0,positions[0],0,PIECE_COUNT);System.arraycopy(s.faience(),0,positions[1],0,PIECE_COUNT);
    for(int t:s.pendingThrows()) pendingThrows.addLast(t);current=s.current();phase=s.phase();winner=s.winner();extraTurn=s.extraTurn();revision=s.revision();
    // Keeps only the newest HISTORY_LIMIT entries, so 70 entries skip the first 6; validateState
    // then rejects bad positions, throws or phase.
    s.history().stream().skip(Math.max(0,s.history().size()-HISTORY_LIMIT)).forEach(history::addLast);validateState();
  }
  public static SenetGame fromSnapshot(SenetSnapshot snapshot){return new SenetGame(snapshot);}
  /**
   * The position arrays go in as they are; SenetSnapshot's constructor clones them, so later moves
   * leave the snapshot unchanged.
   */
  public SenetSnapshot snapshot(){return new SenetSnapshot(positions[0],positions[1],current,pendingThrows(),phase,winner,extraTurn,revision,List.copyOf(history));}
  public SenetSide current(){return current;} public SenetPhase phase(){return phase;} public SenetSide winner(){return winner;} public long revision(){return revision;}
  public int currentThrow(){return pendingThrows.isEmpty()?0:pendingThrows.getFirst();}
  public int[]pendingThrows(){return pendingThrows.stream().mapToInt(Integer::intValue).toArray();}
  public int position(SenetSide s,int piece){checkPiece(piece);return positions[s.index()][piece];}
  public int[]positions(SenetSide s){return positions[s.index()].clone();}
  /**
   * Only the head throw counts: forward moves if any exist, otherwise backward moves, and an empty
   * list outside AWAITING_MOVE.
   */
  public List<String>history(){return List.copyOf(history);}  public List<SenetMove>legalMoves(){if(phase!=SenetPhase.AWAITING_MOVE||pendingThrows.isEmpty())return List.of();int steps=pendingThrows.getFirst();List<SenetMove>forward=movesFor(steps,false);return forward.isEmpty()?List.copyOf(movesFor(steps,true)):List.copyOf(forward);}

  // Casts of 1, 4 and 5 earn another cast before any piece moves.
  public void throwSticks(SenetSide actor,int outcome,long expected){requireRevision(expected);requireActor(actor);if(phase!=SenetPhase.AWAITING_THROW)throw new IllegalStateException("The casting sticks cannot be thrown in phase "+phase);if(outcome<1||outcome>5)throw new IllegalArgumentException("Four two-sided sticks produce 1, 2, 3, 4, or 5");if(pendingThrows.size()>=MAX_PENDING_THROWS)throw new IllegalStateException("Resolve the accumulated throws before casting again");pendingThrows.addLast(outcome);revision++;addHistory(actor+" cast "+outcome);if(outcome==1||outcome==4||outcome==5)return;phase=SenetPhase.AWAITING_MOVE;discardUnplayableThrows();}

  /**
   * On a capture the two pieces swap places: the opponent on the target house goes to the mover's
   * starting house.
   */
  public SenetMove move(SenetSide actor,int piece,long expected){requireRevision(expected);requireActor(actor);if(phase!=SenetPhase.AWAITING_MOVE)throw new IllegalStateException("A piece cannot move in phase "+phase);checkPiece(piece);SenetMove m=legalMoves().stream().filter(c->c.piece()==piece).findFirst().orElseThrow(()->new IllegalArgumentException("Piece "+(piece+1)+" has no legal move"));int to=m.to();positions[actor.index()][piece]=to;if(m.capture()){int other=findPiece(actor.other(),to);if(other<0)throw new IllegalStateException("Exchange target disappeared");positions[actor.other().index()][other]=m.from();}
    // A water landing moves the piece on to the highest empty house at or below HOUSE_REBIRTH.
    if(m.water()) positions[actor.index()][piece]=rebirthDestination();
    pendingThrows.removeFirst();revision++;addHistory(actor+" moved piece "+(piece+1)+" from "+(m.from()+1)+(m.bearOff()?" off the board":" to "+(m.to()+1)));
    // A win is checked before the water and extra-turn handling, and it clears any remaining
    // throws.
    if(allFinished(actor)){phase=SenetPhase.FINISHED;winner=actor;pendingThrows.clear();addHistory(actor+" completed the passage");return m;}
    // Falling into the water forfeits the remaining throws and any extra turn, and passes the turn
    // at once.
    if(m.water()){pendingThrows.clear();extraTurn=false;current=current.other();phase=SenetPhase.AWAITING_THROW;addHistory(actor+" returned to the House of Rebirth");return m;}
    // If throws remain, those with no legal move are discarded, which can also end the turn.
    if(m.goodHouse())extraTurn=true;if(pendingThrows.isEmpty())finishTurn();else{phase=SenetPhase.AWAITING_MOVE;discardUnplayableThrows();}return m;}

  /**
   * pause and resume skip the revision check but still bump the revision. Pausing a finished or
   * paused match does nothing.
   */
  public void pause(){if(phase==SenetPhase.FINISHED||phase==SenetPhase.PAUSED)return;phase=SenetPhase.PAUSED;revision++;addHistory("Match paused");}
  /**
   * The phase before pausing is not stored, so the caller names the phase to return to.
   */
  public void resume(SenetPhase to){if(phase!=SenetPhase.PAUSED)throw new IllegalStateException("Match is not paused");if(to!=SenetPhase.AWAITING_THROW&&to!=SenetPhase.AWAITING_MOVE)throw new IllegalArgumentException("A match may resume only into a playable phase");phase=to;revision++;addHistory("Match resumed");}
  /**
   * Either side may resign in any phase except FINISHED, whether or not it is their turn; the
   * opponent wins.
   */
  public void resign(SenetSide actor,long expected){requireRevision(expected);if(phase==SenetPhase.FINISHED)throw new IllegalStateException("Match has already finished");winner=actor.other();phase=SenetPhase.FINISHED;pendingThrows.clear();revision++;addHistory(actor+" resigned");}
  /**
   * Restores the starting layout and clears history. The previous loser moves first, or IVORY if
   * no winner was recorded.
   */
  public void rematch(long expected){requireRevision(expected);if(phase!=SenetPhase.FINISHED)throw new IllegalStateException("A rematch is available only after a finished game");positions[0]=new int[]{0,2,4,6,8};positions[1]=new int[]{1,3,5,7,9};current=winner==null?SenetSide.IVORY:winner.other();winner=null;phase=SenetPhase.AWAITING_THROW;pendingThrows.clear();extraTurn=false;revision++;history.clear();addHistory("Rematch started");}
  /**
   * Counts the true sticks, and none true scores 5; {true,false,true,false} gives 2.
   */
  public static int stickOutcome(boolean[] sticks){if(sticks==null||sticks.length!=4)throw new IllegalArgumentException("Senet uses exactly four casting sticks");int light=0;for(boolean s:sticks)if(s)light++;return light==0?5:light;}
  /**
   * Maps a house to {column,row} on a 10-wide board whose middle row runs right to left: house 12
   * is row 1, column 2, giving {7,1}.
   */
  public static int[]cellFor(int position){if(position<0||position>=BOARD_SIZE)throw new IllegalArgumentException("Board position out of range");int row=position/10,column=position%10;return new int[]{row==1?9-column:column,row};}
  /**
   * Pieces are checked in index order, so the first entry has the lowest piece index.
   */
  private List<SenetMove>movesFor(int steps,boolean backward){List<SenetMove>list=new ArrayList<>();for(int p=0;p<PIECE_COUNT;p++){SenetMove m=calculateMove(current,p,steps,backward);if(m!=null)list.add(m);}return list;}
  /**
   * Going forward, a piece below HOUSE_GOOD cannot pass it and must land on it exactly. From
   * HOUSE_GOOD a 5 bears off, and from houses 27, 28 and 29 only a throw of exactly 3, 2 or 1
   * bears off. Any other move reaching 30 is refused. Bear-off moves return before the blockade
   * and capture checks, and pieces on 27 or above never move backward.
   */
  private SenetMove calculateMove(SenetSide side,int piece,int steps,boolean backward){int from=positions[side.index()][piece];if(from==FINISHED)return null;if(backward&&from>=HOUSE_WATER+1)return null;int to=backward?from-steps:from+steps;if(to<0)return null;if(!backward){if(from<HOUSE_GOOD&&to>HOUSE_GOOD)return null;if(from==HOUSE_GOOD&&steps==5)return new SenetMove(piece,from,FINISHED,false,false,false,false,true);int exact=exactExitDistance(from);if(exact>0){return steps==exact?new SenetMove(piece,from,FINISHED,false,false,false,false,true):null;}else if(to>=FINISHED)return null;}
    // A move is refused if it passes an opposing blockade or lands on its own side's piece.
    // Landing on an opponent is a capture unless that house is 27 or 28 or the opponent has a
    // piece on an adjacent house.
    if(crossesBlockade(side.other(),from,to))return null;if(findPiece(side,to)>=0)return null;int contested=findPiece(side.other(),to);boolean capture=contested>=0;if(capture&&(isProtectedHouse(to)||isProtectedPair(side.other(),contested)))return null;return new SenetMove(piece,from,to,capture,backward,to==HOUSE_WATER,to==HOUSE_GOOD,false);}
  private static int exactExitDistance(int from){if(from==27)return 3;if(from==28)return 2;if(from==29)return 1;return 0;}
  private static boolean isProtectedHouse(int position){return position==27||position==28;}
  /**
   * A blockade is three opposing pieces on consecutive houses. A move is blocked only if it starts
   * before the run and ends after it: a run on 10, 11 and 12 blocks 8 to 13 but not 8 to 11.
   */
  private boolean crossesBlockade(SenetSide other,int from,int to){int low=Math.min(from,to),high=Math.max(from,to);for(int start=0;start<=FINISHED-3;start++){if(findPiece(other,start)>=0&&findPiece(other,start+1)>=0&&findPiece(other,start+2)>=0&&low<start&&high>start+2)return true;}return false;}
  /**
   * Neighbours off the board count as empty, because findPiece returns -1 for them.
   */
  private boolean isProtectedPair(SenetSide side,int piece){int p=positions[side.index()][piece];return findPiece(side,p-1)>=0||findPiece(side,p+1)>=0;
  }
  /**
   * Searches downward from HOUSE_REBIRTH, so if house 14 is taken the piece goes to 13, and so on.
   */
  private int rebirthDestination(){for(int p=HOUSE_REBIRTH;p>=0;p--)if(findAnyPiece(p)<0)return p;throw new IllegalStateException("No open house exists before the House of Rebirth");}
  private int findAnyPiece(int position){for(SenetSide side:SenetSide.values()){int piece=findPiece(side,position);if(piece>=0)return piece;}return-1;}  private int findPiece(SenetSide side,int position){if(position<0||position>=BOARD_SIZE)return-1;for(int p=0;p<PIECE_COUNT;p++)if(positions[side.index()][p]==position)return p;return-1;}
  /**
   * legalMoves already falls back to backward moves, so a throw is dropped only when no piece can
   * move either way; an emptied queue ends the turn.
   */
  private void discardUnplayableThrows(){while(phase==SenetPhase.AWAITING_MOVE&&!pendingThrows.isEmpty()&&legalMoves().isEmpty()){int t=pendingThrows.removeFirst();addHistory(current+" could not use "+t);}if(phase==SenetPhase.AWAITING_MOVE&&pendingThrows.isEmpty())finishTurn();}
  private void finishTurn(){if(extraTurn)extraTurn=false;else current=current.other();phase=SenetPhase.AWAITING_THROW;}
  /**
   * The log stays at HISTORY_LIMIT entries by dropping the oldest one.
   */
  private boolean allFinished(SenetSide side){return Arrays.stream(positions[side.index()]).allMatch(p->p==FINISHED);}  private void addHistory(String event){if(history.size()==HISTORY_LIMIT)history.removeFirst();history.addLast(event);}
  private void requireRevision(long expected){if(revision!=expected)throw new IllegalStateException("Stale action: expected revision "+revision+" but received "+expected);}
  private void requireActor(SenetSide actor){if(actor!=current)throw new IllegalStateException("It is "+current+"'s turn");}
  private static void checkPiece(int piece){if(piece<0||piece>=PIECE_COUNT)throw new IllegalArgumentException("Piece index must be between 0 and 4");}
  /**
   * Any number of pieces may sit on FINISHED, but each house 0..29 may hold only one piece.
   */
  private void validateState(){if(current==null||phase==null)throw new IllegalArgumentException("Current side and phase are required");if(pendingThrows.size()>MAX_PENDING_THROWS)throw new IllegalArgumentException("Too many persisted throws");for(int t:pendingThrows)if(t<1||t>5)throw new IllegalArgumentException("Invalid persisted throw "+t);boolean[] taken=new boolean[BOARD_SIZE];for(SenetSide side:SenetSide.values())for(int p:positions[side.index()]){if(p<0||p>FINISHED)throw new IllegalArgumentException("Invalid persisted piece position "+p);if(p<FINISHED&&taken[p])throw new IllegalArgumentException("Two pieces occupy house "+(p+1));if(p<FINISHED)taken[p]=true;}if(phase==SenetPhase.AWAITING_MOVE&&pendingThrows.isEmpty())throw new IllegalArgumentException("Move phase requires a pending throw");if(phase==SenetPhase.FINISHED&&winner==null)throw new IllegalArgumentException("A finished match needs a winner");}
}
