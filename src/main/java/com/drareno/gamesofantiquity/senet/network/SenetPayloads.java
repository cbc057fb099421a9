/*
 * Defines two Senet packets: Action, which carries an action string, a piece index and an expected
 * revision for a block position, and State, a snapshot of one board for one viewer. Each stream
 * codec writes fields in a fixed order that its reader must mirror exactly. The constructors bring
 * strings within the codec limits and copy arrays, and the accessors clone again, so callers
 * cannot change a payload's arrays.
 */
package com.drareno.gamesofantiquity.senet.network;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.senet.game.SenetGame;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class SenetPayloads {
    public record Action(BlockPos pos, String action, int piece, long expectedRevision)
            implements CustomPacketPayload {
        public static final Type<Action> TYPE = new Type<>(GamesOfAntiquity.id("senet_action"));
        /**
         * Fields are written as position, action, piece, revision, and the reader lambda must
         * consume them in that same order or every later field is misread.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.pos);
                    // This limit of 24 matches readUtf(24) and the constructor's length check, so
                    // any constructed Action stays within what the codec accepts.
                    buf.writeUtf(payload.action, 24);
                    buf.writeVarInt(payload.piece);
                    buf.writeLong(payload.expectedRevision);
                },
                buf -> new Action(buf.readBlockPos(), buf.readUtf(24), buf.readVarInt(), buf.readLong())
        );

        /**
         * Null or over-long action text becomes an empty string rather than being shortened, so a
         * truncated action name is never produced; piece and expectedRevision are not checked
         * here.
         */
        public Action {
            if (action == null || action.length() > 24) {
                action = "";
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record State(
            BlockPos pos,
            boolean open,
            boolean active,
            int current,
            int phase,
            int winner,
            long revision,
            int[] ivory,
            int[] faience,
            int[] pendingThrows,
            String ivoryName,
            String faienceName,
            int viewerRole,
            int aiDifficulty,
            String message) implements CustomPacketPayload {
        public static final Type<State> TYPE = new Type<>(GamesOfAntiquity.id("senet_state"));
        /**
         * The write order must match, field for field, the constructor argument order used by the
         * reader below.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.pos);
                    buf.writeBoolean(payload.open);
                    buf.writeBoolean(payload.active);
                    buf.writeVarInt(payload.current);
                    buf.writeVarInt(payload.phase);
                    buf.writeVarInt(payload.winner);
                    buf.writeLong(payload.revision);
                    buf.writeVarIntArray(payload.ivory);
                    buf.writeVarIntArray(payload.faience);
                    buf.writeVarIntArray(payload.pendingThrows);
                    buf.writeUtf(payload.ivoryName, 32);
                    buf.writeUtf(payload.faienceName, 32);
                    buf.writeVarInt(payload.viewerRole);
                    buf.writeVarInt(payload.aiDifficulty);
                    buf.writeUtf(payload.message, 160);
                },
                buf -> new State(
                        buf.readBlockPos(),
                        buf.readBoolean(),
                        buf.readBoolean(),
                        buf.readVarInt(),
                        buf.readVarInt(),
                        buf.readVarInt(),
                        buf.readLong(),
                        exactPieces(buf.readVarIntArray(SenetGame.PIECE_COUNT)),
                        exactPieces(buf.readVarIntArray(SenetGame.PIECE_COUNT)),
                        boundedThrows(buf.readVarIntArray(32)),
                        buf.readUtf(32),
                        buf.readUtf(32),
                        buf.readVarInt(),
                        buf.readVarInt(),
                        buf.readUtf(160)
                )
        );

        /**
         * This runs for decoded instances too: arrays are checked and copied, null strings become
         * empty, and long ones are cut, so a 40-character name keeps its first 32 characters.
         */
        public State {
            ivory = exactPieces(ivory);
            faience = exactPieces(faience);
            pendingThrows = boundedThrows(pendingThrows);
            ivoryName = clamp(ivoryName, 32);
            faienceName = clamp(faienceName, 32);
            message = clamp(message, 160);
        }

        /**
         * A copy is returned so callers cannot alter the stored pieces; the other two array
         * accessors do the same.
         */
        @Override
        public int[] ivory() {
            return ivory.clone();
        }

        @Override
        public int[] faience() {
            return faience.clone();
        }

        @Override
        public int[] pendingThrows() {
            return pendingThrows.clone();
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Throws for null or for any length other than PIECE_COUNT, and returns a copy that is
     * separate from the caller's array.
     */
    private static int[] exactPieces(int[] pieces) {
        if (pieces == null || pieces.length != SenetGame.PIECE_COUNT) {
            throw new IllegalArgumentException("Senet payload requires five pieces per side");
        }
        return pieces.clone();
    }

    /**
     * An empty queue is allowed, and the bound of 32 is the same one the decoder passes to
     * readVarIntArray.
     */
    private static int[] boundedThrows(int[] values) {
        if (values == null || values.length > 32) {
            throw new IllegalArgumentException("Invalid Senet throw queue");
        }
        return values.clone();
    }

    /**
     * Cuts the string to max characters, so a 170-character message with max 160 keeps its first
     * 160.
     */
    private static String clamp(String value, int max) {
        if (value == null) {
            return "";
        }
        return value.length() <= max ? value : value.substring(0, max);
    }

    private SenetPayloads() {
    }
}
