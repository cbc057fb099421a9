/*
 * Checks the network payload records and the client-side state holders. A Ur board state and a
 * Senet action must survive a codec round trip through one buffer. Long strings must be cut to
 * fixed lengths, and a wrong piece count must fail both in the constructor and in decoding. Each
 * client state must remember the previous revision of the same board. ClientBoardState and
 * ClientSenetState keep static state, so the order of updates in the last test matters.
 */
package com.drareno.gamesofantiquity.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drareno.gamesofantiquity.client.ClientBoardState;
import com.drareno.gamesofantiquity.senet.client.ClientSenetState;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import org.junit.jupiter.api.Test;

class PayloadsAndClientStateTest {
    private static final BlockPos POS = new BlockPos(-17, 70, 300);
    private static final int[] UR_PIECES = {-1, 0, 3, 7, 12, 14, 14};

    @Test
    void boardStateAndActionRoundTripThroughTheirCodecs() {
        // A revision of 1L << 40 needs more than 32 bits, so reading it back shows the codec
        // carries the full long.
        var state = new GoaPayloads.BoardState(POS, true, true, 1, 4, 2, -1, 1L << 40, UR_PIECES, UR_PIECES,
                "Alex", "Bob", 2, 1, "Ebony rolled 4.");
        var buf = new RegistryFriendlyByteBuf();
        GoaPayloads.BoardState.CODEC.encode(buf, state);
        var read = GoaPayloads.BoardState.CODEC.decode(buf);
        assertEquals(POS, read.pos());
        assertEquals(1L << 40, read.revision());
        assertArrayEquals(UR_PIECES, read.ebony());
        assertEquals("Ebony rolled 4.", read.message());
        assertEquals(state.aiDifficulty(), read.aiDifficulty());

        var action = new SenetPayloads.Action(POS, "move", 3, 9L);
        // The action is written after the decoded state in the same buffer, so it reads back equal
        // only if the state decode consumed exactly the bytes it had written.
        SenetPayloads.Action.CODEC.encode(buf, action);
        assertEquals(action, SenetPayloads.Action.CODEC.decode(buf));
    }

    @Test
    void stringsAreClampedAndOverlongActionsBlanked() {
        // The 40-character name is cut to 32, the null name becomes empty and the 200-character
        // message is cut to 160, while the 25-character action below is blanked rather than
        // shortened.
        var state = new SenetPayloads.State(POS, false, false, 0, 0, -1, 0, new int[5], new int[5], new int[0],
                "x".repeat(40), null, 0, -1, "m".repeat(200));
        assertEquals(32, state.ivoryName().length());
        assertEquals("", state.faienceName());
        assertEquals(160, state.message().length());
        assertEquals("", new GoaPayloads.BoardAction(POS, "r".repeat(25), -1, 0).action());
    }

    @Test
    void aWrongPieceCountIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new GoaPayloads.BoardState(POS, false, false, 0, -1, 0, -1, 0,
                new int[6], UR_PIECES, "", "", 2, -1, ""));
        var buf = new RegistryFriendlyByteBuf();
        // Writes the opening fields of a Senet State by hand, followed by a piece array of four
        // where five are expected, so decoding must throw.
        buf.writeBlockPos(POS);
        buf.writeBoolean(false);
        buf.writeBoolean(false);
        buf.writeVarInt(0);
        buf.writeVarInt(0);
        buf.writeVarInt(-1);
        buf.writeLong(0);
        buf.writeVarIntArray(new int[4]);
        assertThrows(IllegalArgumentException.class, () -> SenetPayloads.State.CODEC.decode(buf));
    }

    @Test
    void clientStatesKeepTheLastOtherRevisionOfTheSameBoard() {
        // previous() is set only when a new revision arrives for the same position; a resend of
        // the current revision leaves it unchanged, and a different position clears it.
        var first = ur(POS, 1);
        ClientBoardState.update(first);
        assertNull(ClientBoardState.previous());
        ClientBoardState.update(ur(POS, 2));
        assertSame(first, ClientBoardState.previous());
        ClientBoardState.update(ur(POS, 2));
        assertSame(first, ClientBoardState.previous(), "a resend of the same revision keeps it");
        ClientBoardState.update(ur(new BlockPos(0, 0, 0), 3));
        assertNull(ClientBoardState.previous(), "another board clears it");

        var senet = senet(POS, 5);
        ClientSenetState.update(senet);
        ClientSenetState.update(senet(POS, 6));
        assertSame(senet, ClientSenetState.previous());
        ClientSenetState.update(senet(new BlockPos(0, 0, 0), 7));
        assertNull(ClientSenetState.previous());
    }

    private static GoaPayloads.BoardState ur(BlockPos pos, long revision) {
        return new GoaPayloads.BoardState(pos, false, true, 0, -1, 0, -1, revision, UR_PIECES, UR_PIECES, "", "", 0, -1, "");
    }

    private static SenetPayloads.State senet(BlockPos pos, long revision) {
        return new SenetPayloads.State(pos, false, true, 0, 0, -1, revision, new int[5], new int[5], new int[0], "", "", 0, -1, "");
    }
}
