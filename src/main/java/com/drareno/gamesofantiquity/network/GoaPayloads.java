/*
 * Defines two custom packets: BoardState carries a full board view to a player, and BoardAction
 * carries a position, action name, piece number and expected revision. Each StreamCodec must read
 * fields in exactly the order it writes them. Both compact constructors normalize their input, so
 * the codecs only ever encode bounded strings and, for BoardState, piece arrays of exactly
 * PIECE_COUNT entries.
 */
package com.drareno.gamesofantiquity.network;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.game.UrGame;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class GoaPayloads {
    public record BoardState(
            BlockPos pos,
            boolean open,
            boolean active,
            int current,
            int roll,
            int phase,
            int winner,
            long revision,
            int[] shell,
            int[] ebony,
            String shellName,
            String ebonyName,
            int viewerRole,
            int aiDifficulty,
            String message
    ) implements CustomPacketPayload {
        public static final Type<BoardState> TYPE = new Type<>(GamesOfAntiquity.id("board_state"));
        public static final StreamCodec<RegistryFriendlyByteBuf, BoardState> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    // The reader lambda below consumes these fields in this same sequence, so any
                    // reordering must change both sides.
                    buf.writeBlockPos(payload.pos);
                    buf.writeBoolean(payload.open);
                    buf.writeBoolean(payload.active);
                    buf.writeVarInt(payload.current);
                    buf.writeVarInt(payload.roll);
                    buf.writeVarInt(payload.phase);
                    buf.writeVarInt(payload.winner);
                    buf.writeLong(payload.revision);
                    buf.writeVarIntArray(payload.shell);
                    buf.writeVarIntArray(payload.ebony);
                    // These caps match the clamp limits in the constructor, so writeUtf never
                    // rejects a string that passed through it.
                    buf.writeUtf(payload.shellName, 32);
                    buf.writeUtf(payload.ebonyName, 32);
                    buf.writeVarInt(payload.viewerRole);
                    buf.writeVarInt(payload.aiDifficulty);
                    buf.writeUtf(payload.message, 160);
                },
                buf -> new BoardState(buf.readBlockPos(), buf.readBoolean(), buf.readBoolean(),
                        buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readLong(),
                        exactPieces(buf.readVarIntArray(UrGame.PIECE_COUNT)),
                        exactPieces(buf.readVarIntArray(UrGame.PIECE_COUNT)),
                        buf.readUtf(32), buf.readUtf(32), buf.readVarInt(), buf.readVarInt(), buf.readUtf(160))
        );

        /**
         * Runs on both direct construction and decoding: nulls become empty strings, names over 32
         * characters and messages over 160 are truncated, and a wrong-length piece array throws.
         */
        public BoardState {
            shell = exactPieces(shell);
            ebony = exactPieces(ebony);
            shellName = clamp(shellName, 32);
            ebonyName = clamp(ebonyName, 32);
            message = clamp(message, 160);
        }

        /**
         * Returns copies so the validated arrays cannot be changed afterward.
         */
        @Override public int[] shell() { return shell.clone(); }
        @Override public int[] ebony() { return ebony.clone(); }
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record BoardAction(BlockPos pos, String action, int piece, long expectedRevision)
            implements CustomPacketPayload {
        public static final Type<BoardAction> TYPE = new Type<>(GamesOfAntiquity.id("board_action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, BoardAction> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.pos);
                    buf.writeUtf(payload.action, 24);
                    buf.writeVarInt(payload.piece);
                    buf.writeLong(payload.expectedRevision);
                },
                buf -> new BoardAction(buf.readBlockPos(), buf.readUtf(24), buf.readVarInt(), buf.readLong())
        );

        public BoardAction {
            // A null or over-long action is replaced by an empty string rather than truncated,
            // unlike the clamp used by BoardState.
            if (action == null || action.length() > 24) action = "";
        }

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Throws for null or any length other than PIECE_COUNT, and clones so the record never shares
     * an array with its caller.
     */
    private static int[] exactPieces(int[] pieces) {
        if (pieces == null || pieces.length != UrGame.PIECE_COUNT) {
            throw new IllegalArgumentException("Ur payload requires exactly seven pieces per side");
        }
        return pieces.clone();
    }

    /**
     * Keeps the first max characters; a 40-character name with max 32 keeps characters 0 through
     * 31.
     */
    private static String clamp(String value, int max) {
        if (value == null) return "";
        return value.length() <= max ? value : value.substring(0, max);
    }

    private GoaPayloads() {}
}
