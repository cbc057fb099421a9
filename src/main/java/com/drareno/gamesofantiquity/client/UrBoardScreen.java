/*
 * Shows the Royal Game of Ur board as a client screen with three tabs: a playable board, a rules
 * page and a history page. init lays out the panel from the window size and builds the buttons;
 * render calls then draw from those layout fields and the latest ClientBoardState snapshot. Button
 * clicks send a named action and a piece index (or -1) through GamesOfAntiquityClient.send. When a
 * new revision arrives, onStateUpdated restarts the shared animation clock in stateChangedAt and
 * rebuilds the widgets. Piece movement and dice reveal are timed from that clock, and buttons that
 * act on the new state stay hidden until it settles.
 */
package com.drareno.gamesofantiquity.client;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.game.Side;
import com.drareno.gamesofantiquity.game.UrGame;
import com.drareno.gamesofantiquity.game.UrMove;
import com.drareno.gamesofantiquity.game.UrPhase;
import com.drareno.gamesofantiquity.game.UrSnapshot;
import com.drareno.gamesofantiquity.network.GoaPayloads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

public final class UrBoardScreen extends Screen {
    private static final int BRONZE = 0xffb36b35;
    private static final int GOLD = 0xffe4b764;
    private static final int CREAM = 0xfff3e2b8;
    private static final int MUTED = 0xffb9aa8f;
    private static final int LAPIS = 0xff284989;
    /** Textures are stored at three times their drawn size. */
    private static final int GUI_TEXTURE_SCALE = 3;
    /**
     * One board image per supported cell size; boardAtlas picks the one that matches cell, which
     * init only ever sets to 20, 24, 32 or 40.
     */
    private static final Identifier BOARD_ATLAS_20 = GamesOfAntiquity.id(
        "textures/gui/ur_board_20.png");
    private static final Identifier BOARD_ATLAS_24 = GamesOfAntiquity.id(
        "textures/gui/ur_board_24.png");
    private static final Identifier BOARD_ATLAS_32 = GamesOfAntiquity.id(
        "textures/gui/ur_board_32.png");
    private static final Identifier BOARD_ATLAS_40 = GamesOfAntiquity.id(
        "textures/gui/ur_board_40.png");
    /**
     * Counter images come in the three sizes that drawPiece can ask for (12, 16 or 20), chosen
     * through counterTexture.
     */
    private static final Identifier SHELL_COUNTER_12 = GamesOfAntiquity.id(
        "textures/gui/piece_shell_12.png");
    private static final Identifier SHELL_COUNTER_16 = GamesOfAntiquity.id(
        "textures/gui/piece_shell_16.png");
    private static final Identifier SHELL_COUNTER_20 = GamesOfAntiquity.id(
        "textures/gui/piece_shell_20.png");
    private static final Identifier EBONY_COUNTER_12 = GamesOfAntiquity.id(
        "textures/gui/piece_ebony_12.png");
    private static final Identifier EBONY_COUNTER_16 = GamesOfAntiquity.id(
        "textures/gui/piece_ebony_16.png");
    private static final Identifier EBONY_COUNTER_20 = GamesOfAntiquity.id(
        "textures/gui/piece_ebony_20.png");
    private static final Identifier MARKED_DIE = GamesOfAntiquity.id(
        "textures/gui/die_marked.png");
    private static final Identifier BLANK_DIE = GamesOfAntiquity.id(
        "textures/gui/die_blank.png");
    /**
     * The open instance, set by the constructor; onClose and removed clear it only while it still
     * points at their own screen.
     */
    private static UrBoardScreen current;
    private enum Tab {
        PLAY, RULES, HISTORY
    }
    private Tab tab = Tab.PLAY;
    /**
     * Layout fields written by init and read by every draw method, so they describe the current
     * window size only after init has run.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int contentTop;
    private int boardCardX;
    private int boardCardWidth;
    private int boardX;
    private int boardY;
    private int cell;
    private int actionX;
    private int actionWidth;
    /**
     * Start of the current animation, in Util.getMillis time; piece motion, the dice reveal,
     * pulses tied to it and button readiness all measure elapsed time from here.
     */
    private long stateChangedAt = Util.getMillis();
    /**
     * Revision of the last snapshot that started an animation; a repeated revision leaves
     * stateChangedAt alone, so an update that only resends the same state does not replay the
     * move.
     */
    private long animatedRevision;
    /**
     * Buttons whose visibility and activity follow interactionReady; init empties the list and
     * tick refreshes it each tick.
     */
    private final List<UrArtButton> stagedButtons = new ArrayList<>();
    public UrBoardScreen() {
        super(Component.translatable("screen.games_of_antiquity.title"));
        // Registers this screen so current() can return it; removed and onClose undo this only if
        // no newer screen has taken the slot.
        current = this;
        var state = ClientBoardState.get();
        // With no state yet, Long.MIN_VALUE makes any later real revision count as a change. With a
        // state, the clock starts settled so that opening the screen does not replay the last move;
        // half of Long.MIN_VALUE keeps the elapsed time from overflowing.
        animatedRevision = state == null ? Long.MIN_VALUE : state.revision();
        if (state != null) {
            stateChangedAt = Long.MIN_VALUE / 2;
        }
    }
    public static UrBoardScreen current() {
        return current;
    }
    /**
     * Restarts the animation clock only for a new revision, then always rebuilds the widgets so
     * the buttons match the state; buttons staged by the rebuild start hidden when the clock was
     * just reset.
     */
    public void onStateUpdated() {
        var state = ClientBoardState.get();
        if (state != null && state.revision() != animatedRevision) {
            animatedRevision = state.revision();
            stateChangedAt = Util.getMillis();
        }
        rebuildWidgets();
    }
    @Override
    protected void init() {
        // rebuildWidgets runs init again, so the staged list is emptied here to drop buttons from
        // the previous layout before new ones are staged.
        stagedButtons.clear();
        // Panel is the window minus 12 px on each side, clamped to 320..920 wide and 250..500
        // tall; for a 640-wide window that gives 616.
        panelWidth = Math.min(920, Math.max(320, width - 24));
        panelHeight = Math.min(500, Math.max(250, height - 20));
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;
        contentTop = panelTop + (panelHeight < 380 ? 70 : 82);
        // Wide panels get a fixed 292 px action column, otherwise a third of the panel with a 194
        // px floor; at 616 that is max(194, 205) = 205.
        actionWidth = panelWidth >= 760 ? 292 : Math.max(194, panelWidth / 3);
        int gap = panelWidth >= 760 ? 18 : 10;
        boardCardX = panelLeft + 18;
        actionX = panelLeft + panelWidth - actionWidth - 18;
        // The board card fills what is left between the left margin and the action column; at
        // panel width 616: 393 - 10 - 18 = 365.
        boardCardWidth = actionX - gap - boardCardX;
        // The board is 8 cells wide and the card keeps 14 px padding on each side; (365 - 28) / 8
        // = 42, clamped to 40.
        int fittedCell = Math.max(20, Math.min(40, (boardCardWidth - 28) / 8));
        // Snaps the cell down to a size with a matching board atlas, so 42 becomes 40 and 30
        // becomes 24.
        cell = fittedCell >= 40 ? 40
            : fittedCell >= 32 ? 32
                : fittedCell >= 24 ? 24 : 20;
        // Centres the 8-cell board horizontally inside the board card.
        boardX = boardCardX + (boardCardWidth - cell * 8) / 2;
        boardY = contentTop + 10;
        addNavigation();
        // Only the Play tab has game buttons; Rules and History are drawn as text in the render
        // pass.
        if (tab == Tab.PLAY)
            addPlayControls();
    }
    private void addNavigation() {
        boolean compact = panelWidth < 760;
        // Tab row sits lower on taller panels, matching the larger contentTop offset chosen in
        // init.
        int navY = panelTop + (panelHeight < 380 ? 36 : 47);
        int tabWidth = compact ? 60 : 74;
        int x = panelLeft + 22;
        addArt("Play", x, navY, tabWidth, 22, UrArtButton.Tone.TAB, tab == Tab.PLAY,
            () -> switchTab(Tab.PLAY));
        x += tabWidth + 6;
        addArt("Rules", x, navY, tabWidth, 22, UrArtButton.Tone.TAB, tab == Tab.RULES,
            () -> switchTab(Tab.RULES));
        x += tabWidth + 6;
        addArt("History", x, navY, tabWidth, 22, UrArtButton.Tone.TAB, tab == Tab.HISTORY,
            () -> switchTab(Tab.HISTORY));
        int speedWidth = compact ? 46 : 64;
        int motionWidth = compact ? 58 : 82;
        int contrastWidth = compact ? 64 : 92;
        // Places the three setting buttons so they end 22 px from the panel's right edge: the 12
        // covers the two 6 px gaps between them.
        int settingX = panelLeft + panelWidth - 22 - speedWidth - motionWidth - contrastWidth - 12;
        // The label and selected flag show the setting's current value, and each toggle rebuilds
        // the widgets so the new value appears on the button.
        addArt(compact ? (GoaClientConfig.reducedMotion() ? "Still" : "Motion")
            : (GoaClientConfig.reducedMotion() ? "Motion off" : "Motion on"),
            settingX,
            navY,
            motionWidth,
            22,
            UrArtButton.Tone.SETTING,
            GoaClientConfig.reducedMotion(),
            () -> {
                GoaClientConfig.toggleReducedMotion();
                rebuildWidgets();
            });
        settingX += motionWidth + 6;
        addArt(compact ? (GoaClientConfig.highContrast() ? "High" : "Soft")
            : (GoaClientConfig.highContrast() ? "Contrast high" : "Contrast soft"),
            settingX,
            navY,
            contrastWidth,
            22,
            UrArtButton.Tone.SETTING,
            GoaClientConfig.highContrast(),
            () -> {
                GoaClientConfig.toggleHighContrast();
                rebuildWidgets();
            });
        settingX += contrastWidth + 6;
        // Shows the animation speed multiplier; cycling it rebuilds the widgets to relabel the
        // button.
        addArt(GoaClientConfig.animationSpeed() + "\u00D7", settingX, navY, speedWidth, 22,
            UrArtButton.Tone.SETTING, false,
            () -> {
                GoaClientConfig.cycleAnimationSpeed();
                rebuildWidgets();
            });
    }
    /**
     * Rebuilding is needed because init adds play controls only for the Play tab.
     */
    private void switchTab(Tab next) {
        this.tab = next;
        rebuildWidgets();
    }
    private UrArtButton addArt(
        String label,
        int x,
        int y,
        int width,
        int height,
        UrArtButton.Tone tone,
        boolean selected,
        Runnable action
    ) {
        // Registers the button with the screen so it is both drawn and given input; the caller
        // gets it back to stage it or add a tooltip.
        return addRenderableWidget(new UrArtButton(font, Component.literal(label), x, y, width,
            height, tone, selected, action));
    }
    private void addPlayControls() {
        var state = ClientBoardState.get();
        // No snapshot yet means no buttons beyond navigation; renderPlay shows a waiting message
        // in that case.
        if (state == null)
            return;
        int x = actionX + 14;
        int w = actionWidth - 28;
        // Between matches, the column offers seating and solo games; viewer roles below 2 are a
        // seat index (0 shell, 1 ebony), which is what gets the Leave button.
        if (!state.active()) {
            addControl("Play as shell", "join_shell", x, contentTop + 48, w, UrArtButton.Tone.PRIMARY);
            addControl("Play as ebony", "join_ebony", x, contentTop + 78, w,
                UrArtButton.Tone.SECONDARY);
            addControl("Solo \u00B7 Learner", "solo_learner", x, contentTop + 128, w,
                UrArtButton.Tone.SECONDARY);
            addControl("Solo \u00B7 Strategist", "solo_strategist", x, contentTop + 158, w,
                UrArtButton.Tone.PRIMARY);
            if (state.viewerRole() < 2)
                addControl("Leave seat", "leave", x, contentTop + 198, w, UrArtButton.Tone.DANGER);
            return;
        }
        // Active match: at most one main action is chosen by phase and seat, then Resign and the
        // move buttons are added.
        var phase = safePhase(state.phase());
        int primaryY = contentTop + 162;
        if (phase == UrPhase.PAUSED && state.viewerRole() < 2) {
            addControl("Resume the match", "resume", x, primaryY, w, UrArtButton.Tone.PRIMARY);
        } else if (phase == UrPhase.FINISHED && state.viewerRole() < 2) {
            // Rematch, reset and roll are staged so they appear only after the last move and dice
            // have finished animating.
            stage(addControl("Play a rematch", "rematch", x, primaryY, w, UrArtButton.Tone.PRIMARY));
            stage(addControl("Clear the board", "reset", x, primaryY + 32, w,
                UrArtButton.Tone.SECONDARY));
        } else if (state.viewerRole() == state.current() && phase == UrPhase.AWAITING_ROLL) {
            stage(
                addControl("Throw the four dice", "roll", x, primaryY, w, UrArtButton.Tone.PRIMARY));
        }
        // Resign stays until the match is finished; its y is capped so it stays at least 42 px
        // above the panel bottom on short panels.
        if (state.viewerRole() < 2 && phase != UrPhase.FINISHED) {
            addControl("Resign", "resign", x,
                Math.min(panelTop + panelHeight - 42, contentTop + 226), w, UrArtButton.Tone.DANGER);
        }
        addLegalMoveButtons(state);
    }
    private UrArtButton addControl(
        String label,
        String action,
        int x,
        int y,
        int width,
        UrArtButton.Tone tone
    ) {
        // -1 is the piece argument for actions that do not name a piece; move buttons send the
        // piece index instead.
        return addArt(label, x, y, width, 24, tone, false,
            () -> GamesOfAntiquityClient.send(action, -1));
    }
    /**
     * Applies readiness at once so a freshly built button is hidden from the first frame, not only
     * after the next tick.
     */
    private void stage(UrArtButton button) {
        stagedButtons.add(button);
        boolean ready = interactionReady();
        button.visible = ready;
        button.active = ready;
    }
    private void addLegalMoveButtons(GoaPayloads.BoardState state) {
        // Move buttons appear only for the viewer whose turn it is, and only once a throw is
        // waiting to be spent.
        if (state.viewerRole() != state.current() || safePhase(state.phase()) != UrPhase.AWAITING_MOVE)
            return;
        // Legal moves are worked out locally by rebuilding a UrGame from the snapshot, so the
        // buttons match the rules code rather than the packet.
        var game = clientGame(state);
        var side = Side.values()[state.current()];
        for (UrMove move : game.legalMoves()) {
            // Each button sits over the piece that would move (its from position), not over the
            // destination.
            double[] center = pieceCenter(side, move.from(), move.piece());
            // Button grows with the cell but never below 15 px: cell 40 gives 40 / 3 + 3 = 16,
            // cell 20 gives 15.
            int size = Math.max(15, cell / 3 + 3);
            // Capture wins over rosette when a move is both; plain moves show the 1-based piece
            // number, so piece index 0 reads "1".
            String mark = move.capture() ? "\u00D7"
                : move.rosette() ? "\u2726" : Integer.toString(move.piece() + 1);
            String narration = "Move "
                + (side == Side.SHELL ? "shell" : "ebony")
                + " piece "
                + (move.piece() + 1)
                + (move.capture() ? " and capture" : "")
                + (move.rosette() ? " to a rosette" : "");
            var button = addArt(mark, (int) center[0] - size / 2, (int) center[1] - size / 2, size,
                size, move.capture() ? UrArtButton.Tone.CAPTURE : UrArtButton.Tone.MOVE, false,
                () -> GamesOfAntiquityClient.send("move", move.piece()));
            button.setTooltip(Tooltip.create(Component.literal(narration)));
            stage(button);
        }
    }
    /**
     * Readiness is time-based, so each tick re-checks it and shows the staged buttons once the
     * animation window has passed.
     */
    @Override
    public void tick() {
        super.tick();
        boolean ready = interactionReady();
        for (var button : stagedButtons) {
            button.visible = ready;
            button.active = ready;
        }
    }
    private boolean interactionReady() {
        // With reduced motion nothing animates, so buttons are usable at once.
        if (GoaClientConfig.reducedMotion())
            return true;
        // Same duration as diceRevealProgress, so buttons appear when the dice settle: speed 1
        // gives 1600 ms, speed 4 gives 800, raised to the 1100 floor.
        float duration = Math.max(1100f, 1600f / (float) Math.sqrt(GoaClientConfig.animationSpeed()));
        return Util.getMillis() - stateChangedAt >= duration;
    }
    private static UrGame clientGame(GoaPayloads.BoardState state) {
        // Negative winner means none; winner and current are clamped to index 1 so a larger value
        // maps to ebony instead of indexing past it.
        var winner = state.winner() < 0 ? null : Side.values()[Math.min(1, state.winner())];
        return UrGame.fromSnapshot(
            new UrSnapshot(state.shell(), state.ebony(), Side.values()[Math.min(1, state.current())],
                state.roll(), safePhase(state.phase()), winner, state.revision(), List.of()));
    }
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
        float tickDelta) {
        // Transparent base, then backdrop, frame and the active tab; widgets are drawn last.
        extractTransparentBackground(graphics);
        drawBackdrop(graphics);
        drawFrame(graphics);
        if (tab == Tab.PLAY) {
            renderPlay(graphics);
        } else if (tab == Tab.RULES) {
            renderRules(graphics);
        } else {
            renderHistory(graphics);
        }
        super.extractRenderState(graphics, mouseX, mouseY, tickDelta);
    }
    private void drawBackdrop(GuiGraphicsExtractor graphics) {
        // Dark gradient over the whole screen.
        graphics.fillGradient(0, 0, width, height, 0xd9141817, 0xf00b0d0c);
    }
    private void drawFrame(GuiGraphicsExtractor graphics) {
        // Dark offset rectangle 3 px right and 4 px down gives the panel a drop shadow before the
        // panel itself is filled over it.
        graphics.fill(panelLeft + 3, panelTop + 4, panelLeft + panelWidth + 3,
            panelTop + panelHeight + 4, 0x76000000);
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight,
            0xf5161715);
        graphics.outline(panelLeft, panelTop, panelWidth, panelHeight, 0xff3b3b36);
        graphics.text(font, title, panelLeft + 22, panelTop + 14, CREAM, true);
        // The tagline is right-aligned and drawn only on wide panels, where it cannot collide with
        // the title.
        if (panelWidth >= 760)
            graphics.text(font, Component.translatable(
                "screen.games_of_antiquity.tagline"), panelLeft + panelWidth
                - font.width(Component.translatable(
                    "screen.games_of_antiquity.tagline"))
                - 22,
                panelTop + 15, 0xff938d82,
                false);
        // One-pixel rule just above the content area, under the tab row.
        graphics.fill(panelLeft + 22, contentTop - 8, panelLeft + panelWidth - 22, contentTop - 7,
            0xff343531);
    }
    /**
     * Draw order matters: destinations go under the pieces, and the legend, confetti and action
     * column come after.
     */
    private void renderPlay(GuiGraphicsExtractor graphics) {
        drawBoardCard(graphics);
        drawActionCard(graphics);
        var state = ClientBoardState.get();
        if (state == null) {
            graphics.centeredText(font, Component.literal("Waiting for the board\u2026"),
                boardCardX + boardCardWidth / 2, boardY + cell, MUTED);
            return;
        }
        drawBoard(graphics);
        drawLegalDestinations(graphics, state);
        drawPieces(graphics, state);
        drawBoardLegend(graphics, state);
        drawCelebration(graphics, state);
        renderActionState(graphics, state);
    }
    private void drawBoardCard(GuiGraphicsExtractor graphics) {
        // Intentionally empty.
    }
    /**
     * Vertical divider 10 px left of the action column, running to 18 px above the panel bottom.
     */
    private void drawActionCard(GuiGraphicsExtractor graphics) {
        int bottom = panelTop + panelHeight - 18;
        graphics.verticalLine(actionX - 10, contentTop, bottom, 0xff343531);
    }
    private void drawBoard(GuiGraphicsExtractor graphics) {
        int boardWidth = cell * 8;
        int boardHeight = cell * 3;
        // A rim and drop shadow frame the painted board bitmap.
        graphics.fill(boardX - 9, boardY - 8, boardX + boardWidth + 10,
            boardY + boardHeight + 9, 0xff080604);
        graphics.fill(boardX - 7, boardY - 7, boardX + boardWidth + 7,
            boardY + boardHeight + 7, 0xff4a2c1d);
        graphics.outline(boardX - 7, boardY - 7, boardWidth + 14,
            boardHeight + 14, 0xff7c5d3e);
        graphics.outline(boardX - 4, boardY - 4, boardWidth + 8,
            boardHeight + 8, 0xff1a0f0a);
        // The texture is three times the drawn size, so the full image is sampled and scaled down
        // into the 8 × 3 cell area.
        graphics.blit(RenderPipelines.GUI_TEXTURED, boardAtlas(), boardX, boardY, 0f, 0f,
            boardWidth, boardHeight, boardWidth * GUI_TEXTURE_SCALE,
            boardHeight * GUI_TEXTURE_SCALE, boardWidth * GUI_TEXTURE_SCALE,
            boardHeight * GUI_TEXTURE_SCALE);
        // Sine mapped from -1..1 into 0..1 gives a pulse whose rate scales with the animation
        // speed; reduced motion freezes it at 0.25.
        float pulse = GoaClientConfig.reducedMotion() ? 0.25f
            : (float) ((Math.sin(Util.getMillis() * 0.0045
                * GoaClientConfig.animationSpeed()) + 1.0) * 0.5);
        int rosetteColor = mix(0x20466da5, 0x906fb1e8, pulse);
        // Board cells (column, row) of the five rosettes; by trackCell these are track positions 3
        // and 13 on each private row and position 7 in the shared lane.
        for (int[] rosette : new int[][] { { 0, 0 }, { 0, 2 }, { 3, 1 }, { 6, 0 }, { 6, 2 } }) {
            int x = boardX + rosette[0] * cell + 3, y = boardY + rosette[1] * cell + 3;
            graphics.outline(x, y, cell - 7, cell - 7, rosetteColor);
        }
    }
    private void drawInlay(
        GuiGraphicsExtractor g,
        int x,
        int y,
        int col,
        int row
    ) {
        int cx = x + cell / 2;
        int cy = y + cell / 2;
        int motif = Math.floorMod(col * 2 + row * 3, 5);
        switch (motif) {
        case 0 -> {
            int offset = Math.max(6, cell / 5);
            drawPip(g, cx - offset, cy - offset);
            drawPip(g, cx + offset, cy - offset);
            drawPip(g, cx, cy);
            drawPip(g, cx - offset, cy + offset);
            drawPip(g, cx + offset, cy + offset);
        }
        case 1 -> {
            drawEye(g, cx - Math.max(5, cell / 8), cy);
            drawEye(g, cx + Math.max(5, cell / 8), cy);
        }
        case 2 -> {
            int gap = Math.max(4, cell / 9);
            for (int gy = -1; gy <= 1; gy++)
                for (int gx = -1; gx <= 1; gx++) {
                    int color = (gx + gy) % 2 == 0 ? LAPIS : 0xff9e422b;
                    g.fill(cx + gx * gap - 1, cy + gy * gap - 1, cx + gx * gap + 2,
                        cy + gy * gap + 2, color);
                }
        }
        case 3 -> {
            int arm = Math.max(7, cell / 4);
            drawDiamond(g, cx, cy, arm, LAPIS, 0xffe7d6a7);
            drawDiamond(g, cx, cy, Math.max(3, arm / 2), 0xff9e422b, 0xfff0dda6);
            g.fill(cx - arm, cy - 1, cx + arm + 1, cy + 2, 0xff27201a);
            g.fill(cx - 1, cy - arm, cx + 2, cy + arm + 1, 0xff27201a);
            g.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xfff0dda6);
        }
        default -> {
            int gate = Math.max(5, cell / 7);
            for (int gx : new int[] { cx - gate, cx + gate }) {
                g.fill(gx - 4, cy - 9, gx + 4, cy + 10, LAPIS);
                g.fill(gx - 2, cy - 7, gx + 2, cy + 8, 0xff9e422b);
                g.fill(gx - 1, cy - 5, gx + 1, cy - 2, 0xfff0dda6);
                g.fill(gx - 1, cy + 2, gx + 1, cy + 5, 0xfff0dda6);
            }
        }
        }
    }
    private static void drawPip(GuiGraphicsExtractor g, int cx, int cy) {
        g.fill(cx - 3, cy - 2, cx + 4, cy + 3, LAPIS);
        g.fill(cx - 2, cy - 1, cx + 3, cy + 2, 0xffe7d6a7);
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xff9e422b);
    }
    private static void drawEye(GuiGraphicsExtractor g, int cx, int cy) {
        drawDiamond(g, cx, cy, 6, 0xff9e422b, 0xfff0dda6);
        g.fill(cx - 1, cy - 2, cx + 2, cy + 3, LAPIS);
    }
    /**
     * Draws a lit cross, a cream or white flower and a gold centre at (cx, cy); the glow blends
     * between two colours on its own pulse.
     */
    private void drawRosette(
        GuiGraphicsExtractor g,
        int cx,
        int cy,
        int radius
    ) {
        float pulse = GoaClientConfig.reducedMotion() ? 0.35f
            : (float) ((Math.sin(Util.getMillis() * 0.006
                * GoaClientConfig.animationSpeed()) + 1.0) * 0.5);
        int glow = mix(0x306cc8ff, 0x90f0c96e, pulse);
        g.fill(cx - radius - 3, cy - 1, cx + radius + 4, cy + 2, glow);
        g.fill(cx - 1, cy - radius - 3, cx + 2, cy + radius + 4, glow);
        // High contrast swaps the cream petals for pure white.
        int petal = GoaClientConfig.highContrast() ? 0xffffffff : CREAM;
        int half = Math.max(2, radius / 3);
        g.fill(cx - half, cy - radius, cx + half + 1, cy + radius + 1, petal);
        g.fill(cx - radius, cy - half, cx + radius + 1, cy + half + 1, petal);
        g.fill(cx - radius + 2, cy - radius + 2, cx + radius - 1, cy + radius - 1, petal);
        g.fill(cx - half, cy - half, cx + half + 1, cy + half + 1, 0xffa5472c);
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, GOLD);
    }
    private void drawPieces(GuiGraphicsExtractor graphics, GoaPayloads.BoardState state) {
        // Piece indices that have a legal move this turn, used to draw a halo; only the side to
        // move ever gets entries.
        var legalShell = new HashSet<Integer>();
        var legalEbony = new HashSet<Integer>();
        if (safePhase(state.phase()) == UrPhase.AWAITING_MOVE)
            for (var move : clientGame(state).legalMoves())
                (state.current() == 0 ? legalShell : legalEbony).add(move.piece());
        drawSidePieces(graphics, Side.SHELL, state.shell(), previousPieces(Side.SHELL), legalShell);
        drawSidePieces(graphics, Side.EBONY, state.ebony(), previousPieces(Side.EBONY), legalEbony);
    }

    /** Outlines the landing place of every legal move once the animation has settled. */
    private void drawLegalDestinations(GuiGraphicsExtractor graphics, GoaPayloads.BoardState state) {
        // Hidden while pieces or dice are still animating, for spectators and for the player who
        // is waiting.
        if (!interactionReady()
                || state.viewerRole() != state.current()
                || safePhase(state.phase()) != UrPhase.AWAITING_MOVE)
            return;
        var side = Side.values()[state.current()];
        float pulse = GoaClientConfig.reducedMotion() ? 0.5f
                : (float) ((Math.sin(Util.getMillis() * 0.009
                        * Math.sqrt(GoaClientConfig.animationSpeed())) + 1.0) * 0.5);
        for (var move : clientGame(state).legalMoves()) {
            int color = move.capture()
                    ? mix(0x70764236, 0xd0c77d68, pulse)
                    : move.rosette()
                            ? mix(0x70517a9d, 0xd0a9cbe4, pulse)
                            : mix(0x504b6a83, 0xa080a7c4, pulse);
            // A move that bears off has no board cell, so a diamond is drawn at the side's Home
            // spot beside the board instead.
            if (move.to() == UrGame.FINISHED) {
                double[] home = pieceCenter(side, UrGame.FINISHED, move.piece());
                drawDiamond(graphics, (int) home[0], (int) home[1],
                        Math.max(7, cell / 5), color, 0x111111);
                continue;
            }
            // Two nested outlines inset 4 and 6 px mark the target cell, coloured by move kind:
            // capture, rosette or plain.
            int[] at = trackCell(side, move.to());
            int x = boardX + at[0] * cell + 4;
            int y = boardY + at[1] * cell + 4;
            graphics.outline(x, y, cell - 9, cell - 9, color);
            graphics.outline(x + 2, y + 2, cell - 13, cell - 13, color);
        }
    }

    /**
     * Positions from the previous snapshot, used as each piece's animation start; null when there
     * is none.
     */
    private int[] previousPieces(Side side) {
        var previous = ClientBoardState.previous();
        return previous == null ? null : (side == Side.SHELL ? previous.shell() : previous.ebony());
    }
    private void drawSidePieces(
        GuiGraphicsExtractor graphics,
        Side side,
        int[] pieces,
        int[] previous,
        Set<Integer> legal
    ) {
        // Pieces already Home are hidden, except while their final step is still animating.
        for (int piece = 0; piece < pieces.length; piece++) {
            // A missing previous snapshot or a shorter array leaves the piece where it is now, so
            // it simply does not animate.
            int oldPosition = previous != null && piece < previous.length
                ? previous[piece]
                : pieces[piece];
            // A finished piece is drawn only while it is still walking into Home: it had a
            // previous position off Home and the animation window is still open.
            if (pieces[piece] == UrGame.FINISHED
                    && (previous == null || oldPosition == UrGame.FINISHED || interactionReady()))
                continue;
            double[] animated = animatedPieceCenter(side, oldPosition, pieces[piece], piece);
            // Rounded to whole pixels because the fill and blit calls take ints.
            int cx = (int) Math.round(animated[0]);
            int cy = (int) Math.round(animated[1]);
            drawPiece(graphics, side, cx, cy, legal.contains(piece));
        }
    }
    private double[] animatedPieceCenter(
        Side side,
        int startPosition,
        int endPosition,
        int piece
    ) {
        // With reduced motion, or a piece that did not move, the piece is drawn straight at its
        // end position.
        double[] destination = pieceCenter(side, endPosition, piece);
        if (GoaClientConfig.reducedMotion() || startPosition == endPosition)
            return destination;
        // Builds the list of positions the piece passes through so it steps square by square
        // rather than sliding diagonally across the board.
        var route = new ArrayList<Integer>();
        route.add(startPosition);
        // Entering from the start tray: the tray, then every track square from 0 up to the target.
        if (startPosition == UrGame.START && endPosition >= 0 && endPosition < UrGame.TRACK_LENGTH) {
            for (int position = 0; position <= endPosition; position++) route.add(position);
        } else if (startPosition >= 0 && startPosition < UrGame.TRACK_LENGTH
                && endPosition == UrGame.FINISHED) {
            // Walk the remaining track squares before stepping into Home.
            for (int position = startPosition + 1; position < UrGame.TRACK_LENGTH; position++)
                route.add(position);
            // From track 10 to Home the route is 10, 11, 12, 13, Home when TRACK_LENGTH is 14.
            route.add(UrGame.FINISHED);
        } else if (startPosition >= 0 && endPosition > startPosition && endPosition < UrGame.TRACK_LENGTH) {
            for (int position = startPosition + 1; position <= endPosition; position++)
                route.add(position);
        } else {
            // Any other change, such as a captured piece sent back to the tray, is a single direct
            // hop.
            route.add(endPosition);
        }

        // The route always holds at least two entries, so this is at least 1.
        int segments = Math.max(1, route.size() - 1);
        // Longer routes animate longer, but only up to six steps: a 3-step move at speed 1 takes
        // max(620, 640 + 3 × 95) = 925 ms.
        float duration = Math.max(620f,
                (640f + Math.min(6, segments) * 95f)
                        / (float) Math.sqrt(GoaClientConfig.animationSpeed()));
        float progress = Math.min(1f, Math.max(0f,
                (Util.getMillis() - stateChangedAt) / duration));
        // Splits overall progress into steps: at progress 0.5 on 3 steps, scaled is 1.5, so step 1
        // at local 0.5, halfway from the second to the third square.
        float scaled = progress * segments;
        int segment = Math.min(segments - 1, (int) scaled);
        // Holds local at 1 once the animation ends, so the piece rests exactly on its last square.
        float local = segment == segments - 1 && progress >= 1f
                ? 1f : scaled - segment;
        // Smoothstep easing makes each step start and stop gently; local 0.5 stays 0.5, local 0.25
        // becomes 0.15625.
        float eased = local * local * (3f - 2f * local);
        double[] from = pieceCenter(side, route.get(segment), piece);
        double[] to = pieceCenter(side, route.get(segment + 1), piece);
        double x = from[0] + (to[0] - from[0]) * eased;
        double y = from[1] + (to[1] - from[1]) * eased;
        // A captured piece flying back to the tray gets a much higher arc: max(8, 0.55 × cell), 22
        // px at cell 40, against 5 px for a normal step.
        boolean captureReturn = endPosition == UrGame.START && startPosition >= 0;
        // sin(local × π) is zero at both ends of each step, so the piece touches down on every
        // square.
        double hop = Math.sin(local * Math.PI)
                * (captureReturn ? Math.max(8.0, cell * 0.55)
                        : Math.max(3.0, cell * 0.13));
        return new double[] { x, y - hop };
    }
    private void drawPiece(
        GuiGraphicsExtractor g,
        Side side,
        int cx,
        int cy,
        boolean legal
    ) {
        // Halo size follows the cell: max(5, cell / 5) is 8 at cell 40 and 5 at cell 20.
        int r = Math.max(5, cell / 5);
        if (legal) {
            float pulse = GoaClientConfig.reducedMotion() ? 0.6f
                : (float) ((Math.sin(Util.getMillis() * 0.011
                    * GoaClientConfig.animationSpeed()) + 1.0) * 0.5);
            int halo = mix(0x605386d4, 0xd0ffd477, pulse);
            // Two overlapping bars form a plus-shaped halo around a piece that can move; its
            // colour pulses unless motion is reduced.
            g.fill(cx - r - 4, cy - r - 1, cx + r + 5, cy + r + 2, halo);
            g.fill(cx - r - 1, cy - r - 4, cx + r + 2, cy + r + 5, halo);
        }
        // Counter size is tied to the cell so the 12, 16 and 20 px textures are used at their
        // drawn size.
        int size = cell >= 40 ? 20 : cell >= 32 ? 16 : 12;
        g.blit(RenderPipelines.GUI_TEXTURED, counterTexture(side, size), cx - size / 2,
            cy - size / 2, 0f, 0f, size, size, size * GUI_TEXTURE_SCALE,
            size * GUI_TEXTURE_SCALE, size * GUI_TEXTURE_SCALE,
            size * GUI_TEXTURE_SCALE);
    }
    private double[] pieceCenter(
        Side side,
        int position,
        int piece
    ) {
        // Pieces still waiting sit in a row below the board, shell above ebony; at cell 40, piece
        // 2 is at boardX + max(48, 58) + 2 × 21 = boardX + 100.
        if (position == UrGame.START) {
            int spacing = cell >= 40 ? 21 : cell >= 32 ? 17 : 13;
            return new double[] {
                    boardX + Math.max(48, cell + 18) + piece * spacing,
                    boardY + cell * 3 + (side == Side.SHELL ? 20 : 42)
            };
        }
        // Every finished piece of a side maps to the same point near the right end of its tray
        // row; drawSidePieces hides them once they arrive.
        if (position == UrGame.FINISHED) {
            return new double[] {
                    boardX + cell * 8 - 52,
                    boardY + cell * 3 + (side == Side.SHELL ? 20 : 42)
            };
        }
        // Track positions resolve to the centre of their board cell.
        int[] at = trackCell(side, position);
        return new double[] {
                boardX + at[0] * cell + cell / 2.0,
                boardY + at[1] * cell + cell / 2.0
        };
    }
    private void drawBoardLegend(GuiGraphicsExtractor graphics, GoaPayloads.BoardState state) {
        int trayY = boardY + cell * 3 + 13;
        graphics.text(font, Component.literal("Shell"), boardX, trayY + 3, 0xffe7ce98, false);
        graphics.text(font, Component.literal("Ebony"), boardX, trayY + 25, 0xffafa49b, false);
        // Home totals count pieces at FINISHED in each side's array; the denominator is fixed at
        // 7.
        int shellHome = countAt(state.shell(), UrGame.FINISHED);
        int ebonyHome = countAt(state.ebony(), UrGame.FINISHED);
        String shellScore = "Home  " + shellHome + " / 7";
        String ebonyScore = "Home  " + ebonyHome + " / 7";
        graphics.text(font, Component.literal(shellScore),
            boardX + cell * 8 - font.width(shellScore), trayY + 3, CREAM, false);
        graphics.text(font, Component.literal(ebonyScore),
            boardX + cell * 8 - font.width(ebonyScore), trayY + 25, 0xffd0c5bb, false);
        int legendY = panelTop + panelHeight - 29;
        graphics.fill(boardCardX + 12, legendY - 7, boardCardX + boardCardWidth - 12,
            legendY - 6, 0xff30312d);
        // A message from the server replaces the default hint and is drawn in the brighter colour;
        // otherwise the hint depends on whether a match is active and the card width.
        String hint = !state.message().isBlank() ? state.message()
            : state.active() ? (boardCardWidth < 450
                ? "\u2726 roll again   \u00D7 capture   exact exit"
                : "\u2726 rosette: roll again   \u00D7 capture   exact result exits")
            : "Choose a seat or start a solo game.";
        graphics.centeredText(font, Component.literal(hint), boardCardX + boardCardWidth / 2,
            legendY, state.message().isBlank() ? 0xff9e9a91 : 0xffe6c284);
    }
    private void drawCelebration(
        GuiGraphicsExtractor graphics,
        GoaPayloads.BoardState state
    ) {
        // Confetti only after a finished match with a recorded winner.
        if (safePhase(state.phase()) != UrPhase.FINISHED || state.winner() < 0)
            return;
        int count = GoaClientConfig.reducedMotion() ? 8 : 24;
        // Specks advance one step every 34 ms; with reduced motion the step stays 0, so 8 specks
        // stay still.
        long step = GoaClientConfig.reducedMotion() ? 0
            : (Util.getMillis() - stateChangedAt) / 34L;
        int areaWidth = cell * 8;
        int areaHeight = cell * 3 + 42;
        for (int index = 0; index < count; index++) {
            // Each speck's position comes only from its index and the step, wrapped with floorMod
            // so it loops inside the board and tray area; index 0 starts at boardX and boardY - 6.
            int x = boardX + Math.floorMod(index * 53
                + (int) step * (index % 3 + 1), areaWidth);
            int y = boardY - 6 + Math.floorMod(index * 29 + (int) step * 2, areaHeight);
            int color = switch (index % 4) {
            case 0 -> 0xd0e9c46f;
            case 1 -> 0xc07196c1;
            case 2 -> 0xc0d9c99d;
            default -> 0xb0a75a43;
            };
            // Every fifth speck is 3 px, the rest 2 px, with colours cycling in fours.
            int size = index % 5 == 0 ? 3 : 2;
            graphics.fill(x, y, x + size, y + size, color);
        }
    }
    private void renderActionState(
        GuiGraphicsExtractor graphics,
        GoaPayloads.BoardState state
    ) {
        int x = actionX + 14;
        int w = actionWidth - 28;
        graphics.text(font, Component.literal(state.active() ? "Match" : "Players"),
            x, contentTop + 10, 0xffd9d2c5, false);
        graphics.fill(x, contentTop + 27, x + w, contentTop + 28, 0xff30312d);
        // Between matches the column shows only section labels; addPlayControls places the join
        // and solo buttons under them.
        if (!state.active()) {
            graphics.text(font, Component.literal("Two players"), x, contentTop + 34,
                0xff918c82, false);
            graphics.text(font, Component.literal("Solo"), x, contentTop + 114,
                0xff918c82, false);
            return;
        }
        // A non-negative AI difficulty marks a solo match; the AI always takes the ebony card.
        boolean solo = state.aiDifficulty() >= 0;
        drawPlayerCard(graphics, x, contentTop + 36, w, Side.SHELL, state.shellName(),
                state.current() == 0, false);
        drawPlayerCard(graphics, x, contentTop + 74, w, Side.EBONY, state.ebonyName(),
                state.current() == 1, solo);
        var phase = safePhase(state.phase());
        // The AI is on turn when ebony, index 1, is to move in an unfinished solo match.
        boolean aiTurn = solo
                && state.current() == Side.EBONY.ordinal()
                && phase != UrPhase.FINISHED;
        // A throw exists (roll 0 or more) but its dice are still tumbling.
        boolean revealingDice = state.roll() >= 0 && !diceRevealComplete();
        // The switch covers every UrPhase constant, so each phase has its own status line; during
        // the reveal in the move phase the text describes the dice rather than asking for a move.
        String statusText = switch (phase) {
        case AWAITING_ROLL -> aiTurn ? state.ebonyName() + " is rolling"
                + thinkingSuffix() : "Ready to throw";
        case AWAITING_MOVE -> revealingDice
                ? (aiTurn ? state.ebonyName() + " rolled the dice"
                        : "Dice in motion" + thinkingSuffix())
                : (aiTurn ? state.ebonyName() + " is thinking" + thinkingSuffix()
                        : "Choose a piece");
        case PAUSED -> "Match paused";
        case FINISHED -> "Match complete";
        };
        graphics.centeredText(font, Component.literal(statusText), actionX + actionWidth / 2,
                contentTop + 121, aiTurn ? 0xff8fb1cf : GOLD);
        // The dice and result appear only once a throw exists; before that a caption stands in
        // their place.
        if (state.roll() >= 0) {
            drawDice(graphics, actionX + actionWidth / 2 - 48, contentTop + 137, state.roll());
            graphics.centeredText(font,
                    Component.literal(revealingDice ? "Rolling\u2026" : "Result  " + state.roll()),
                    actionX + actionWidth / 2, contentTop + 188,
                    revealingDice ? 0xff8fb1cf : CREAM);
        } else {
            graphics.centeredText(font, Component.literal("four binary tetrahedra"),
                    actionX + actionWidth / 2, contentTop + 139, MUTED);
        }
        // Roles above 1 hold neither seat, so the viewer is only watching.
        if (state.viewerRole() > 1)
            graphics.centeredText(font, Component.literal("Observing this table"),
                actionX + actionWidth / 2, contentTop + 212, 0xff8f806a);
    }
    private void drawPlayerCard(
        GuiGraphicsExtractor g,
        int x,
        int y,
        int width,
        Side side,
        String name,
        boolean turn,
        boolean ai
    ) {
        // The side to move gets a gold border that pulses between two tones unless motion is
        // reduced.
        int border = turn ? GOLD : 0xff504336;
        int fill = side == Side.SHELL ? 0xff2c251c : 0xff201e1d;
        if (turn && !GoaClientConfig.reducedMotion()) {
            float pulse = (float) ((Math.sin(Util.getMillis() * 0.006
                    * GoaClientConfig.animationSpeed()) + 1.0) * 0.5);
            border = mix(0xff9f6a37, 0xffffd878, pulse);
        }
        g.fill(x, y, x + width, y + 31, fill);
        g.outline(x, y, width, 31, border);
        drawPiece(g, side, x + 16, y + 15, false);
        g.text(font, Component.literal(side == Side.SHELL ? "Shell" : "Ebony"),
                x + 31, y + 6, side == Side.SHELL ? 0xffeacf98 : 0xffc7bdb4, false);
        // An empty name means nobody has taken that seat.
        g.text(font, Component.literal(name.isBlank() ? "open seat" : name),
                x + 31, y + 17, MUTED, false);
        // The badge combines AI and turn flags; a human player not on turn gets no badge.
        String badge = ai ? (turn ? "AI \u00B7 turn" : "AI") : (turn ? "turn" : "");
        if (!badge.isBlank()) {
            g.text(font, Component.literal(badge),
                    x + width - font.width(badge) - 8, y + 11, 0xff8fb1cf, false);
        }
    }
    private static String thinkingSuffix() {
        if (GoaClientConfig.reducedMotion())
            return "\u2026";
        // Cycles one to three dots every 280 ms: at 560 ms, (2 mod 3) + 1 = 3 dots.
        int dots = (int) ((Util.getMillis() / 280L) % 3L) + 1;
        return ".".repeat(dots);
    }
    private void drawDice(
        GuiGraphicsExtractor graphics,
        int x,
        int y,
        int result
    ) {
        // The same clock and duration as interactionReady, so the dice finish when the move
        // buttons appear.
        float reveal = diceRevealProgress();
        long elapsed = Math.max(0, Util.getMillis() - stateChangedAt);
        int frame = (int) (elapsed / 105L);
        // Until 78% of the reveal, a changing count in 0..4 is shown every 105 ms frame; after
        // that the real result.
        int shownResult = reveal < 0.78f
            ? Math.floorMod(frame * 3 + result * 5, 5) : result;
        for (int die = 0; die < 4; die++) {
            int dx = x + die * 25;
            int lift = GoaClientConfig.reducedMotion() ? 0
                : (int) (Math.abs(Math.sin(elapsed * 0.024 + die * 1.45)) * 8.0
                * (1f - reveal));
            // Die size wobbles between 8 and 10 while tumbling and settles at 10, so the final
            // image is 10 × 2 + 6 = 26 px.
            int radius = reveal >= 0.78f ? 10 : 8 + Math.floorMod(frame + die, 3);
            // The first shownResult dice are drawn marked, so a throw of 3 shows three marked dice
            // and one blank.
            boolean marked = die < shownResult;
            if (reveal < 0.85f && !GoaClientConfig.reducedMotion()) {
                int glow = marked ? 0x406ba1cb : 0x284b6173;
                graphics.fill(dx + 2, y + 14, dx + 19, y + 17, glow);
                graphics.fill(dx + 9, y + 7, dx + 12, y + 24, glow);
            }
            int size = radius * 2 + 6;
            var texture = marked ? MARKED_DIE : BLANK_DIE;
            // Dice textures are 96 px square and scaled down into the drawn size.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture, dx + 10 - size / 2,
                    y + 12 - lift - size / 2, 0f, 0f, size, size, 96, 96, 96, 96);
        }
    }
    private float diceRevealProgress() {
        if (GoaClientConfig.reducedMotion())
            return 1f;
        // Duration falls with the square root of the speed but never below 1100 ms; speed 1 gives
        // 1600 ms.
        float duration = Math.max(1100f,
                1600f / (float) Math.sqrt(GoaClientConfig.animationSpeed()));
        float linear = Math.min(1f, Math.max(0f,
                (Util.getMillis() - stateChangedAt) / duration));
        // Smoothstep of linear progress, so the reveal eases in and out; linear 0.5 gives 0.5.
        return linear * linear * (3f - 2f * linear);
    }
    private boolean diceRevealComplete() {
        // Allows for float rounding near the end of the smoothstep.
        return diceRevealProgress() >= 0.999f;
    }
    private static void drawDiamond(
        GuiGraphicsExtractor g,
        int cx,
        int cy,
        int radius,
        int outer,
        int inner
    ) {
        // Each row's half-width is radius - |dy|, giving a diamond 2 × radius + 1 px tall and
        // wide; radius 9 is 19 px across its middle row.
        for (int dy = -radius; dy <= radius; dy++) {
            int half = radius - Math.abs(dy);
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, outer);
        }
        // The inner diamond is the same shape three pixels smaller on every side, which leaves a 3
        // px border in the outer colour.
        for (int dy = -radius + 3; dy <= radius - 3; dy++) {
            int half = radius - 3 - Math.abs(dy);
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, inner);
        }
    }
    private void renderRules(GuiGraphicsExtractor graphics) {
        int x = panelLeft + 24, y = contentTop;
        int available = panelWidth - 48;
        // Two columns split 58/42 after an 18 px gap; at panel width 616, available 568 gives 329
        // px on the left and 221 px on the right.
        int leftWidth = available * 58 / 100;
        int rightX = x + leftWidth + 18;
        int rightWidth = available - leftWidth - 18;
        int contentHeight = panelTop + panelHeight - 18 - contentTop;
        drawEditorialPanel(graphics, x, contentTop, leftWidth, contentHeight);
        drawEditorialPanel(graphics, rightX, contentTop, rightWidth, contentHeight);

        graphics.text(font, Component.literal("How to play"), x + 16, y + 12, CREAM, false);
        graphics.text(font, Component.literal("Bring all seven pieces Home first."),
                x + 16, y + 27, MUTED, false);
        drawRuleStep(graphics, x + 16, y + 44, "1", "Throw",
                "Four binary dice total 0\u20134.");
        drawRuleStep(graphics, x + 16, y + 84, "2", "Move",
                "Advance one legal piece exactly.");
        drawRuleStep(graphics, x + 16, y + 124, "3", "Capture",
                "Land on a rival in the shared lane.");
        drawRuleStep(graphics, x + 16, y + 164, "4", "Bear off",
                "Reach Home exactly; first to seven wins.");

        graphics.text(font, Component.literal("Important spaces"), rightX + 16, y + 12, CREAM, false);
        drawMiniRosette(graphics, rightX + 29, y + 51);
        graphics.text(font, Component.literal("Rosette"), rightX + 50, y + 41, CREAM, false);
        graphics.text(font, Component.literal("Land here and throw again."),
                rightX + 50, y + 54, MUTED, false);

        drawPiece(graphics, Side.EBONY, rightX + 29, y + 91, false);
        graphics.text(font, Component.literal("Central safety"), rightX + 50, y + 81, CREAM, false);
        graphics.text(font, Component.literal("The middle rosette is protected."),
                rightX + 50, y + 94, MUTED, false);

        drawDiamond(graphics, rightX + 29, y + 133, 9, 0xffb4a980, 0xffd8cfad);
        graphics.text(font, Component.literal("No legal move"), rightX + 50, y + 123, CREAM, false);
        graphics.text(font, Component.literal("The turn passes automatically."),
                rightX + 50, y + 136, MUTED, false);

        graphics.fill(rightX + 16, y + 158, rightX + rightWidth - 16, y + 159, 0xff30312d);
        graphics.text(font, Component.literal("Route"), rightX + 16, y + 173, CREAM, false);
        // Narrow panels use a shorter route line so it fits in the right column.
        String route = panelWidth < 760
            ? "4 private \u2192 8 shared \u2192 2 private"
            : "private 4 \u2192 shared 8 \u2192 private 2 \u2192 Home";
        graphics.text(font, Component.literal(route), rightX + 16, y + 188,
                0xff9e9a91, false);
    }
    private void renderHistory(GuiGraphicsExtractor graphics) {
        int x = panelLeft + 24, y = contentTop;
        int w = panelWidth - 48;
        int contentHeight = panelTop + panelHeight - 18 - y;
        drawEditorialPanel(graphics, x, y, w, contentHeight);
        graphics.text(font, Component.literal("Evidence and reconstruction"), x + 18, y + 14,
                CREAM, false);
        graphics.text(font, Component.literal(
                "Royal Cemetery at Ur \u00B7 present-day Iraq \u00B7 c. 2600\u20132400 BCE"),
                x + 18, y + 34, CREAM, false);

        // Splits the panel down the middle into the Documented and Reconstructed lists, with a
        // line between them.
        int divider = x + w / 2;
        graphics.verticalLine(divider, y + 58, y + 158, 0xff4a3525);
        graphics.text(font, Component.literal("Documented"), x + 18, y + 58,
                0xff88b6a0, false);
        drawBullet(graphics, x + 18, y + 78, "Inlaid twenty-square boards from Ur");
        drawBullet(graphics, x + 18, y + 98, "Seven light and seven dark counters");
        drawBullet(graphics, x + 18, y + 118, "Marked tetrahedral casting pieces");
        drawBullet(graphics, x + 18, y + 138, "A later tablet for a related game");

        graphics.text(font, Component.literal("Reconstructed"), divider + 18, y + 58,
                0xff91afc8, false);
        drawBullet(graphics, divider + 18, y + 78, "The fourteen-step route used here");
        drawBullet(graphics, divider + 18, y + 98, "Capture, safety, and exact exit");
        drawBullet(graphics, divider + 18, y + 118, "The popular Finkel-style ruleset");
        drawBullet(graphics, divider + 18, y + 138, "Not claimed as the original rules");

        graphics.fill(x + 18, y + 166, x + w - 18, y + 167, 0xff30312d);
        graphics.text(font, Component.literal(
                "The objects are ancient; the playable rules are modern."),
                x + 18, y + 181, CREAM, false);
        graphics.text(font, Component.literal(
                "The complete Early Dynastic instructions are lost. The mod labels inference"),
                x + 18, y + 197, MUTED, false);
        graphics.text(font, Component.literal("instead of presenting it as fact."),
                x + 18, y + 210, MUTED, false);
    }
    private void drawEditorialPanel(
        GuiGraphicsExtractor graphics,
        int x,
        int y,
        int width,
        int height
    ) {
        graphics.fill(x, y, x + width, y + height, 0xff111210);
        graphics.outline(x, y, width, height, 0xff383832);
    }
    private void drawRuleStep(
        GuiGraphicsExtractor graphics,
        int x,
        int y,
        String number,
        String heading,
        String body
    ) {
        // A 30 px numbered square; heading and body text start 42 px to its right.
        graphics.fill(x, y, x + 30, y + 30, 0xff2e4d8c);
        graphics.outline(x, y, 30, 30, 0xffcfa65c);
        graphics.centeredText(font, Component.literal(number), x + 15, y + 11,
                0xffffe6ad);
        graphics.text(font, Component.literal(heading), x + 42, y + 2, CREAM, false);
        graphics.text(font, Component.literal(body), x + 42, y + 17, MUTED, false);
    }
    private void drawMiniRosette(GuiGraphicsExtractor graphics, int cx, int cy) {
        // A 25 px lapis square behind a radius-7 rosette, as a small sample of the board square.
        graphics.fill(cx - 12, cy - 12, cx + 13, cy + 13, LAPIS);
        drawRosette(graphics, cx, cy, 7);
    }
    private void drawBullet(
        GuiGraphicsExtractor graphics,
        int x,
        int y,
        String text
    ) {
        graphics.fill(x, y + 3, x + 6, y + 9, BRONZE);
        graphics.fill(x + 2, y + 1, x + 4, y + 11, GOLD);
        graphics.text(font, Component.literal(text), x + 16, y + 2, MUTED, false);
    }
    private static int countAt(
        int[] pieces,
        int position
    ) {
        int count = 0;
        // Counts pieces at the given position; an empty array gives 0.
        for (int piece : pieces)
            if (piece == position)
                count++;
        return count;
    }
    private static int[] trackCell(Side side, int position) {
        // Positions 0 to 3 run right to left along a side's own row, columns 3 down to 0: shell
        // uses row 0, ebony row 2, so ebony position 2 is (1, 2).
        if (position <= 3)
            return new int[] { 3 - position, side == Side.SHELL ? 0 : 2 };
        // Positions 4 to 11 form the shared middle row, left to right: position 4 is column 0,
        // position 11 column 7.
        if (position <= 11)
            return new int[] { position - 4, 1 };
        // The last squares turn back along the side's own row, 12 at column 7 and 13 at column 6.
        return new int[] { position == 12 ? 7 : 6,
                side == Side.SHELL ? 0 : 2 };
    }
    private Identifier boardAtlas() {
        return cell >= 40 ? BOARD_ATLAS_40
            : cell >= 32 ? BOARD_ATLAS_32
                : cell >= 24 ? BOARD_ATLAS_24 : BOARD_ATLAS_20;
    }
    private static Identifier counterTexture(Side side, int size) {
        if (side == Side.SHELL) {
            return size >= 20 ? SHELL_COUNTER_20
                : size >= 16 ? SHELL_COUNTER_16 : SHELL_COUNTER_12;
        }
        return size >= 20 ? EBONY_COUNTER_20
            : size >= 16 ? EBONY_COUNTER_16 : EBONY_COUNTER_12;
    }
    private static UrPhase safePhase(int ordinal) {
        var values = UrPhase.values();
        // An ordinal outside the enum is read as AWAITING_ROLL instead of throwing from a bad
        // array index.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : UrPhase.AWAITING_ROLL;
    }
    private static int mix(
        int from,
        int to,
        float amount
    ) {
        // Blends each ARGB channel linearly and truncates; >>> keeps the alpha byte from
        // sign-extending. Halfway between channels 0x20 and 0x90 gives (32 + 144) / 2 = 88 = 0x58.
        int a = (int) (((from >>> 24) & 0xff) * (1f - amount) + ((to >>> 24) & 0xff) * amount);
        int r = (int) (((from >>> 16) & 0xff) * (1f - amount) + ((to >>> 16) & 0xff) * amount);
        int g = (int) (((from >>> 8) & 0xff) * (1f - amount) + ((to >>> 8) & 0xff) * amount);
        int b = (int) ((from & 0xff) * (1f - amount) + (to & 0xff) * amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    @Override
    public void onClose() {
        // Closing the board also drops the cached client state, so the next screen starts with no
        // snapshot until the server sends one.
        ClientBoardState.clear();
        if (current == this)
            current = null;
        if (minecraft != null)
            minecraft.setScreenAndShow(null);
    }
    @Override
    public void removed() {
        // Clears the static slot only if it still points at this screen, so a newer board screen
        // that has already registered is not unset.
        if (current == this)
            current = null;
        super.removed();
    }
}
