/*
 * Keeps one placed Ur board's match on the server: an UrGame, who holds the shell and ebony seats,
 * an optional AI opponent, and the phase to return to after a pause. Player actions enter through
 * handle, which dispatches to one method per action; those methods check seat, turn and phase by
 * throwing. Whatever the outcome, handle then marks the block changed and sends the board state to
 * players tracking its chunk, and on success it plays a sound and may schedule the AI. AI steps
 * wait off the server thread and are applied back on it only if the revision and phase still
 * match. All fields are saved in the block's data, which is also the update tag sent to clients.
 */
package com.drareno.gamesofantiquity.board;

import com.mojang.serialization.Codec;
import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.GoaContent;
import com.drareno.gamesofantiquity.game.Side;
import com.drareno.gamesofantiquity.game.UrAi;
import com.drareno.gamesofantiquity.game.UrGame;
import com.drareno.gamesofantiquity.game.UrPhase;
import com.drareno.gamesofantiquity.game.UrSnapshot;
import com.drareno.gamesofantiquity.network.GoaNetwork;
import com.drareno.gamesofantiquity.network.GoaPayloads;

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

/** Server-authoritative state and update orchestration for one placed Ur game. */
public final class UrBoardBlockEntity extends BlockEntity {
    /**
     * Replaced by a fresh UrGame when a match starts, is reset, or when loaded state fails
     * validation.
     */
    private UrGame game = new UrGame();
    /**
     * Set once both seats are filled or a solo match starts. Rolls and moves require it, and while
     * it is set no seat can be joined or left.
     */
    private boolean active;
    /**
     * Null means the seat is empty; in a solo match ebonyPlayer stays null and the AI plays ebony.
     */
    private UUID shellPlayer;
    private UUID ebonyPlayer;
    private String shellName = "";
    private String ebonyName = "";
    /**
     * Non-null only in a solo match; it is what makes ebony count as an AI seat for scheduling and
     * for the availability check.
     */
    private UrAi.Difficulty aiDifficulty;
    /**
     * Recorded by pauseIfParticipant and handed back by resume, so a match paused mid-turn returns
     * to the phase it was in.
     */
    private UrPhase resumePhase = UrPhase.AWAITING_ROLL;
    /**
     * Set while an AI step is pending, so scheduleAiIfNeeded never queues a second one; it is
     * cleared on the server thread when the step completes or fails.
     */
    private boolean aiThinking;

    public UrBoardBlockEntity(BlockPos position, BlockState state) {
        super(GoaContent.UR_BOARD_ENTITY, position, state);
    }

    public boolean active() {
        return active;
    }

    public UrSnapshot snapshot() {
        return game.snapshot();
    }

