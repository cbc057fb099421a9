/*
 * Holds one Royal Game of Ur match as a state machine, together with its rules. Each action checks
 * the revision the caller passes in and the side whose turn it is. After the checks, the action
 * updates the positions, the roll and the phase, then increments the revision and appends to a
 * history limited to 64 entries. A snapshot copies the state out, and fromSnapshot rebuilds a game
 * from one after validating it. The AI explores moves the same way. Dice outcomes come from the
 * caller.
 */
package com.drareno.gamesofantiquity.game;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public final class UrGame {
    public static final int PIECE_COUNT = 7;
    public static final int TRACK_LENGTH = 14;
    /**
     * A piece is encoded as START (-1) while off the board, as 0 to 13 while on the track, and as
     * FINISHED (14) once borne off.
     */
    public static final int START = -1;
    public static final int FINISHED = 14;
    public static final int NO_ROLL = -1;
    private static final int HISTORY_LIMIT = 64;

    /**
     * Each row holds one side's pieces, indexed by Side.index().
     */
    private final int[][] positions = new int[2][PIECE_COUNT];
    private final Deque<String> history = new ArrayDeque<>();
    private Side current = Side.SHELL;
    private int roll = NO_ROLL;
    private UrPhase phase = UrPhase.AWAITING_ROLL;
    private Side winner;
    /**
     * The revision is incremented by every state change. throwDice, move, resign and rematch
     * reject any revision other than the current one.
     */
    private long revision;

    public UrGame() {
        Arrays.fill(positions[0], START);
        Arrays.fill(positions[1], START);
    }

    private UrGame(UrSnapshot snapshot) {
        if (snapshot.shell().length != PIECE_COUNT || snapshot.ebony().length != PIECE_COUNT) {
            throw new IllegalArgumentException("A Royal Game of Ur side must have seven pieces");
        }
        System.arraycopy(snapshot.shell(), 0, positions[0], 0, PIECE_COUNT);
        System.arraycopy(snapshot.ebony(), 0, positions[1], 0, PIECE_COUNT);
        current = snapshot.current();
        roll = snapshot.roll();
        phase = snapshot.phase();
        winner = snapshot.winner();
        revision = snapshot.revision();
        // Only the newest 64 history entries are kept, so a rebuilt game obeys the same limit as a
        // live one.
        snapshot.history().stream()
                .skip(Math.max(0, snapshot.history().size() - HISTORY_LIMIT))
                .forEach(history::addLast);
        validateState();
    }

    public static UrGame fromSnapshot(UrSnapshot snapshot) {
        return new UrGame(snapshot);
    }

    public UrSnapshot snapshot() {
        return new UrSnapshot(
                positions[0],
                positions[1],
                current,
                roll,
                phase,
                winner,
                revision,
                List.copyOf(history)
        );
    }

    public Side current() {
        return current;
    }

    public int roll() {
        return roll;
    }

    public UrPhase phase() {
        return phase;
    }

    public Side winner() {
        return winner;
    }

    public long revision() {
        return revision;
    }

    public int position(Side side, int piece) {
        checkPiece(piece);
        return positions[side.index()][piece];
    }

    /**
     * A clone is returned, so callers cannot change the board through it.
     */
    public int[] positions(Side side) {
        return positions[side.index()].clone();
    }

    public List<String> history() {
        return List.copyOf(history);
    }

    /**
     * There is at most one move per piece, in piece order, and only while awaiting a move with a
     * roll of at least 1.
     */
    public List<UrMove> legalMoves() {
        if (phase != UrPhase.AWAITING_MOVE || roll < 1) {
            return List.of();
        }
        var moves = new ArrayList<UrMove>();
        for (int piece = 0; piece < PIECE_COUNT; piece++) {
            var move = calculateMove(current, piece, roll);
            if (move != null) {
                moves.add(move);
            }
        }
        return List.copyOf(moves);
    }

    /**
     * The caller supplies the outcome of the dice. The roll and the AWAITING_MOVE phase are set
     * before legalMoves() is called, because legalMoves() returns nothing in any other phase.
     */
    public void throwDice(Side actor, int outcome, long expectedRevision) {
        requireRevision(expectedRevision);
        requireActor(actor);
        if (phase != UrPhase.AWAITING_ROLL) {
            throw new IllegalStateException("The dice cannot be thrown in phase " + phase);
        }
        if (outcome < 0 || outcome > 4) {
            throw new IllegalArgumentException("Four binary dice produce a result from 0 to 4");
        }
        roll = outcome;
        phase = UrPhase.AWAITING_MOVE;
        revision++;
        addHistory(actor + " rolled " + outcome);
        // On an automatic pass the revision rises once, and the next side starts in AWAITING_ROLL.
        if (outcome == 0 || legalMoves().isEmpty()) {
            addHistory(actor + " had no legal move");
            passTurn();
        }
    }

    /**
     * The piece must appear in legalMoves(), so every rule check happens in calculateMove.
     */
    public UrMove move(Side actor, int piece, long expectedRevision) {
        requireRevision(expectedRevision);
        requireActor(actor);
        if (phase != UrPhase.AWAITING_MOVE) {
            throw new IllegalStateException("A piece cannot move in phase " + phase);
        }
        checkPiece(piece);
        var selected = legalMoves().stream()
                .filter(move -> move.piece() == piece)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Piece " + piece + " has no legal move"));
        positions[actor.index()][piece] = selected.to();
        // A capture sends the opponent's piece standing on the target square back to START.
        if (selected.capture()) {
            int captured = findPiece(actor.other(), selected.to());
            if (captured < 0) {
                throw new IllegalStateException("Capture target disappeared");
            }
            positions[actor.other().index()][captured] = START;
        }
        revision++;
        addHistory(actor + " moved piece " + piece + " from " + selected.from() + " to " + selected.to());
        roll = NO_ROLL;
        // The win is checked before the rosette, so a game-ending move never grants an extra roll.
        // A bear-off lands on 14, which is never a rosette, so the turn passes unless the game is
        // won.
        if (allFinished(actor)) {
            phase = UrPhase.FINISHED;
            winner = actor;
            addHistory(actor + " won");
        } else if (selected.rosette()) {
            phase = UrPhase.AWAITING_ROLL;
            addHistory(actor + " earned an extra roll");
        } else {
            current = current.other();
            phase = UrPhase.AWAITING_ROLL;
        }
        return selected;
    }

    /**
     * Pausing does nothing if the game is finished or already paused, and it takes no revision.
     */
    public void pause() {
        if (phase != UrPhase.FINISHED && phase != UrPhase.PAUSED) {
            phase = UrPhase.PAUSED;
            revision++;
            addHistory("Match paused");
        }
    }

    /**
     * The phase from before the pause is not stored, so the caller supplies it. Resuming is
     * limited to the two playable phases.
     */
    public void resume(UrPhase resumedPhase) {
        if (phase != UrPhase.PAUSED) {
            throw new IllegalStateException("Match is not paused");
        }
        if (resumedPhase != UrPhase.AWAITING_ROLL && resumedPhase != UrPhase.AWAITING_MOVE) {
            throw new IllegalArgumentException("A match may resume only into a playable phase");
        }
        phase = resumedPhase;
        revision++;
        addHistory("Match resumed");
    }

    /**
     * There is no turn check, so either side may resign at any point before the finish, and the
     * other side wins.
     */
    public void resign(Side actor, long expectedRevision) {
        requireRevision(expectedRevision);
        if (phase == UrPhase.FINISHED) {
            throw new IllegalStateException("Match has already finished");
        }
        winner = actor.other();
        phase = UrPhase.FINISHED;
        roll = NO_ROLL;
        revision++;
        addHistory(actor + " resigned");
    }

    public void rematch(long expectedRevision) {
        requireRevision(expectedRevision);
        if (phase != UrPhase.FINISHED) {
            throw new IllegalStateException("A rematch is available only after a finished game");
        }
        Arrays.fill(positions[0], START);
        Arrays.fill(positions[1], START);
        // The side that lost the previous game starts the rematch. SHELL starts only if no winner
        // was recorded.
        current = winner == null ? Side.SHELL : winner.other();
        winner = null;
        roll = NO_ROLL;
        phase = UrPhase.AWAITING_ROLL;
        revision++;
        history.clear();
        addHistory("Rematch started");
    }

    /**
     * Square 7 is both a rosette and a shared square.
     */
    public static boolean isRosette(int trackPosition) {
        return trackPosition == 3 || trackPosition == 7 || trackPosition == 13;
    }

    /**
     * Squares 0 to 3, 12 and 13 are private to each side, so a capture can only happen on a shared
     * square.
     */
    public static boolean isShared(int trackPosition) {
        return trackPosition >= 4 && trackPosition <= 11;
    }

    private UrMove calculateMove(Side actor, int piece, int distance) {
        int from = positions[actor.index()][piece];
        if (from == FINISHED || distance < 1) {
            return null;
        }
        // Entering the board uses distance-1, so a roll of 1 puts a piece on 0. Bearing off needs
        // an exact roll: from 12, a roll of 2 reaches 14, while a roll of 3 gives 15 and is
        // rejected.
        int to = from == START ? distance - 1 : from + distance;
        if (to > FINISHED) {
            return null;
        }
        // Any number of pieces may be FINISHED, so a piece of the same side blocks only squares on
        // the track.
        if (to < FINISHED && findPiece(actor, to) >= 0) {
            return null;
        }
        boolean capture = false;
        // An opponent's piece on the shared rosette at 7 blocks the move instead of being
        // captured.
        if (to < FINISHED && isShared(to)) {
            int enemy = findPiece(actor.other(), to);
            if (enemy >= 0) {
                // A piece resting on the shared rosette cannot be captured.
                if (isRosette(to)) {
                    return null;
                }
                capture = true;
            }
        }
        return new UrMove(piece, from, to, capture, to < FINISHED && isRosette(to), to == FINISHED);
    }

    /**
     * Returns the lowest-index piece on that square, or -1 if there is none.
     */
    private int findPiece(Side side, int trackPosition) {
        for (int piece = 0; piece < PIECE_COUNT; piece++) {
            if (positions[side.index()][piece] == trackPosition) {
                return piece;
            }
        }
        return -1;
    }

    private boolean allFinished(Side side) {
        return Arrays.stream(positions[side.index()]).allMatch(position -> position == FINISHED);
    }

    private void passTurn() {
        roll = NO_ROLL;
        current = current.other();
        phase = UrPhase.AWAITING_ROLL;
    }

    /**
     * Once the history holds 64 entries, the oldest one is dropped before a new one is added.
     */
    private void addHistory(String event) {
        if (history.size() == HISTORY_LIMIT) {
            history.removeFirst();
        }
        history.addLast(event);
    }

    private void requireRevision(long expectedRevision) {
        if (revision != expectedRevision) {
            throw new IllegalStateException("Stale action: expected revision " + revision + " but received " + expectedRevision);
        }
    }

    private void requireActor(Side actor) {
        if (actor != current) {
            throw new IllegalStateException("It is " + current + "'s turn");
        }
    }

    private static void checkPiece(int piece) {
        if (piece < 0 || piece >= PIECE_COUNT) {
            throw new IllegalArgumentException("Piece index must be between 0 and 6");
        }
    }

    /**
     * Called after a snapshot is loaded. It rejects a missing side or phase, a roll outside -1 to
     * 4, a position outside -1 to 14, and two pieces of one side on a track square. START and
     * FINISHED may hold any number of pieces.
     */
    private void validateState() {
        if (current == null || phase == null) {
            throw new IllegalArgumentException("Current side and phase are required");
        }
        if (roll < NO_ROLL || roll > 4) {
            throw new IllegalArgumentException("Invalid persisted roll " + roll);
        }
        for (Side side : Side.values()) {
            boolean[] used = new boolean[TRACK_LENGTH];
            for (int position : positions[side.index()]) {
                if (position < START || position > FINISHED) {
                    throw new IllegalArgumentException("Invalid persisted piece position " + position);
                }
                if (position >= 0 && position < TRACK_LENGTH && used[position]) {
                    throw new IllegalArgumentException("Two pieces from one side occupy track position " + position);
                }
                if (position >= 0 && position < TRACK_LENGTH) {
                    used[position] = true;
                }
            }
        }
        // A shared square may hold a piece from only one side.
        for (int shared = 4; shared <= 11; shared++) {
            if (findPiece(Side.SHELL, shared) >= 0 && findPiece(Side.EBONY, shared) >= 0) {
                throw new IllegalArgumentException("Both sides occupy shared track position " + shared);
            }
        }
        if (phase == UrPhase.FINISHED && winner == null) {
            throw new IllegalArgumentException("A finished match needs a winner");
        }
    }
}
