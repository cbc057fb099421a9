/*
 * Plays Senet through a NeoForge host shared by all tests, each on its own board at a different x.
 * Alex acts through screen clicks and Bob through "second" commands. Progress is read from the
 * entity's history lines, such as "FAIENCE moved", and the tests cover placement, a two-player
 * match, a solo match against the Scribe AI and the AI resuming after a reload.
 */
package com.drareno.gamesofantiquity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.gamesofantiquity.senet.board.SenetBoardBlock;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlockEntity;
import com.drareno.gamesofantiquity.senet.client.ClientSenetState;
import com.drareno.gamesofantiquity.senet.client.SenetBoardScreen;
import com.drareno.gamesofantiquity.senet.game.SenetGame;
import com.drareno.gamesofantiquity.senet.game.SenetPhase;
import com.drareno.gamesofantiquity.senet.game.SenetSide;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import example.ExampleHost;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Senet's jobs, played through the example host under NeoForge. */
class SenetJobsTest {
    @TempDir
    static Path game;
    static ExampleHost host;

    @BeforeAll
    static void boot() {
        host = new ExampleHost("neoforge", game);
        // The level's random gets a fixed seed, so anything drawn from it repeats from run to run.
        host.level.setRandom(RandomSource.create(11));
        // Toggled once for the shared client configuration, before any screen is opened.
        com.drareno.gamesofantiquity.client.GoaClientConfig.toggleReducedMotion();
    }

    @Test
    void placingTakesTwoBlocksAndEitherHalfOpensTheScreen() {
        BlockPos pos = Play.openBoard(host, "senet", 0, 0);
        // Play.openBoard puts Alex three blocks west, so the board faces EAST and its second half
        // lands clockwise at z+1.
        assertEquals(Direction.EAST, host.level.getBlockState(pos).getValue(SenetBoardBlock.FACING));
        assertSame(host.level.getBlockState(pos).getBlock(), host.level.getBlockState(new BlockPos(0, 64, 1)).getBlock());
        host.run("close");
        // The board is opened through its second half, at (0, 64, 1).
        String shown = host.run("use 0 64 1") + host.run("click Rules") + host.run("click History");
        assertTrue(host.client.screen instanceof SenetBoardScreen);
        // The client state still carries the main half's position.
        assertEquals(pos, ClientSenetState.get().pos());
        // Checks that the text has no missing texture and no untranslated key.
        assertTrue(shown.contains("[screen] Senet") && !shown.contains("[missing texture]")
                && !shown.contains("games_of_antiquity."), shown);
    }

    @Test
    void twoPlayerMatchRunsThroughTheScreenAndTheNetwork() {
        BlockPos pos = Play.openBoard(host, "senet", 200, 0);
        host.run("click Take ivory cones");
        host.run("second join_faience");
        SenetBoardBlockEntity board = Play.senet(host, pos);
        // Capped at 80 turns, in case a side keeps getting no move.
        for (int turn = 0; turn < 80 && !(moved(board, SenetSide.IVORY) && moved(board, SenetSide.FAIENCE)); turn++) {
            if (board.snapshot().current() == SenetSide.IVORY) {
                // With no move button to click, Alex still has to cast.
                if (!Play.clickFirstMove(host)) {
                    castAsAlex();
                }
            } else if (board.snapshot().phase() == SenetPhase.AWAITING_THROW) {
                host.run("second throw");
            } else {
                // Bob moves the first legal piece, rebuilt from the board's snapshot.
                host.run("second move " + SenetGame.fromSnapshot(board.snapshot()).legalMoves().getFirst().piece());
            }
        }
        assertTrue(moved(board, SenetSide.IVORY) && moved(board, SenetSide.FAIENCE));
        long revision = board.snapshot().revision();
        // Alex's client and Bob's last payload must both hold the server's latest revision.
        assertEquals(revision, ClientSenetState.get().revision());
        assertEquals(revision, ((SenetPayloads.State) host.bob.lastReceived).revision());
    }

    @Test
    void soloMatchAiCastsAndMovesByItself() {
        BlockPos pos = Play.openBoard(host, "senet", 400, 0);
        host.run("click Solo · Scribe");
        SenetBoardBlockEntity board = Play.senet(host, pos);
        // Polls for up to 60 s. On Alex's turn each poll clicks a move, or casts once no move is
        // offered and a throw is awaited, until the AI has moved.
        Play.waitUntil(host, 60_000, () -> {
            if (board.snapshot().current() == SenetSide.IVORY && !Play.clickFirstMove(host)
                    && board.snapshot().phase() == SenetPhase.AWAITING_THROW) {
                castAsAlex();
            }
            return moved(board, SenetSide.FAIENCE);
        });
        assertTrue(board.snapshot().history().stream().anyMatch(line -> line.startsWith("FAIENCE cast")));
        // The solo button's AI name reaches the client as the faience player's name.
        assertEquals("Scribe", ClientSenetState.get().faienceName());
    }

    @Test
    void soloAiPlaysOnWhenTheBoardIsLoadedAgainOnItsTurn() {
        BlockPos pos = Play.openBoard(host, "senet", 600, 0);
        host.run("click Solo · Scribe");
        // Alex plays until the turn passes to the AI, so the reload happens on the AI's turn.
        while (Play.senet(host, pos).snapshot().current() == SenetSide.IVORY) {
            if (!Play.clickFirstMove(host)) {
                castAsAlex();
            }
        }
        host.run("reload");
        SenetBoardBlockEntity loaded = Play.senet(host, pos);
        long revision = loaded.snapshot().revision();
        // A revision that rises within 10 s shows the loaded entity's AI acted without any input.
        Play.waitUntil(host, 10_000, () -> loaded.snapshot().revision() > revision);
    }

    /** The cast button's label tells a first cast from a bonus cast. */
    private static void castAsAlex() {
        // No pending throws means the first cast button; otherwise the bonus button is offered.
        host.run(ClientSenetState.get().pendingThrows().length == 0 ? "click Cast the four sticks" : "click Cast again · bonus throw");
    }

    private static boolean moved(SenetBoardBlockEntity board, SenetSide side) {
        // History lines start with the side's name followed by " moved".
        return board.snapshot().history().stream().anyMatch(line -> line.startsWith(side + " moved"));
    }
}