    /**
     * Only IllegalArgumentException and IllegalStateException become the reply text, with a
     * generic text when the exception carries none; an empty message means success. The expected
     * revision is passed through to UrGame for roll, move, resign and rematch.
     */
    public void handle(ServerPlayer player, String action, int piece, long expectedRevision) {
        String message = "";
        try {
            switch (action) {
                case "join_shell" -> join(player, Side.SHELL);
                case "join_ebony" -> join(player, Side.EBONY);
                case "solo_learner" -> startSolo(player, UrAi.Difficulty.LEARNER);
                case "solo_strategist" -> startSolo(player, UrAi.Difficulty.STRATEGIST);
                case "roll" -> roll(player, expectedRevision);
                case "move" -> move(player, piece, expectedRevision);
                case "resign" -> resign(player, expectedRevision);
                case "rematch" -> rematch(player, expectedRevision);
                case "resume" -> resume(player);
                case "leave" -> leaveIdleSeat(player);
                case "reset" -> resetFinished(player);
                default -> throw new IllegalArgumentException("Unknown board action");
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            message = exception.getMessage() == null
                    ? "That action is not available."
                    : exception.getMessage();
        }

        // Sync and broadcast also run after a failure, so everyone tracking the chunk receives the
        // current state together with the error text.
        changedAndSync();
        broadcast(message);
        // Sounds and AI scheduling follow only successful actions, so a rejected click neither
        // plays feedback nor advances the AI.
        if (message.isEmpty()) {
            playFeedback(action);
            scheduleAiIfNeeded();
        }
    }

    /**
     * Claiming a seat you already hold succeeds again and refreshes the stored name. Any join
     * clears aiDifficulty, and once both seats hold players a new game starts.
     */
    private void join(ServerPlayer player, Side side) {
        if (active) {
            throw new IllegalStateException("This match has already started. You can spectate it.");
        }
        UUID id = player.getUUID();
        if (side == Side.SHELL) {
            if (id.equals(ebonyPlayer)) {
                throw new IllegalStateException("You already occupy the ebony seat.");
            }
            if (shellPlayer != null && !shellPlayer.equals(id)) {
                throw new IllegalStateException("The shell seat is occupied.");
            }
            shellPlayer = id;
            shellName = player.getName().getString();
        } else {
            if (id.equals(shellPlayer)) {
                throw new IllegalStateException("You already occupy the shell seat.");
            }
            if (ebonyPlayer != null && !ebonyPlayer.equals(id)) {
                throw new IllegalStateException("The ebony seat is occupied.");
            }
            ebonyPlayer = id;
            ebonyName = player.getName().getString();
        }
        aiDifficulty = null;
        if (shellPlayer != null && ebonyPlayer != null) {
            game = new UrGame();
            active = true;
        }
    }

    /**
     * The caller may already hold either seat, but any other occupant blocks the start. The player
     * always takes shell and the AI takes ebony, with the difficulty label stored as ebony's name,
     * and the match starts at once.
     */
    private void startSolo(ServerPlayer player, UrAi.Difficulty difficulty) {
        if (active) {
            throw new IllegalStateException("This match has already started.");
        }
        UUID id = player.getUUID();
        if (shellPlayer != null && !shellPlayer.equals(id)) {
            throw new IllegalStateException("The shell seat is occupied.");
        }
        if (ebonyPlayer != null && !ebonyPlayer.equals(id)) {
            throw new IllegalStateException("The ebony seat is occupied.");
        }
        shellPlayer = id;
        shellName = player.getName().getString();
        ebonyPlayer = null;
        ebonyName = difficulty == UrAi.Difficulty.LEARNER ? "Learner" : "Strategist";
        aiDifficulty = difficulty;
        game = new UrGame();
        active = true;
    }

    /**
     * The seat-and-turn check runs before ensurePlayable, so a spectator is told about seats
     * rather than about the match state.
     */
    private void roll(ServerPlayer player, long expectedRevision) {
        Side side = requireSeatedTurn(player);
        ensurePlayable();
        game.throwDice(side, randomizerOutcome(), expectedRevision);
    }

    private void move(ServerPlayer player, int piece, long expectedRevision) {
        Side side = requireSeatedTurn(player);
        ensurePlayable();
        game.move(side, piece, expectedRevision);
    }

    private void resign(ServerPlayer player, long expectedRevision) {
        Side side = requireSeat(player);
        if (!active) {
            throw new IllegalStateException("There is no active match.");
        }
        game.resign(side, expectedRevision);
    }

    /**
     * Any seated player may ask for a rematch; active is set only after game.rematch returns
     * without throwing, so a rejected request leaves the flag as it was.
     */
    private void rematch(ServerPlayer player, long expectedRevision) {
        requireSeat(player);
        game.rematch(expectedRevision);
        active = true;
    }

    /**
     * Both participants must be online, with an AI ebony counting as present; the game then
     * returns to the phase saved when it paused.
     */
    private void resume(ServerPlayer player) {
        requireSeat(player);
        if (game.phase() != UrPhase.PAUSED) {
            throw new IllegalStateException("This match is not paused.");
        }
        if (!participantsAvailable()) {
            throw new IllegalStateException("The other player has not reconnected yet.");
        }
        game.resume(resumePhase);
    }

    /**
     * A player who holds neither seat succeeds with no change.
     */
    private void leaveIdleSeat(ServerPlayer player) {
        if (active) {
            throw new IllegalStateException("Resign before leaving an active match.");
        }
        UUID id = player.getUUID();
        if (id.equals(shellPlayer)) {
            shellPlayer = null;
            shellName = "";
        }
        if (id.equals(ebonyPlayer)) {
            ebonyPlayer = null;
            ebonyName = "";
        }
    }

    /**
     * Either seated player can clear a finished board, emptying both seats and the AI, so the next
     * join or solo start begins from nothing.
     */
    private void resetFinished(ServerPlayer player) {
        requireSeat(player);
        if (game.phase() != UrPhase.FINISHED) {
            throw new IllegalStateException("Finish or resign the match first.");
        }
        game = new UrGame();
        active = false;
        shellPlayer = null;
        ebonyPlayer = null;
        shellName = "";
        ebonyName = "";
        aiDifficulty = null;
    }

    /**
     * In a solo match only shell can match, because ebonyPlayer is null.
     */
    private Side requireSeat(ServerPlayer player) {
        UUID id = player.getUUID();
        if (id.equals(shellPlayer)) {
            return Side.SHELL;
        }
        if (id.equals(ebonyPlayer)) {
            return Side.EBONY;
        }
        throw new IllegalStateException("Spectators cannot change the match.");
    }

    /**
     * The message names whoever's turn it is, falling back to Shell or Ebony when no name is
     * stored.
     */
    private Side requireSeatedTurn(ServerPlayer player) {
        Side side = requireSeat(player);
        if (game.current() != side) {
            throw new IllegalStateException("It is " + displayName(game.current()) + "'s turn.");
        }
        return side;
    }

    /**
     * The order sets the message: an inactive board reports missing seats before pause or finish
     * is considered.
     */
    private void ensurePlayable() {
        if (!active) {
            throw new IllegalStateException("Two seats are required to start.");
        }
        if (game.phase() == UrPhase.PAUSED) {
            throw new IllegalStateException("The match is paused while a player is away.");
        }
        if (game.phase() == UrPhase.FINISHED) {
            throw new IllegalStateException("The match has finished.");
        }
    }

    private String displayName(Side side) {
        return side == Side.SHELL
                ? (shellName.isBlank() ? "Shell" : shellName)
                : (ebonyName.isBlank() ? "Ebony" : ebonyName);
    }

    /**
     * Counts marked results on four two-sided dice, so rolls run from 0 to 4 on a binomial spread:
     * 0 and 4 each come up with probability 1/16, and 2 with probability 6/16.
     */
    private int randomizerOutcome() {
        if (level == null) {
            throw new IllegalStateException("Board is not loaded.");
        }
        int marked = 0;
        for (int die = 0; die < 4; die++) {
            marked += level.getRandom().nextBoolean() ? 1 : 0;
        }
        return marked;
    }

    /**
     * An inactive, finished or already paused match is left alone, so a second disconnect cannot
     * overwrite the resumePhase recorded by the first. Players who hold neither seat are ignored.
     */
    public void pauseIfParticipant(UUID player) {
        if (!active || game.phase() == UrPhase.FINISHED || game.phase() == UrPhase.PAUSED) {
            return;
        }
        if (player.equals(shellPlayer) || player.equals(ebonyPlayer)) {
            resumePhase = game.phase();
            game.pause();
            changedAndSync();
            broadcast("Match paused: a player disconnected.");
        }
    }

    /**
     * Only announces; a seated player still has to send resume.
     */
    public void notifyReconnected(UUID player) {
        if (game.phase() == UrPhase.PAUSED && (player.equals(shellPlayer) || player.equals(ebonyPlayer))) {
            broadcast("A player reconnected. Resume when both players are ready.");
        }
    }

    /**
     * Shell must be an online player. Ebony counts as available when an AI plays it, because &&
     * binds tighter than ||. Without a level or server the check fails, so resume is refused.
     */
    private boolean participantsAvailable() {
        if (level == null || level.getServer() == null || shellPlayer == null) {
            return false;
        }
        boolean shellOnline = level.getServer().getPlayerList().getPlayer(shellPlayer) != null;
        boolean ebonyOnline = aiDifficulty != null
                || ebonyPlayer != null && level.getServer().getPlayerList().getPlayer(ebonyPlayer) != null;
        return shellOnline && ebonyOnline;
    }

    /**
     * Queues at most one AI step, and only on ebony's turn in an active solo match. Each applied
     * step calls this method again, so the AI keeps acting while the turn stays with ebony.
     */
    private void scheduleAiIfNeeded() {
        if (!active || aiDifficulty == null || game.current() != Side.EBONY || game.phase() == UrPhase.PAUSED
                || game.phase() == UrPhase.FINISHED || level == null || level.getServer() == null || aiThinking) {
            return;
        }
        // A roll needs no search, so the future only supplies the delay: 1050 ms for Learner, 1250
        // ms for Strategist. The revision and difficulty are captured now and compared once the
        // delay ends.
        if (game.phase() == UrPhase.AWAITING_ROLL) {
            aiThinking = true;
            long expected = game.revision();
            UrAi.Difficulty difficulty = aiDifficulty;
            broadcast(displayName(Side.EBONY) + " is rolling the dice…");
            long rollDelay = difficulty == UrAi.Difficulty.LEARNER ? 1050L : 1250L;
            CompletableFuture.runAsync(() -> {
            }, CompletableFuture.delayedExecutor(rollDelay, TimeUnit.MILLISECONDS))
                    .whenComplete((ignored, error) -> executeOnServer(() -> {
                        aiThinking = false;
                        if (error != null) {
                            GamesOfAntiquity.LOGGER.error("Ur AI roll delay failed", error);
                            return;
                        }
                        // Drops the roll if the board was removed, the match stopped or changed
                        // mode, or the revision moved on during the delay.
                        if (!matchesAiState(difficulty, expected, UrPhase.AWAITING_ROLL)) {
                            return;
                        }
                        int outcome = randomizerOutcome();
                        game.throwDice(Side.EBONY, outcome, expected);
                        changedAndSync();
                        broadcast(displayName(Side.EBONY) + " rolled " + outcome + ".");
                        playFeedback("ai_roll");
                        // Checking again here moves the AI on to its move phase without waiting
                        // for player input.
                        scheduleAiIfNeeded();
                    }));
            return;
        }
        if (game.phase() != UrPhase.AWAITING_MOVE) {
            return;
        }
        aiThinking = true;
        // The search works on a game rebuilt from a snapshot rather than on the live one. The move
        // is chosen first and then held for 2100 ms (Learner) or 2600 ms (Strategist), so the
        // total wait is the search time plus that delay.
        UrSnapshot thinkingState = game.snapshot();
        long expected = game.revision();
        UrAi.Difficulty difficulty = aiDifficulty;
        long thinkingDelay = difficulty == UrAi.Difficulty.LEARNER ? 2100L : 2600L;
        CompletableFuture
                .supplyAsync(() -> UrAi.chooseMove(UrGame.fromSnapshot(thinkingState), difficulty))
                .thenApplyAsync(piece -> piece, CompletableFuture.delayedExecutor(thinkingDelay, TimeUnit.MILLISECONDS))
                .whenComplete((piece, error) -> executeOnServer(() -> {
                    aiThinking = false;
                    if (error != null) {
                        GamesOfAntiquity.LOGGER.error("Ur AI failed", error);
                        return;
                    }
                    if (!matchesAiState(difficulty, expected, UrPhase.AWAITING_MOVE)) {
                        return;
                    }
                    game.move(Side.EBONY, piece, expected);
                    changedAndSync();
                    // Pieces are announced one-based, so index 0 is shown as piece 1.
                    broadcast(displayName(Side.EBONY) + " moved piece " + (piece + 1) + ".");
                    playFeedback("ai_move");
                    scheduleAiIfNeeded();
                }));
    }

    /**
     * Guards a delayed AI result: every condition captured when the step was scheduled must still
     * hold, otherwise the result is discarded.
     */
    private boolean matchesAiState(UrAi.Difficulty difficulty, long expectedRevision, UrPhase phase) {
        return !isRemoved()
                && active
                && aiDifficulty == difficulty
                && game.current() == Side.EBONY
                && game.phase() == phase
                && game.revision() == expectedRevision;
    }

    /**
     * executeIfPossible hands the action to the server thread; nothing runs when the board has no
     * level or server.
     */
    private void executeOnServer(Runnable action) {
        if (level != null && level.getServer() != null) {
            level.getServer().executeIfPossible(action);
        }
    }

    public void sendState(ServerPlayer player, boolean open, String message) {
        GoaNetwork.sendToPlayer(player, payloadFor(player, open, message));
    }

    /**
     * Recipients are the players the chunk map tracks for the board's chunk. >> 4 turns block
     * coordinates into chunk coordinates, so x = -17 gives chunk -2.
     */
    private void broadcast(String message) {
        if (level instanceof ServerLevel serverLevel) {
            ChunkPos chunk = new ChunkPos(worldPosition.getX() >> 4, worldPosition.getZ() >> 4);
            for (ServerPlayer player : serverLevel.getChunkSource().chunkMap.getPlayers(chunk, false)) {
                sendState(player, false, message);
            }
        }
    }

    /**
     * role encodes the viewer as 0 for shell, 1 for ebony and 2 for a spectator. Enums are sent as
     * ordinals, with -1 for no winner or no AI.
     */
    private GoaPayloads.BoardState payloadFor(ServerPlayer player, boolean open, String message) {
        UrSnapshot snapshot = game.snapshot();
        int role = player.getUUID().equals(shellPlayer)
                ? 0
                : (player.getUUID().equals(ebonyPlayer) ? 1 : 2);
        return new GoaPayloads.BoardState(
                worldPosition,
                open,
                active,
                snapshot.current().ordinal(),
                snapshot.roll(),
                snapshot.phase().ordinal(),
                snapshot.winner() == null ? -1 : snapshot.winner().ordinal(),
                snapshot.revision(),
                snapshot.shell(),
                snapshot.ebony(),
                shellName,
                ebonyName,
                role,
                aiDifficulty == null ? -1 : aiDifficulty.ordinal(),
                message);
    }

    /**
     * setChanged marks the board for saving, and sendBlockUpdated makes the server send the update
     * packet built from getUpdateTag.
     */
    private void changedAndSync() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Sounds play at the board with a random pitch from 0.9 to 1.1, and actions such as resume
     * have none. When the game is finished and has a winner, a level-up chime follows any action
     * except reset, including the action that ended the game.
     */
    private void playFeedback(String action) {
        if (level == null) {
            return;
        }
        SoundEvent event = switch (action) {
            case "roll", "ai_roll" -> SoundEvents.DECORATED_POT_INSERT;
            case "move", "ai_move" -> SoundEvents.BONE_BLOCK_PLACE;
            case "join_shell", "join_ebony", "solo_learner", "solo_strategist", "rematch" ->
                    SoundEvents.WOODEN_BUTTON_CLICK_ON;
            case "resign", "leave", "reset" -> SoundEvents.WOODEN_BUTTON_CLICK_OFF;
            default -> null;
        };
        if (event != null) {
            level.playSound(null, worldPosition, event, SoundSource.BLOCKS, 0.55f,
                    0.9f + level.getRandom().nextFloat() * 0.2f);
        }
        if (game.phase() == UrPhase.FINISHED && game.winner() != null && !"reset".equals(action)) {
            level.playSound(null, worldPosition, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.4f, 1.35f);
        }
    }

    /**
     * Enums are stored as ordinals, so reordering the constants of Side, UrPhase or
     * UrAi.Difficulty changes what saved boards mean. An empty string stands for an absent player.
     */
    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        UrSnapshot snapshot = game.snapshot();
        output.putBoolean("active", active);
        output.putIntArray("shellPieces", snapshot.shell());
        output.putIntArray("ebonyPieces", snapshot.ebony());
        output.putInt("current", snapshot.current().ordinal());
        output.putInt("roll", snapshot.roll());
        output.putInt("phase", snapshot.phase().ordinal());
        output.putInt("winner", snapshot.winner() == null ? -1 : snapshot.winner().ordinal());
        output.putLong("revision", snapshot.revision());
        output.store("history", Codec.STRING.listOf(), snapshot.history());
        output.putString("shellPlayer", shellPlayer == null ? "" : shellPlayer.toString());
        output.putString("ebonyPlayer", ebonyPlayer == null ? "" : ebonyPlayer.toString());
        output.putString("shellName", shellName);
        output.putString("ebonyName", ebonyName);
        output.putInt("aiDifficulty", aiDifficulty == null ? -1 : aiDifficulty.ordinal());
        output.putInt("resumePhase", resumePhase.ordinal());
    }

