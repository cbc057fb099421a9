/*
 * Drives UrBoardBlockEntity.handle directly under a Fabric host, passing the board's revision with
 * each action and reading back the reply text. Alex's reply comes from the client board state and
 * Bob's from his last BoardState payload. The first test walks seat joining, spectating, starting
 * and stale or unknown actions. The second lets the AI's delayed roll come due after a
 * resignation, and after a reload that swaps the block entity, and checks what the old and new
 * entities record.
 */
package com.drareno.gamesofantiquity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.gamesofantiquity.board.UrBoardBlockEntity;
import com.drareno.gamesofantiquity.client.ClientBoardState;
import com.drareno.gamesofantiquity.game.Side;
import com.drareno.gamesofantiquity.game.UrPhase;
import com.drareno.gamesofantiquity.network.GoaPayloads;

import example.ExampleHost;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The board entity's seat, observer and turn rules, and its guard on delayed AI steps. */
class BoardRulesTest {
    @TempDir
    static Path game;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        host = new ExampleHost("fabric", game);
    }

    @Test
    void seatsObserversTurnsAndRevisions() {
        // Board at (0, 64, 0); Alex takes the shell seat on the next line.
        UrBoardBlockEntity board = Play.ur(host, Play.openBoard(host, "ur", 0, 0));
        act(board, host.alex, "join_shell");
        // A seated player cannot take the second seat too.
        assertEquals("You already occupy the shell seat.", act(board, host.alex, "join_ebony"));
        assertEquals("The shell seat is occupied.", act(board, host.bob, "join_shell"));
        // Role 2 is what a player without a seat sees; Bob's refused join leaves him watching.
        assertEquals(2, ((GoaPayloads.BoardState) host.bob.lastReceived).viewerRole(), "Bob observes");
        assertEquals("Spectators cannot change the match.", act(board, host.bob, "roll"));
        // An empty message marks an accepted action.
        assertEquals("", act(board, host.alex, "join_shell"), "rejoining your own seat is allowed");
        assertEquals("Two seats are required to start.", act(board, host.alex, "roll"));
        act(board, host.bob, "join_ebony");
        // Filling the second seat starts the match at once.
        assertTrue(board.active());
        assertEquals("This match has already started. You can spectate it.", act(board, host.bob, "join_shell"));
        assertEquals("It is Alex's turn.", act(board, host.bob, "roll"));
        // Sending one less than the current revision makes the board reject the action as stale.
        assertTrue(handle(board, host.alex, "roll", board.snapshot().revision() - 1).startsWith("Stale action"));
        assertEquals("Unknown board action", act(board, host.alex, "dance"));
        // An action with the current revision and the right player goes through.
        assertEquals("", act(board, host.alex, "roll"));
    }

    @Test
    void anAiStepIsDroppedWhenTheGameChangedOrTheBoardWasRemovedDuringItsDelayAndALoadedBoardSchedulesItAgain() {
        // Resigning while the AI's roll is still waiting on its delay; the 1500 ms wait lets that
        // delay run out.
        UrBoardBlockEntity resigned = soloUntilTheAiRolls(200);
        act(resigned, host.alex, "resign");
        assertFalse(host.run("wait 1500").contains("error"));
        // The finished phase shows the late AI step left the resigned game alone.
        assertEquals(UrPhase.FINISHED, resigned.snapshot().phase());

        UrBoardBlockEntity removed = soloUntilTheAiRolls(400);
        // Reload replaces the block entity, so the old object must not roll once its delay ends.
        host.run("reload");
        host.run("wait 1500");
        assertFalse(removed.snapshot().history().stream().anyMatch(line -> line.startsWith("EBONY rolled")));
        // The entity loaded from the save schedules the AI's roll afresh and records it.
        UrBoardBlockEntity loaded = Play.ur(host, removed.getBlockPos());
        assertTrue(loaded.snapshot().history().stream().anyMatch(line -> line.startsWith("EBONY rolled")), "the loaded board's AI rolls");
    }

    /** Starts a solo match and plays Alex's turn, so that the AI's roll is scheduled. */
    private static UrBoardBlockEntity soloUntilTheAiRolls(int x) {
        UrBoardBlockEntity board = Play.ur(host, Play.openBoard(host, "ur", x, 0));
        act(board, host.alex, "solo_learner");
        // Loops until the turn passes from SHELL to the AI's side; each pass either rolls or makes
        // the first legal move.
        while (board.snapshot().current() == Side.SHELL) {
            act(board, host.alex, board.snapshot().phase() == UrPhase.AWAITING_ROLL ? "roll" : "move");
        }
        return board;
    }

    /** Acts with the board's current revision, and the first legal piece for a move. */
    private static String act(UrBoardBlockEntity board, ServerPlayer player, String action) {
        // Passing the current revision means these actions are never rejected as stale.
        return handle(board, player, action, board.snapshot().revision());
    }

    /** The message that the acting player receives back. */
    private static String handle(UrBoardBlockEntity board, ServerPlayer player, String action, long revision) {
        // Only "move" needs a piece: the first legal move rebuilt from the snapshot. Other actions
        // send -1.
        int piece = action.equals("move")
                ? com.drareno.gamesofantiquity.game.UrGame.fromSnapshot(board.snapshot()).legalMoves().getFirst().piece() : -1;
        board.handle(player, action, piece, revision);
        // Pumping delivers the queued packets, so the client state and lastReceived hold the
        // reply.
        host.pump();
        return player == host.alex ? ClientBoardState.get().message() : ((GoaPayloads.BoardState) player.lastReceived).message();
    }
}
