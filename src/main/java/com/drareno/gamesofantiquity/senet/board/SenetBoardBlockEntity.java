/*
 * Keeps one Senet board's server-side state: who holds the ivory and faience seats, an optional AI
 * opponent in the faience seat, and the SenetGame that applies the rules and carries a revision
 * number. Client actions enter through handle, which dispatches on the action string and turns
 * rule exceptions into a message. It then marks the block changed, syncs it and sends a state
 * payload to each player watching the chunk. On success it plays a sound and, on the AI's turn,
 * schedules a delayed AI throw or move. That step runs back on the server thread and reschedules
 * itself until the turn passes to ivory. Server instances register with SenetBoardRegistry so that
 * disconnects can pause play.
 */
package com.drareno.gamesofantiquity.senet.board;

import com.mojang.serialization.Codec;
import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.senet.SenetContent;
import com.drareno.gamesofantiquity.senet.game.SenetAi;
import com.drareno.gamesofantiquity.senet.game.SenetGame;
import com.drareno.gamesofantiquity.senet.game.SenetPhase;
import com.drareno.gamesofantiquity.senet.game.SenetSide;
import com.drareno.gamesofantiquity.senet.game.SenetSnapshot;
import com.drareno.gamesofantiquity.senet.network.SenetNetwork;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SenetBoardBlockEntity extends BlockEntity {
    /**
     * The game is replaced rather than reset on join, solo start, reset and a rejected load; a
     * rematch is delegated to it instead.
     */
    private SenetGame game = new SenetGame();
    /**
     * Set once both seats fill, when a solo game starts or on rematch, and cleared only by reset
     * or a rejected load; a finished game stays active until reset.
     */
    private boolean active;
    private UUID ivoryPlayer;
    /**
     * Null in solo games, where aiDifficulty marks the faience side as AI-driven.
     */
    private UUID faiencePlayer;
    private String ivoryName = "";
    /**
     * In solo mode this holds the AI's label rather than a player name.
     */
    private String faienceName = "";
    private SenetAi.Difficulty aiDifficulty;
    /**
     * The phase in effect when a participant disconnected; resume restores it, and it is saved
     * with the board.
     */
    private SenetPhase resumePhase = SenetPhase.AWAITING_THROW;
    /**
     * Prevents a second AI step from being queued while one is pending; it is not saved, so it
     * starts false after a reload.
     */
    private boolean aiThinking;

    public SenetBoardBlockEntity(BlockPos pos, BlockState state) {
        super(SenetContent.SENET_BOARD_ENTITY, pos, state);
    }

    public boolean active() {
        return active;
    }

    public SenetSnapshot snapshot() {
        return game.snapshot();
    }

    /**
     * An empty message means the action succeeded. expectedRevision is passed through to the
     * game's throw, move, resign and rematch calls. Only IllegalArgumentException and
     * IllegalStateException become messages; any other exception propagates past the sync below.
     */
    public void handle(ServerPlayer player, String action, int piece, long expectedRevision) {
        String message = "";
        try {
            switch (action) {
                case "join_ivory" -> join(player, SenetSide.IVORY);
                case "join_faience" -> join(player, SenetSide.FAIENCE);
                case "solo_learner" -> startSolo(player, SenetAi.Difficulty.LEARNER);
                case "solo_strategist" -> startSolo(player, SenetAi.Difficulty.STRATEGIST);
                case "throw" -> throwSticks(player, expectedRevision);
                case "move" -> move(player, piece, expectedRevision);
                case "resign" -> resign(player, expectedRevision);
                case "rematch" -> rematch(player, expectedRevision);
                case "resume" -> resume(player);
                case "leave" -> leaveIdleSeat(player);
                case "reset" -> resetFinished(player);
                default -> throw new IllegalArgumentException("Unknown Senet action");
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            message = exception.getMessage() == null
                    ? "That action is not available."
                    : exception.getMessage();
        }
        // Syncing even after a rejected action sends the sender the current state together with
        // the error text.
        changedAndSync();
        broadcast(message);
        // A rejected action, such as a throw by an observer, plays no sound and schedules no AI
        // step.
        if (message.isEmpty()) {
            playFeedback(action);
            scheduleAiIfNeeded();
        }
    }

    /**
     * Re-joining your own seat succeeds and refreshes the stored name; taking the opposite seat is
     * refused, so one player cannot fill both seats.
     */
    private void join(ServerPlayer player, SenetSide side) {
        if (active) throw new IllegalStateException("This passage has already begun. You can observe it.");
        UUID id = player.getUUID();
        if (side == SenetSide.IVORY) {
            if (id.equals(faiencePlayer)) throw new IllegalStateException("You already occupy the faience seat.");
            if (ivoryPlayer != null && !ivoryPlayer.equals(id)) {
                throw new IllegalStateException("The ivory seat is occupied.");
            }
            ivoryPlayer = id;
            ivoryName = player.getName().getString();
        } else {
            if (id.equals(ivoryPlayer)) throw new IllegalStateException("You already occupy the ivory seat.");
            if (faiencePlayer != null && !faiencePlayer.equals(id)) {
                throw new IllegalStateException("The faience seat is occupied.");
            }
            faiencePlayer = id;
            faienceName = player.getName().getString();
        }
        // A seat taken by hand makes the faience side human-controlled again.
        aiDifficulty = null;
        // The first player to sit only waits; a fresh game starts when the second seat fills.
        if (ivoryPlayer != null && faiencePlayer != null) {
            game = new SenetGame();
            active = true;
        }
    }

    /**
     * Succeeds if the seats are empty or held only by this player, who always plays ivory against
     * the AI in the faience seat.
     */
    private void startSolo(ServerPlayer player, SenetAi.Difficulty difficulty) {
        if (active) throw new IllegalStateException("This passage has already begun.");
        UUID id = player.getUUID();
        if (ivoryPlayer != null && !ivoryPlayer.equals(id)) {
            throw new IllegalStateException("The ivory seat is occupied.");
        }
        if (faiencePlayer != null && !faiencePlayer.equals(id)) {
            throw new IllegalStateException("The faience seat is occupied.");
        }
        ivoryPlayer = id;
        ivoryName = player.getName().getString();
        faiencePlayer = null;
        faienceName = difficulty == SenetAi.Difficulty.LEARNER ? "Scribe" : "Royal Player";
        aiDifficulty = difficulty;
        game = new SenetGame();
        active = true;
    }

    private void throwSticks(ServerPlayer player, long expectedRevision) {
        // The turn check comes before ensurePlayable, so an observer gets the observer message
        // rather than a phase message.
        SenetSide side = requireSeatedTurn(player);
        ensurePlayable();
        // The stick result is rolled on the server, never taken from the client.
        game.throwSticks(side, randomizerOutcome(), expectedRevision);
    }

    private void move(ServerPlayer player, int piece, long expectedRevision) {
        SenetSide side = requireSeatedTurn(player);
        ensurePlayable();
        game.move(side, piece, expectedRevision);
    }

    private void resign(ServerPlayer player, long expectedRevision) {
        // Either seated side may resign while active, not only on its own turn.
        SenetSide side = requireSeat(player);
        if (!active) throw new IllegalStateException("There is no active passage.");
        game.resign(side, expectedRevision);
    }

    private void rematch(ServerPlayer player, long expectedRevision) {
        requireSeat(player);
        // active is set only after game.rematch returns, so a refused rematch leaves the flag
        // unchanged.
        game.rematch(expectedRevision);
        active = true;
    }

    private void resume(ServerPlayer player) {
        requireSeat(player);
        if (game.phase() != SenetPhase.PAUSED) {
            throw new IllegalStateException("This passage is not paused.");
        }
        if (!participantsAvailable()) {
            throw new IllegalStateException("The other player has not reconnected yet.");
        }
        // Restores the phase recorded by pauseIfParticipant rather than a fixed starting phase.
        game.resume(resumePhase);
    }

    /**
     * Allowed only while no game is active; a caller who holds neither seat changes nothing and
     * gets no error.
     */
    private void leaveIdleSeat(ServerPlayer player) {
        if (active) throw new IllegalStateException("Resign before leaving an active passage.");
        UUID id = player.getUUID();
        if (id.equals(ivoryPlayer)) {
            ivoryPlayer = null;
            ivoryName = "";
        }
        if (id.equals(faiencePlayer)) {
            faiencePlayer = null;
            faienceName = "";
        }
    }

    /**
     * Frees both seats and returns the board to an idle, joinable state, but only once the game
     * has finished.
     */
    private void resetFinished(ServerPlayer player) {
        requireSeat(player);
        if (game.phase() != SenetPhase.FINISHED) {
            throw new IllegalStateException("Finish or resign first.");
        }
        game = new SenetGame();
        active = false;
        ivoryPlayer = null;
        faiencePlayer = null;
        ivoryName = "";
        faienceName = "";
        aiDifficulty = null;
    }

    private SenetSide requireSeat(ServerPlayer player) {
        UUID id = player.getUUID();
        if (id.equals(ivoryPlayer)) return SenetSide.IVORY;
        if (id.equals(faiencePlayer)) return SenetSide.FAIENCE;
        throw new IllegalStateException("Observers cannot change the passage.");
    }

    /**
     * The refusal message names the side to play, using displayName's fallbacks.
     */
    private SenetSide requireSeatedTurn(ServerPlayer player) {
        SenetSide side = requireSeat(player);
        if (game.current() != side) {
            throw new IllegalStateException("It is " + displayName(game.current()) + "'s turn.");
        }
        return side;
    }

    private void ensurePlayable() {
        if (!active) throw new IllegalStateException("Two seats are required to begin.");
        if (game.phase() == SenetPhase.PAUSED) {
            throw new IllegalStateException("The passage is paused while a player is away.");
        }
        if (game.phase() == SenetPhase.FINISHED) throw new IllegalStateException("The passage is complete.");
    }

    /**
     * Blank names fall back to the side name, for example "Ivory" before anyone has joined.
     */
    private String displayName(SenetSide side) {
        return side == SenetSide.IVORY
                ? ivoryName.isBlank() ? "Ivory" : ivoryName
                : faienceName.isBlank() ? "Faience" : faienceName;
    }

    /**
     * Four independent coin flips from the level's random source stand for the four sticks;
     * SenetGame.stickOutcome turns them into the throw value.
     */
    private int randomizerOutcome() {
        if (level == null) throw new IllegalStateException("Board is not loaded.");
        boolean[] light = new boolean[4];
        for (int stick = 0; stick < light.length; stick++) light[stick] = level.getRandom().nextBoolean();
        return SenetGame.stickOutcome(light);
    }

    public void pauseIfParticipant(UUID player) {
        // Observers, idle boards, finished games and games already paused are left alone.
        if (!active || game.phase() == SenetPhase.FINISHED || game.phase() == SenetPhase.PAUSED) return;
        if (player.equals(ivoryPlayer) || player.equals(faiencePlayer)) {
            // Remembering the phase lets resume continue a turn that was waiting on a move. The
            // phase change also makes any pending AI step fail matchesAiState.
            resumePhase = game.phase();
            game.pause();
            changedAndSync();
            broadcast("Passage paused: a player disconnected.");
        }
    }

    public void notifyReconnected(UUID player) {
        // Only sends a notice; play stays paused until a seated player sends "resume".
        if (game.phase() == SenetPhase.PAUSED && (player.equals(ivoryPlayer) || player.equals(faiencePlayer))) {
            broadcast("A player returned. Resume when both players are ready.");
        }
    }

    private boolean participantsAvailable() {
        // The AI seat counts as present in solo games; a board without an ivory player is never
        // available.
        if (level == null || level.getServer() == null || ivoryPlayer == null) return false;
        boolean ivoryOnline = level.getServer().getPlayerList().getPlayer(ivoryPlayer) != null;
        boolean faienceOnline = aiDifficulty != null
                || faiencePlayer != null && level.getServer().getPlayerList().getPlayer(faiencePlayer) != null;
        return ivoryOnline && faienceOnline;
    }

    /**
     * Runs only for the AI's faience turn in a solo game, with at most one step pending. The
     * revision, difficulty and phase captured below let the callback detect any change made during
     * the delay.
     */
    private void scheduleAiIfNeeded() {
        if (!active || aiDifficulty == null || game.current() != SenetSide.FAIENCE
                || game.phase() == SenetPhase.PAUSED || game.phase() == SenetPhase.FINISHED
                || level == null || level.getServer() == null || aiThinking) {
            return;
        }
        long expected = game.revision();
        SenetAi.Difficulty difficulty = aiDifficulty;
        SenetPhase expectedPhase = game.phase();
        aiThinking = true;
        if (expectedPhase == SenetPhase.AWAITING_THROW) {
            broadcast(displayName(SenetSide.FAIENCE) + " is casting the sticks…");
            // The empty task on a delayed executor acts as a 1150 ms timer; whenComplete hands
            // control back to the server thread through executeOnServer.
            CompletableFuture.runAsync(() -> { }, CompletableFuture.delayedExecutor(1150, TimeUnit.MILLISECONDS))
                    .whenComplete((ignored, error) -> executeOnServer(() -> {
                // Cleared before the checks so that a failed or stale step does not block later
                // scheduling.
                aiThinking = false;
                if (error != null) {
                    GamesOfAntiquity.LOGGER.error("Senet AI throw delay failed", error);
                    return;
                }
                // For example, if the human resigns during the delay, the revision or phase no
                // longer matches and the step is dropped.
                if (!matchesAiState(difficulty, expected, expectedPhase)) return;
                int outcome = randomizerOutcome();
                game.throwSticks(SenetSide.FAIENCE, outcome, expected);
                changedAndSync();
                broadcast(displayName(SenetSide.FAIENCE) + " cast " + outcome + ".");
                playFeedback("ai_throw");
                // Reschedules so that the next AI step, such as the move after this throw,
                // follows; it stops once the turn leaves faience.
                scheduleAiIfNeeded();
            }));
            return;
        }
        // The AI searches a separate game rebuilt from this snapshot on the common pool, never the
        // live game. Its chosen piece is then held for 1900 ms (learner) or 2350 ms (strategist)
        // after the search ends.
        SenetSnapshot thinkingState = game.snapshot();
        CompletableFuture.supplyAsync(() -> SenetAi.chooseMove(SenetGame.fromSnapshot(thinkingState), difficulty))
                .thenApplyAsync(piece -> piece, CompletableFuture.delayedExecutor(
                        difficulty == SenetAi.Difficulty.LEARNER ? 1900 : 2350,
                        TimeUnit.MILLISECONDS))
                .whenComplete((piece, error) -> executeOnServer(() -> {
            aiThinking = false;
            if (error != null) {
                GamesOfAntiquity.LOGGER.error("Senet AI move failed", error);
                return;
            }
            if (!matchesAiState(difficulty, expected, expectedPhase)) return;
            // The move is applied with the revision captured at scheduling, so it matches the
            // position the AI searched.
            game.move(SenetSide.FAIENCE, piece, expected);
            changedAndSync();
            broadcast(displayName(SenetSide.FAIENCE) + " moved a "
                    + (difficulty == SenetAi.Difficulty.LEARNER ? "spool" : "faience spool") + ".");
            playFeedback("ai_move");
            scheduleAiIfNeeded();
        }));
    }

    private boolean matchesAiState(SenetAi.Difficulty difficulty, long expectedRevision, SenetPhase expectedPhase) {
        // isRemoved drops steps for a board that was unloaded or broken while the AI was waiting.
        return !isRemoved()
                && active
                && aiDifficulty == difficulty
                && game.current() == SenetSide.FAIENCE
                && game.phase() == expectedPhase
                && game.revision() == expectedRevision;
    }

    private void executeOnServer(Runnable action) {
        // executeIfPossible queues the action on the server thread; without a level or server, the
        // action is dropped.
        if (level != null && level.getServer() != null) level.getServer().executeIfPossible(action);
    }

    public void sendState(ServerPlayer player, boolean open, String message) {
        SenetNetwork.send(player, payloadFor(player, open, message));
    }

    private void broadcast(String message) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Shifting by 4 turns block coordinates into chunk coordinates: x = 37 gives chunk 2 and x
        // = -1 gives chunk -1.
        ChunkPos chunk = new ChunkPos(worldPosition.getX() >> 4, worldPosition.getZ() >> 4);
        // Only players tracking this chunk receive the state; client-side instances return above
        // without sending anything.
        for (ServerPlayer player : serverLevel.getChunkSource().chunkMap.getPlayers(chunk, false)) {
            sendState(player, false, message);
        }
    }

    private SenetPayloads.State payloadFor(ServerPlayer player, boolean open, String message) {
        SenetSnapshot snapshot = game.snapshot();
        // Role 0 is ivory, 1 is faience and 2 is an observer; in solo games no player gets role 1,
        // because faiencePlayer is null.
        int role = player.getUUID().equals(ivoryPlayer)
                ? 0 : player.getUUID().equals(faiencePlayer) ? 1 : 2;
        // Enums travel as ordinals, with -1 for no winner or no AI, so reordering enum constants
        // changes their meaning on the client.
        return new SenetPayloads.State(worldPosition, open, active, snapshot.current().ordinal(),
                snapshot.phase().ordinal(),
                snapshot.winner() == null ? -1 : snapshot.winner().ordinal(),
                snapshot.revision(), snapshot.ivory(), snapshot.faience(), snapshot.pendingThrows(),
                ivoryName, faienceName, role, aiDifficulty == null ? -1 : aiDifficulty.ordinal(), message);
    }

    private void changedAndSync() {
        // setChanged marks the chunk for saving; sendBlockUpdated makes clients request
        // getUpdatePacket.
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    private void playFeedback(String action) {
        if (level == null) return;
        SoundEvent sound = switch (action) {
            case "throw", "ai_throw" -> SoundEvents.BAMBOO_WOOD_HIT;
            case "move", "ai_move" -> SoundEvents.CALCITE_PLACE;
            case "join_ivory", "join_faience",
                    "solo_learner", "solo_strategist", "rematch" -> SoundEvents.WOODEN_BUTTON_CLICK_ON;
            case "leave", "reset", "resign" -> SoundEvents.WOODEN_BUTTON_CLICK_OFF;
            default -> null;
        };
        if (sound != null) {
            // Pitch varies between 0.88 and 1.06 so that repeated actions do not sound identical.
            level.playSound(null, worldPosition, sound, SoundSource.BLOCKS, 0.55F,
                    0.88F + level.getRandom().nextFloat() * 0.18F);
        }
        // Any successful action that leaves a finished game with a winner, such as a resign, also
        // plays the level-up fanfare.
        if (game.phase() == SenetPhase.FINISHED && game.winner() != null && !"reset".equals(action)) {
            level.playSound(null, worldPosition, SoundEvents.PLAYER_LEVELUP,
                    SoundSource.BLOCKS, 0.38F, 1.25F);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        SenetSnapshot snapshot = game.snapshot();
        output.putBoolean("active", active);
        output.putIntArray("ivoryPieces", snapshot.ivory());
        output.putIntArray("faiencePieces", snapshot.faience());
        output.putIntArray("pendingThrows", snapshot.pendingThrows());
        output.putInt("current", snapshot.current().ordinal());
        output.putInt("phase", snapshot.phase().ordinal());
        output.putInt("winner", snapshot.winner() == null ? -1 : snapshot.winner().ordinal());
        output.putBoolean("extraTurn", snapshot.extraTurn());
        output.putLong("revision", snapshot.revision());
        output.store("history", Codec.STRING.listOf(), snapshot.history());
        output.putString("ivoryPlayer", ivoryPlayer == null ? "" : ivoryPlayer.toString());
        output.putString("faiencePlayer", faiencePlayer == null ? "" : faiencePlayer.toString());
        output.putString("ivoryName", ivoryName);
        output.putString("faienceName", faienceName);
        output.putInt("aiDifficulty", aiDifficulty == null ? -1 : aiDifficulty.ordinal());
        output.putInt("resumePhase", resumePhase.ordinal());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        active = input.getBooleanOr("active", false);
        int[] ivory = input.getIntArray("ivoryPieces").orElseGet(() -> new int[] {0, 2, 4, 6, 8});
        int[] faience = input.getIntArray("faiencePieces").orElseGet(() -> new int[] {1, 3, 5, 7, 9});
        int[] pending = input.getIntArray("pendingThrows").orElseGet(() -> new int[0]);
        SenetSide current = enumValue(SenetSide.values(), input.getIntOr("current", 0), SenetSide.IVORY);
        SenetPhase phase = enumValue(SenetPhase.values(), input.getIntOr("phase", 0), SenetPhase.AWAITING_THROW);
        int winnerOrdinal = input.getIntOr("winner", -1);
        // A stored winner ordinal outside SenetSide's range loads as no winner.
        SenetSide winner = winnerOrdinal < 0 ? null : enumValue(SenetSide.values(), winnerOrdinal, null);
        long revision = input.getLongOr("revision", 0L);
        List<String> history = input.read("history", Codec.STRING.listOf()).orElse(List.of());
        try {
            game = SenetGame.fromSnapshot(new SenetSnapshot(ivory, faience, current,
                    pending, phase, winner, input.getBooleanOr("extraTurn", false),
                    revision, history));
        } catch (IllegalArgumentException exception) {
            GamesOfAntiquity.LOGGER.error("Discarded invalid Senet state at {}", worldPosition, exception);
            game = new SenetGame();
            active = false;
        }
        ivoryPlayer = parseUuid(input.getStringOr("ivoryPlayer", ""));
        faiencePlayer = parseUuid(input.getStringOr("faiencePlayer", ""));
        ivoryName = input.getStringOr("ivoryName", "");
        faienceName = input.getStringOr("faienceName", "");
        int aiOrdinal = input.getIntOr("aiDifficulty", -1);
        aiDifficulty = aiOrdinal < 0 ? null : enumValue(SenetAi.Difficulty.values(), aiOrdinal, null);
        resumePhase = enumValue(SenetPhase.values(), input.getIntOr("resumePhase", 0), SenetPhase.AWAITING_THROW);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive the same fields that
        // saveAdditional writes, including both seat UUIDs.
        return saveWithoutMetadata(registries);
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // Only server-side instances are registered, so connection events only reach authoritative
        // boards. A board loaded on the AI's turn schedules the AI step that its removal dropped.
        if (level instanceof ServerLevel) {
            SenetBoardRegistry.add(this);
            scheduleAiIfNeeded();
        }
    }

    @Override
    public void setRemoved() {
        // Unregisters before the removal completes, so registry events no longer reach this board.
        if (level instanceof ServerLevel) SenetBoardRegistry.remove(this);
        super.setRemoved();
    }

    private static UUID parseUuid(String value) {
        // A blank or malformed value leaves the seat empty rather than failing the load.
        if (value == null || value.isBlank()) return null;
        try { return UUID.fromString(value); } catch (IllegalArgumentException ignored) { return null; }
    }

    private static <T> T enumValue(T[] values, int ordinal, T fallback) {
        // For example, ordinal 5 against a three-value enum returns the fallback, and so does any
        // negative ordinal.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : fallback;
    }
}