    /**
     * Every key has a default, so a board saved without game data loads as inactive with seven
     * pieces at -1 per side. If UrGame rejects the assembled state, the game is replaced and the
     * match made inactive, while seat, name and AI fields are still restored.
     */
    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        active = input.getBooleanOr("active", false);
        int[] shell = input.getIntArray("shellPieces").orElseGet(UrBoardBlockEntity::freshPieces);
        int[] ebony = input.getIntArray("ebonyPieces").orElseGet(UrBoardBlockEntity::freshPieces);
        Side current = enumValue(Side.values(), input.getIntOr("current", 0), Side.SHELL);
        int roll = input.getIntOr("roll", UrGame.NO_ROLL);
        UrPhase phase = enumValue(UrPhase.values(), input.getIntOr("phase", 0), UrPhase.AWAITING_ROLL);
        int winnerOrdinal = input.getIntOr("winner", -1);
        // An unknown non-negative winner ordinal also becomes null rather than failing the load.
        Side winner = winnerOrdinal < 0 ? null : enumValue(Side.values(), winnerOrdinal, null);
        long revision = input.getLongOr("revision", 0L);
        List<String> history = input.read("history", Codec.STRING.listOf()).orElse(List.of());
        try {
            game = UrGame.fromSnapshot(
                    new UrSnapshot(shell, ebony, current, roll, phase, winner, revision, history));
        } catch (IllegalArgumentException exception) {
            GamesOfAntiquity.LOGGER.error("Discarded invalid Ur board state at {}", worldPosition, exception);
            game = new UrGame();
            active = false;
        }
        shellPlayer = parseUuid(input.getStringOr("shellPlayer", ""));
        ebonyPlayer = parseUuid(input.getStringOr("ebonyPlayer", ""));
        shellName = input.getStringOr("shellName", "");
        ebonyName = input.getStringOr("ebonyName", "");
        int aiOrdinal = input.getIntOr("aiDifficulty", -1);
        aiDifficulty = aiOrdinal < 0 ? null : enumValue(UrAi.Difficulty.values(), aiOrdinal, null);
        resumePhase = enumValue(UrPhase.values(), input.getIntOr("resumePhase", 0), UrPhase.AWAITING_ROLL);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * The full saved state, seats and names included, goes to clients, so they receive the same
     * data the server stores.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    /**
     * Only server-side boards are tracked, and they are added again whenever a removed board comes
     * back. A board that comes back on the AI's turn schedules the AI step that its removal dropped.
     */
    @Override
    public void clearRemoved() {
        super.clearRemoved();
        if (level instanceof ServerLevel) {
            UrBoardRegistry.add(this);
            scheduleAiIfNeeded();
        }
    }

    @Override
    public void setRemoved() {
        // The board leaves the registry before the superclass marks it removed; from then on, any
        // pending AI result fails matchesAiState through isRemoved.
        if (level instanceof ServerLevel) {
            UrBoardRegistry.remove(this);
        }
        super.setRemoved();
    }

    /**
     * Seven slots, one per piece, each at -1.
     */
    private static int[] freshPieces() {
        return new int[]{-1, -1, -1, -1, -1, -1, -1};
    }

    /**
     * Blank or malformed text gives null, leaving the seat empty instead of failing the load.
     */
    private static UUID parseUuid(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Returns the fallback for any ordinal outside the array, such as -1 or 5 for a three-constant
     * enum.
     */
    private static <T> T enumValue(T[] values, int ordinal, T fallback) {
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : fallback;
    }
}
