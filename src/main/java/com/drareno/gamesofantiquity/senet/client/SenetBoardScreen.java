/*
 * Draws a Senet game held in the client-side state payload (ClientSenetState) and lets the viewer
 * act on it through SenetClient.send. Control moves through three steps: init works out the layout
 * fields, then adds navigation and, on the play tab, buttons for the phase; extractRenderState
 * paints the frame and the chosen tab before the widgets go on top. Each onStateUpdated call
 * restarts the shared animation clock when the revision changes, then rebuilds the widgets. Piece
 * slides, stick reveal, pulses and the end-of-game specks are all timed from that clock. Staged
 * buttons stay hidden until tick finds the animation window over. Legal moves are not sent by the
 * server; they come from a SenetGame rebuilt from the same payload.
 */
package com.drareno.gamesofantiquity.senet.client;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.client.GoaClientConfig;
import com.drareno.gamesofantiquity.senet.game.SenetGame;
import com.drareno.gamesofantiquity.senet.game.SenetMove;
import com.drareno.gamesofantiquity.senet.game.SenetPhase;
import com.drareno.gamesofantiquity.senet.game.SenetSide;
import com.drareno.gamesofantiquity.senet.game.SenetSnapshot;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;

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

/** Ten-by-three Senet board screen with play, rules and history tabs. */
public final class SenetBoardScreen extends Screen {
    /**
     * init reads the selected tab on every rebuild, so the choice survives rebuildWidgets, and
     * only PLAY gets game controls.
     */
    private enum Tab { PLAY, RULES, HISTORY }

    private static final int CREAM = 0xFFF1DEB0;
    private static final int MUTED = 0xFFB7A98F;
    private static final int FAIENCE = 0xFF4F9A91;
    private static final int OCHRE = 0xFFB05C3C;
    private static final int GOLD = 0xFFD6AE62;

    /**
     * One board texture per allowed cell size; boardAtlas picks the one whose size matches cell so
     * the board blits at one-to-one scale.
     */
    private static final Identifier BOARD_20 = GamesOfAntiquity.id("textures/gui/senet_board_20.png");
    private static final Identifier BOARD_24 = GamesOfAntiquity.id("textures/gui/senet_board_24.png");
    private static final Identifier BOARD_28 = GamesOfAntiquity.id("textures/gui/senet_board_28.png");
    private static final Identifier BOARD_32 = GamesOfAntiquity.id("textures/gui/senet_board_32.png");
    /**
     * Counter textures come in three drawn sizes, and pieceTexture maps drawPiece's 14, 18 or 22
     * pixel size to the matching file.
     */
    private static final Identifier CONE_14 = GamesOfAntiquity.id("textures/gui/senet_cone_14.png");
    private static final Identifier CONE_18 = GamesOfAntiquity.id("textures/gui/senet_cone_18.png");
    private static final Identifier CONE_22 = GamesOfAntiquity.id("textures/gui/senet_cone_22.png");
    private static final Identifier SPOOL_14 = GamesOfAntiquity.id("textures/gui/senet_spool_14.png");
    private static final Identifier SPOOL_18 = GamesOfAntiquity.id("textures/gui/senet_spool_18.png");
    private static final Identifier SPOOL_22 = GamesOfAntiquity.id("textures/gui/senet_spool_22.png");
    /**
     * drawPiece passes size times this both as the sampled region and as the texture dimensions,
     * so the full image at three times the drawn size is squeezed into the drawn square; a 22
     * pixel cone samples 66 by 66.
     */
    private static final int COUNTER_TEXTURE_SCALE = 3;
    private static final Identifier STICK_LIGHT = GamesOfAntiquity.id("textures/gui/senet_stick_light.png");
    private static final Identifier STICK_DARK = GamesOfAntiquity.id("textures/gui/senet_stick_dark.png");
    /**
     * Most recently built screen, reachable through current(); onClose and removed clear it only
     * when it still points at themselves, so an older screen going away cannot wipe a newer one.
     */
    private static SenetBoardScreen current;

    /**
     * Layout fields below are filled by init and read by every draw method, so they only hold
     * valid values after the first init.
     */
    private Tab tab = Tab.PLAY;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int contentTop;
    private int boardCardX;
    private int boardCardWidth;
    private int actionX;
    private int actionWidth;
    private int boardX;
    private int boardY;
    /**
     * Pixel side of one board house; init snaps it to 20, 24, 28 or 32 so a matching board texture
     * exists.
     */
    private int cell;
    /**
     * Start of the current animation window; interactionReady, revealProgress, animatedCenter,
     * drawSticks and drawCelebration all measure elapsed time from here.
     */
    private long stateChangedAt = Util.getMillis();
    /**
     * Revision that last restarted the clock; a payload carrying the same revision leaves
     * animations where they are.
     */
    private long animatedRevision;
    /**
     * Buttons that must wait for the animation to finish; rebuilt each init, where they are
     * cleared first so the list never holds widgets from an earlier layout.
     */
    private final List<SenetArtButton> stagedButtons = new ArrayList<>();

    public SenetBoardScreen() {
        super(Component.translatable("screen.games_of_antiquity.senet.title"));
        // Publishes this instance through current() as soon as it is constructed, before init has
        // run.
        current = this;
        SenetPayloads.State state = ClientSenetState.get();
        // Starting from the current revision, with the clock already settled, means opening the
        // screen does not replay the last move. With no state yet, MIN_VALUE makes the first real
        // revision count as a change. Half of MIN_VALUE keeps the elapsed time from overflowing.
        this.animatedRevision = state == null ? Long.MIN_VALUE : state.revision();
        if (state != null) stateChangedAt = Long.MIN_VALUE / 2;
    }

    /**
     * Returns null once the tracked screen has been closed or removed.
     */
    public static SenetBoardScreen current() {
        return current;
    }

    /**
     * Compares the revision before restarting the clock, so a repeated payload with the same
     * revision does not replay the stick reveal or the piece slides. Widgets are rebuilt every
     * time because button sets depend on phase, seat and legal moves.
     */
    public void onStateUpdated() {
        SenetPayloads.State state = ClientSenetState.get();
        if (state != null && state.revision() != animatedRevision) {
            animatedRevision = state.revision();
            stateChangedAt = Util.getMillis();
        }
        rebuildWidgets();
    }

    /**
     * Example on an 854 by 480 window: panel is 830 by 460 at (12, 10), contentTop 92, action
     * column 276 wide at x 548, board card 496 wide from x 32, cell 32, board at (120, 126).
     */
    @Override
    protected void init() {
        stagedButtons.clear();
        panelWidth = Math.min(960, Math.max(350, width - 24));
        panelHeight = Math.min(520, Math.max(270, height - 20));
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;
        // Short panels (under 390) pull the content up by 12 pixels to leave room for controls.
        contentTop = panelTop + (panelHeight < 390 ? 70 : 82);

        // Wide panels get a fixed 276 pixel action column; narrower ones give it a third of the
        // panel but never less than 190.
        actionWidth = panelWidth >= 780 ? 276 : Math.max(190, panelWidth / 3);
        int gap = panelWidth >= 780 ? 20 : 10;
        boardCardX = panelLeft + 20;
        actionX = panelLeft + panelWidth - actionWidth - 18;
        boardCardWidth = actionX - gap - boardCardX;
        // Ten columns of houses plus 20 pixels of card margin must fit, clamped to 20..32; a 496
        // wide card gives 47, clamped to 32.
        int fitted = Math.max(20, Math.min(32, (boardCardWidth - 20) / 10));
        // Rounds down to a size with a texture, e.g. a fitted 30 becomes 28 and 23 becomes 20.
        cell = fitted >= 32 ? 32 : fitted >= 28 ? 28 : fitted >= 24 ? 24 : 20;
        // Centres the ten-house-wide board inside the board card horizontally.
        boardX = boardCardX + (boardCardWidth - cell * 10) / 2;
        boardY = contentTop + (panelHeight < 390 ? 28 : 34);

        // Navigation is added on every tab; game controls exist only while the play tab is shown.
        addNavigation();
        if (tab == Tab.PLAY) {
            addPlayControls();
        }
    }

    /**
     * Three tab buttons sit at the left and three setting buttons are right-aligned; below 760
     * pixels of panel width every button shrinks.
     */
    private void addNavigation() {
        boolean compact = panelWidth < 760;
        int y = panelTop + (panelHeight < 390 ? 36 : 47);
        int tabWidth = compact ? 60 : 76;
        int x = panelLeft + 22;
        addArt("Play", x, y, tabWidth, 22, SenetArtButton.Tone.TAB,
            tab == Tab.PLAY, () -> switchTab(Tab.PLAY));
        x += tabWidth + 6;
        addArt("Rules", x, y, tabWidth, 22, SenetArtButton.Tone.TAB,
            tab == Tab.RULES, () -> switchTab(Tab.RULES));
        x += tabWidth + 6;
        addArt("History", x, y, tabWidth, 22, SenetArtButton.Tone.TAB,
            tab == Tab.HISTORY, () -> switchTab(Tab.HISTORY));

        int speedWidth = compact ? 46 : 62;
        int motionWidth = compact ? 56 : 78;
        int contrastWidth = compact ? 56 : 76;
        // Right edge minus 22 padding, the three button widths and two 6 pixel gaps; with
        // panelLeft 12 and width 830 the settings start at x 592.
        int settings = panelLeft + panelWidth - 22 - speedWidth - motionWidth - contrastWidth - 12;
        // Each setting toggle calls rebuildWidgets so the button label and selected flag show the
        // new config value at once.
        addArt(GoaClientConfig.reducedMotion() ? "Still" : "Motion", settings, y, motionWidth, 22,
            SenetArtButton.Tone.SETTING, GoaClientConfig.reducedMotion(), () -> {
                GoaClientConfig.toggleReducedMotion();
                rebuildWidgets();
            });
        settings += motionWidth + 6;
        addArt(GoaClientConfig.highContrast() ? "High" : "Soft", settings, y, contrastWidth, 22,
            SenetArtButton.Tone.SETTING, GoaClientConfig.highContrast(), () -> {
                GoaClientConfig.toggleHighContrast();
                rebuildWidgets();
            });
        settings += contrastWidth + 6;
        // The speed button is never drawn selected; its label shows the current multiplier and
        // each click cycles it.
        addArt(GoaClientConfig.animationSpeed() + "×", settings, y, speedWidth, 22,
            SenetArtButton.Tone.SETTING, false, () -> {
                GoaClientConfig.cycleAnimationSpeed();
                rebuildWidgets();
            });
    }

    /**
     * Rebuilding makes init add or drop the play controls for the new tab.
     */
    private void switchTab(Tab next) {
        tab = next;
        rebuildWidgets();
    }

    /**
     * Registers the button as a renderable widget and returns it so callers can stage it or attach
     * a tooltip.
     */
    private SenetArtButton addArt(
        String label, int x, int y, int width, int height,
        SenetArtButton.Tone tone, boolean selected, Runnable action
    ) {
        return addRenderableWidget(new SenetArtButton(font, Component.literal(label), x, y, width, height, tone, selected, action));
    }

    /**
     * Three layouts: nothing without state, seat and solo choices when no game is active, and
     * phase-dependent controls during a game.
     */
    private void addPlayControls() {
        SenetPayloads.State state = ClientSenetState.get();
        if (state == null) {
            return;
        }

        int x = actionX + 14;
        int w = actionWidth - 28;
        if (!state.active()) {
            // On short panels the whole seat-choice column moves up 7 pixels, matching
            // contentTop's smaller offset.
            int compactShift = panelHeight < 390 ? -7 : 0;
            addControl("Take ivory cones", "join_ivory", x, contentTop + 49 + compactShift, w, SenetArtButton.Tone.PRIMARY);
            addControl("Take faience spools", "join_faience", x, contentTop + 79 + compactShift, w, SenetArtButton.Tone.SECONDARY);
            addControl("Solo · Scribe", "solo_learner", x, contentTop + 129 + compactShift, w, SenetArtButton.Tone.SECONDARY);
            addControl("Solo · Royal Player", "solo_strategist", x, contentTop + 159 + compactShift, w, SenetArtButton.Tone.PRIMARY);
            // Roles 0 and 1 match the two values of current() used for the sides; higher roles get
            // the observer line in drawActionState instead of seat controls.
            if (state.viewerRole() < 2) {
                addControl("Leave seat", "leave", x, contentTop + 199 + compactShift, w, SenetArtButton.Tone.DANGER);
            }
            return;
        }

        // Phase ordinals from the payload go through safePhase so an out-of-range value cannot
        // throw here.
        SenetPhase phase = safePhase(state.phase());
        int dangerY = dangerControlY();
        int primaryY = primaryControlY();
        // The else-if chain adds at most one button to the primary slot; every button in it is
        // staged, so it stays hidden until the latest animation has played out.
        if (phase == SenetPhase.PAUSED && state.viewerRole() < 2) {
            stage(addControl("Resume the passage", "resume", x, primaryY, w, SenetArtButton.Tone.PRIMARY));
        } else if (phase == SenetPhase.FINISHED && state.viewerRole() < 2) {
            stage(addControl("Play a rematch", "rematch", x, primaryY, w, SenetArtButton.Tone.PRIMARY));
            // Clear takes the danger slot; Resign is skipped once the game is finished, so the two
            // never overlap.
            stage(addControl("Clear the board", "reset", x, dangerY, w, SenetArtButton.Tone.SECONDARY));
        } else if (state.viewerRole() == state.current() && phase == SenetPhase.AWAITING_THROW) {
            // The label changes once a throw is already stored, signalling a bonus cast rather
            // than the first one.
            String label = state.pendingThrows().length == 0 ? "Cast the four sticks" : "Cast again · bonus throw";
            stage(addControl(label, "throw", x, primaryY, w, SenetArtButton.Tone.PRIMARY));
        }
        // Resign is not staged, so it stays clickable while pieces or sticks are still animating.
        if (state.viewerRole() < 2 && phase != SenetPhase.FINISHED) {
            addControl("Resign", "resign", x, dangerY, w, SenetArtButton.Tone.DANGER);
        }
        addLegalMoveButtons(state);
    }

    /**
     * Every control sends its action string with -1 as the piece argument; move buttons send the
     * piece index instead.
     */
    private SenetArtButton addControl(
        String label, String action, int x, int y, int width, SenetArtButton.Tone tone
    ) {
        return addArt(label, x, y, width, 24, tone, false, () -> SenetClient.send(action, -1));
    }

    /**
     * Danger controls sit 52 pixels above the panel bottom and primary controls 31 pixels above
     * them; drawSticks also places itself against primaryControlY.
     */
    private int dangerControlY() {
        return panelTop + panelHeight - 52;
    }

    private int primaryControlY() {
        return dangerControlY() - 31;
    }

    /**
     * Visibility is set as soon as the button is added, so a button built mid-animation starts
     * hidden rather than flashing for one tick.
     */
    private void stage(SenetArtButton button) {
        stagedButtons.add(button);
        button.visible = interactionReady();
        button.active = button.visible;
    }

    /**
     * Only the seated player whose turn it is, in the move phase, gets move buttons. Each one is
     * centred on the piece's current house, so clicking a piece sends a move with its index.
     */
    private void addLegalMoveButtons(SenetPayloads.State state) {
        if (state.viewerRole() != state.current() || safePhase(state.phase()) != SenetPhase.AWAITING_MOVE) {
            return;
        }
        SenetGame game = clientGame(state);
        // Math.min clamps the side index so a turn value above 1 cannot overrun
        // SenetSide.values().
        SenetSide side = SenetSide.values()[Math.min(1, state.current())];
        for (SenetMove move : game.legalMoves()) {
            double[] center = pieceCenter(move.from(), move.piece(), side);
            // At least 16 pixels, otherwise half a cell plus 2: cell 32 gives 18, cell 20 gives
            // 16.
            int size = Math.max(16, cell / 2 + 2);
            // Capture wins over backward for the glyph; a plain forward move shows the one-based
            // piece number.
            String mark = move.capture() ? "×" : move.backward() ? "‹" : Integer.toString(move.piece() + 1);
            String text = "Move " + (side == SenetSide.IVORY ? "ivory cone " : "faience spool ")
                + (move.piece() + 1) + (move.capture() ? " and exchange places"
                : move.backward() ? " backward" : " forward");
            SenetArtButton button = addArt(
                mark,
                (int) center[0] - size / 2,
                (int) center[1] - size / 2,
                size,
                size,
                move.capture() ? SenetArtButton.Tone.CAPTURE : SenetArtButton.Tone.MOVE,
                false,
                () -> SenetClient.send("move", move.piece())
            );
            button.setTooltip(Tooltip.create(Component.literal(text)));
            stage(button);
        }
    }

    /**
     * Re-checks every tick so staged buttons appear and become clickable on their own once the
     * animation window has passed.
     */
    @Override
    public void tick() {
        super.tick();
        boolean ready = interactionReady();
        for (SenetArtButton button : stagedButtons) {
            button.visible = ready;
            button.active = ready;
        }
    }

    /**
     * Uses the same duration as revealProgress, so buttons appear just as the sticks settle. At
     * speed 1 that is max(760, 1050) = 1050 ms; at speed 4 it is 1050/2 = 525, raised to 760.
     * Reduced motion makes buttons ready at once.
     */
    private boolean interactionReady() {
        if (GoaClientConfig.reducedMotion()) {
            return true;
        }
        float duration = Math.max(760.0F, 1050.0F / (float) Math.sqrt(GoaClientConfig.animationSpeed()));
        return Util.getMillis() - stateChangedAt >= duration;
    }

    /**
     * Builds a fresh SenetGame from the payload for each caller, turning a negative winner into
     * null and clamping side indices to 1; fixed false and an empty list fill the remaining
     * snapshot fields.
     */
    private static SenetGame clientGame(SenetPayloads.State state) {
        SenetSide winner = state.winner() < 0 ? null : SenetSide.values()[Math.min(1, state.winner())];
        return SenetGame.fromSnapshot(new SenetSnapshot(
            state.ivory(),
            state.faience(),
            SenetSide.values()[Math.min(1, state.current())],
            state.pendingThrows(),
            safePhase(state.phase()),
            winner,
            false,
            state.revision(),
            List.of()
        ));
    }

    /**
     * Painting order matters: backdrop, frame and tab content first, then super draws the widgets
     * so buttons lie over the board and pieces.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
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
        graphics.fillGradient(0, 0, width, height, 0xE0131817, 0xF00B0D0C);
    }

    /**
     * The translucent rectangle offset by (3, 4) is drawn first so the panel body covers it and
     * only a drop shadow shows at the right and bottom edges.
     */
    private void drawFrame(GuiGraphicsExtractor graphics) {
        graphics.fill(panelLeft + 3, panelTop + 4, panelLeft + panelWidth + 3, panelTop + panelHeight + 4, 0x76000000);
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xF5131714);
        graphics.outline(panelLeft, panelTop, panelWidth, panelHeight, 0xFF46504A);
        graphics.fill(panelLeft + 1, panelTop + 1, panelLeft + panelWidth - 1, panelTop + 2, 0xFF72513A);
        graphics.text(font, title, panelLeft + 22, panelTop + 14, CREAM, true);
        // The subtitle needs the wide layout; narrower panels would run it into the title.
        if (panelWidth >= 760) {
            String note = "ANCIENT EGYPT · MODERN PLAYABLE RECONSTRUCTION";
            graphics.text(font, Component.literal(note), panelLeft + panelWidth - font.width(note) - 22, panelTop + 15, 0xFF918B7E, false);
        }
        graphics.fill(panelLeft + 22, contentTop - 8, panelLeft + panelWidth - 22, contentTop - 7, 0xFF3B463F);
        // A 70 pixel teal segment is painted over the left end of the divider as an accent.
        graphics.fill(panelLeft + 22, contentTop - 8, panelLeft + 92, contentTop - 7, 0xFF5A9A90);
    }

    /**
     * The header is drawn even without state; without it the placeholder replaces the board.
     * Destinations go under pieces and the celebration specks are painted last, on top.
     */
    private void renderPlay(GuiGraphicsExtractor graphics) {
        SenetPayloads.State state = ClientSenetState.get();
        graphics.verticalLine(actionX - 10, contentTop, panelTop + panelHeight - 18, 0xFF343530);
        graphics.text(font, Component.literal("The passage"), boardCardX + 4, contentTop + 7, FAIENCE, false);
        // The route caption shortens with card width and disappears when blank.
        String route = boardCardWidth >= 430
            ? "thirty houses · three rows · one S-shaped route"
            : boardCardWidth >= 300 ? "thirty houses · S-shaped route" : "";
        if (!route.isBlank()) {
            graphics.text(font, Component.literal(route), boardCardX + boardCardWidth - font.width(route) - 4,
                contentTop + 7, MUTED, false);
        }
        if (state == null) {
            graphics.centeredText(font, Component.literal("Waiting for the game box…"), boardCardX + boardCardWidth / 2,
                boardY + cell, MUTED);
            return;
        }
        drawBoard(graphics);
        drawLegalDestinations(graphics, state);
        drawPieces(graphics, state);
        drawBoardLegend(graphics, state);
        drawActionState(graphics, state);
        drawCelebration(graphics, state);
    }

    /**
     * Three nested frame layers are drawn before the texture; the blit uses the full texture at
     * its own size, e.g. 320 by 96 for cell 32.
     */
    private void drawBoard(GuiGraphicsExtractor graphics) {
        int w = cell * 10;
        int h = cell * 3;
        graphics.fill(boardX - 10, boardY - 9, boardX + w + 10, boardY + h + 10, 0xFF080604);
        graphics.fill(boardX - 8, boardY - 7, boardX + w + 8, boardY + h + 7, 0xFF6B402B);
        graphics.outline(boardX - 8, boardY - 7, w + 16, h + 14, 0xFFB07747);
        graphics.outline(boardX - 6, boardY - 5, w + 12, h + 10, 0xFF6B9E91);
        graphics.outline(boardX - 4, boardY - 3, w + 8, h + 6, 0xFF3D281E);
        graphics.blit(
            RenderPipelines.GUI_TEXTURED, boardAtlas(), boardX, boardY, 0.0F, 0.0F, w, h, w, h, w, h
        );

        // A sine mapped into 0..1, with a period of about 1.57 seconds at speed 1, fixed at 0.45
        // under reduced motion.
        float pulse = GoaClientConfig.reducedMotion() ? 0.45F
            : (float) ((Math.sin(Util.getMillis() * 0.004 * GoaClientConfig.animationSpeed()) + 1.0) * 0.5);
        int good = mix(0x406AB3A6, 0xB0A8D9C8, pulse);
        int water = mix(0x40477478, 0xB05FB5B1, pulse);
        // Only the two named special houses get the pulsing outline, inset 2 pixels from the cell
        // edge.
        for (int square : new int[] { SenetGame.HOUSE_GOOD, SenetGame.HOUSE_WATER }) {
            int[] at = SenetGame.cellFor(square);
            graphics.outline(boardX + at[0] * cell + 2, boardY + at[1] * cell + 2, cell - 4, cell - 4,
                square == SenetGame.HOUSE_GOOD ? good : water);
        }
    }

    /**
     * Shown to every viewer, observers included, during the move phase; a bear-off move is marked
     * at the mover's home slot below the board, not on a house.
     */
    private void drawLegalDestinations(GuiGraphicsExtractor graphics, SenetPayloads.State state) {
        if (safePhase(state.phase()) != SenetPhase.AWAITING_MOVE) {
            return;
        }
        for (SenetMove move : clientGame(state).legalMoves()) {
            double[] center = move.bearOff() ? homeCenter(state.current()) : boardCenter(move.to());
            // Marker half-size is a fifth of a cell but at least 5 pixels; cell 32 gives 6, an
            // outline 13 pixels wide.
            int r = Math.max(5, cell / 5);
            int color = move.capture() ? 0xFFBC7258 : move.backward() ? 0xFFB29A6A : 0xFF6DB6A7;
            graphics.outline((int) center[0] - r, (int) center[1] - r, r * 2 + 1, r * 2 + 1, color);
            graphics.fill((int) center[0] - 1, (int) center[1] - 1, (int) center[0] + 2, (int) center[1] + 2, color);
        }
    }

    /**
     * Only the side to move gets halo highlights; turn value 0 fills the ivory set and any other
     * value the faience set.
     */
    private void drawPieces(GuiGraphicsExtractor graphics, SenetPayloads.State state) {
        Set<Integer> ivoryLegal = new HashSet<>();
        Set<Integer> faienceLegal = new HashSet<>();
        if (safePhase(state.phase()) == SenetPhase.AWAITING_MOVE) {
            for (SenetMove move : clientGame(state).legalMoves()) {
                (state.current() == 0 ? ivoryLegal : faienceLegal).add(move.piece());
            }
        }
        drawSide(graphics, SenetSide.IVORY, state.ivory(), previousPieces(SenetSide.IVORY), ivoryLegal);
        drawSide(graphics, SenetSide.FAIENCE, state.faience(), previousPieces(SenetSide.FAIENCE), faienceLegal);
    }

    /**
     * Null when no earlier payload is stored, which makes every piece draw at its current place
     * without a slide.
     */
    private int[] previousPieces(SenetSide side) {
        SenetPayloads.State previous = ClientSenetState.previous();
        if (previous == null) {
            return null;
        }
        return side == SenetSide.IVORY ? previous.ivory() : previous.faience();
    }

    /**
     * Positions are matched to the previous payload by array index, so piece i slides from its old
     * house to its new one.
     */
    private void drawSide(
        GuiGraphicsExtractor graphics, SenetSide side, int[] pieces, int[] previous, Set<Integer> legal
    ) {
        for (int piece = 0; piece < pieces.length; piece++) {
            int end = pieces[piece];
            // Pieces already borne off are hidden unless they are just now moving off the board.
            if (end == SenetGame.FINISHED && (previous == null || previous[piece] == SenetGame.FINISHED)) {
                continue;
            }
            // Without a previous payload the start equals the end, which animatedCenter treats as
            // no movement.
            int start = previous == null ? end : previous[piece];
            double[] center = animatedCenter(start, end, piece, side);
            drawPiece(graphics, side, (int) center[0], (int) center[1], legal.contains(piece));
        }
    }

    /**
     * Eases with smoothstep and adds an arc. At speed 1 the duration is 760 ms; at 380 ms linear
     * and eased are both 0.5 and the hop is sin(pi/2) times max(3, 3.84), lifting the piece about
     * 3.8 pixels at cell 32.
     */
    private double[] animatedCenter(int start, int end, int piece, SenetSide side) {
        double[] to = pieceCenter(end, piece, side);
        if (start == end || GoaClientConfig.reducedMotion()) {
            return to;
        }
        double[] from = pieceCenter(start, piece, side);
        float duration = Math.max(520.0F, 760.0F / (float) Math.sqrt(GoaClientConfig.animationSpeed()));
        // Clamping to 0..1 holds the piece on its destination once the window has passed and at
        // the start if the clock is ahead.
        float linear = Math.min(1.0F, Math.max(0.0F, (Util.getMillis() - stateChangedAt) / duration));
        float eased = linear * linear * (3.0F - 2.0F * linear);
        double hop = Math.sin(linear * Math.PI) * Math.max(3.0, cell * 0.12);
        // The hop is subtracted because screen y grows downward, so the piece rises through the
        // middle of its slide.
        return new double[] { from[0] + (to[0] - from[0]) * eased, from[1] + (to[1] - from[1]) * eased - hop };
    }

    /**
     * A borne-off position maps to the side's home slot below the board, so finishing moves slide
     * off the board towards it.
     */
    private double[] pieceCenter(int position, int piece, SenetSide side) {
        if (position == SenetGame.FINISHED) {
            return homeCenter(side.ordinal());
        }
        return boardCenter(position);
    }

    /**
     * Uses cellFor's first value as column and second as row, returning the centre pixel of that
     * house.
     */
    private double[] boardCenter(int position) {
        int[] at = SenetGame.cellFor(position);
        return new double[] { boardX + at[0] * cell + cell / 2.0, boardY + at[1] * cell + cell / 2.0 };
    }

    /**
     * Home slots sit 22 pixels in from the board's right edge, 24 pixels below it for side 0 and
     * 46 for the other side, beside the Passed counts.
     */
    private double[] homeCenter(int side) {
        return new double[] { boardX + cell * 10 - 22, boardY + cell * 3 + (side == 0 ? 24 : 46) };
    }

    /**
     * The legal-move halo is a pulsing plus sign three pixels thick whose arms reach two pixels
     * past a radius of a third of a cell (at least 7). Counter size follows cell: 32 gives 22, 28
     * gives 18, smaller gives 14.
     */
    private void drawPiece(GuiGraphicsExtractor graphics, SenetSide side, int cx, int cy, boolean legal) {
        if (legal) {
            int r = Math.max(7, cell / 3);
            float pulse = GoaClientConfig.reducedMotion() ? 0.65F
                : (float) ((Math.sin(Util.getMillis() * 0.009 * GoaClientConfig.animationSpeed()) + 1.0) * 0.5);
            int halo = mix(0x50477B74, 0xD0E9C878, pulse);
            graphics.fill(cx - r - 2, cy - 1, cx + r + 3, cy + 2, halo);
            graphics.fill(cx - 1, cy - r - 2, cx + 2, cy + r + 3, halo);
        }
        int size = cell >= 32 ? 22 : cell >= 28 ? 18 : 14;
        graphics.blit(RenderPipelines.GUI_TEXTURED, pieceTexture(side, size), cx - size / 2, cy - size / 2,
            0.0F, 0.0F, size, size, size * COUNTER_TEXTURE_SCALE, size * COUNTER_TEXTURE_SCALE,
            size * COUNTER_TEXTURE_SCALE, size * COUNTER_TEXTURE_SCALE);
    }

    /**
     * Sample counters and labels sit under the board; the Passed counts tally positions equal to
     * FINISHED against a fixed five.
     */
    private void drawBoardLegend(GuiGraphicsExtractor graphics, SenetPayloads.State state) {
        int y = boardY + cell * 3 + 18;
        drawPiece(graphics, SenetSide.IVORY, boardX + 10, y + 5, false);
        graphics.text(font, Component.literal("Ivory cones"), boardX + 27, y, CREAM, false);
        drawPiece(graphics, SenetSide.FAIENCE, boardX + 10, y + 27, false);
        graphics.text(font, Component.literal("Blue-faience spools"), boardX + 27, y + 22, 0xFF8BC0B4, false);

        int ivoryHome = countAt(state.ivory(), SenetGame.FINISHED);
        int faienceHome = countAt(state.faience(), SenetGame.FINISHED);
        String first = "Passed  " + ivoryHome + " / 5";
        String second = "Passed  " + faienceHome + " / 5";
        graphics.text(font, Component.literal(first), boardX + cell * 10 - font.width(first), y, CREAM, false);
        graphics.text(font, Component.literal(second), boardX + cell * 10 - font.width(second), y + 22, 0xFF8BC0B4, false);

        int legendY = panelTop + panelHeight - 28;
        graphics.fill(boardCardX + 10, legendY - 7, boardCardX + boardCardWidth - 10, legendY - 6, 0xFF30312D);
        // A non-blank payload message takes priority and is drawn in gold; otherwise the hint
        // depends on whether a game is active.
        String hint = !state.message().isBlank() ? state.message()
            : state.active()
            ? "26: safe passage  ·  27: water return  ·  28–30: exact 3–2–1 exit"
            : "Choose a set of pieces or begin a solo passage.";
        graphics.centeredText(font, Component.literal(hint), boardCardX + boardCardWidth / 2, legendY,
            state.message().isBlank() ? 0xFFA7A095 : GOLD);
    }

    /**
     * With no active game only the section headings are drawn; the seat buttons from
     * addPlayControls fill the space under them.
     */
    private void drawActionState(GuiGraphicsExtractor graphics, SenetPayloads.State state) {
        int x = actionX + 14;
        int w = actionWidth - 28;
        graphics.text(font, Component.literal(state.active() ? "Passage" : "Players"), x, contentTop + 10, CREAM, false);
        graphics.fill(x, contentTop + 27, x + w, contentTop + 28, 0xFF30312D);
        if (!state.active()) {
            graphics.text(font, Component.literal("Two players"), x, contentTop + 35, MUTED, false);
            graphics.text(font, Component.literal("Solo reconstruction"), x, contentTop + 115, MUTED, false);
            return;
        }

        // A non-negative aiDifficulty marks a solo game; the AI badge and the AI-turn status are
        // only ever tied to the faience seat, turn value 1.
        boolean solo = state.aiDifficulty() >= 0;
        boolean compactAction = panelHeight < 320;
        int firstCardY = contentTop + (compactAction ? 33 : 36);
        int secondCardY = contentTop + (compactAction ? 61 : 74);
        drawPlayerCard(graphics, x, firstCardY, w, SenetSide.IVORY, state.ivoryName(), state.current() == 0, false);
        drawPlayerCard(graphics, x, secondCardY, w, SenetSide.FAIENCE, state.faienceName(), state.current() == 1, solo);

        SenetPhase phase = safePhase(state.phase());
        boolean aiTurn = solo && state.current() == 1 && phase != SenetPhase.FINISHED;
        String status = switch (phase) {
            case AWAITING_THROW -> aiTurn ? state.faienceName() + " is casting" + thinkingSuffix() : "Ready to cast";
            case AWAITING_MOVE -> aiTurn ? state.faienceName() + " is choosing" + thinkingSuffix() : "Choose a piece";
            case PAUSED -> "Passage paused";
            case FINISHED -> "Passage complete";
        };
        // Compact panels skip the stick captions in drawSticks, so the status line carries the
        // throw summary instead, e.g. "Cast 3 · choose a piece".
        if (compactAction && state.pendingThrows().length > 0 && !aiTurn) {
            status = phase == SenetPhase.AWAITING_MOVE
                ? "Cast " + state.pendingThrows()[0] + " · choose a piece"
                : "Bonus cast · " + state.pendingThrows().length + " stored";
        }
        graphics.centeredText(font, Component.literal(status), actionX + actionWidth / 2,
            contentTop + (compactAction ? 91 : 119), aiTurn ? 0xFF89B8B0 : GOLD);
        drawSticks(graphics, state);
        if (state.viewerRole() > 1) {
            graphics.centeredText(font, Component.literal("Observing this game box"), actionX + actionWidth / 2,
                panelTop + panelHeight - 42, 0xFF8F806A);
        }
    }

    /**
     * The turn border pulses between two golds unless reduced motion is on, when it stays plain
     * gold; a blank name reads as an open seat.
     */
    private void drawPlayerCard(
        GuiGraphicsExtractor graphics, int x, int y, int width, SenetSide side,
        String name, boolean turn, boolean ai
    ) {
        boolean compact = panelHeight < 320;
        int height = compact ? 24 : 31;
        int border = turn ? GOLD : 0xFF504438;
        if (turn && !GoaClientConfig.reducedMotion()) {
            float pulse = (float) ((Math.sin(Util.getMillis() * 0.006 * GoaClientConfig.animationSpeed()) + 1.0) * 0.5);
            border = mix(0xFF7A7454, 0xFFE1C874, pulse);
        }
        graphics.fill(x, y, x + width, y + height, side == SenetSide.IVORY ? 0xFF2B251D : 0xFF172725);
        graphics.outline(x, y, width, height, border);
        drawPiece(graphics, side, x + 16, y + height / 2, false);
        String label = side == SenetSide.IVORY ? "Ivory cones" : "Faience spools";
        graphics.text(font, Component.literal(label), x + 32, y + (compact ? 2 : 5),
            side == SenetSide.IVORY ? CREAM : 0xFF8BC0B4, false);
        graphics.text(font, Component.literal(name.isBlank() ? "open seat" : name), x + 32,
            y + (compact ? 13 : 17), MUTED, false);
        // AI and turn badges combine into one label; an empty badge is not drawn.
        String badge = ai ? (turn ? "AI · turn" : "AI") : turn ? "turn" : "";
        if (!badge.isBlank()) {
            graphics.text(font, Component.literal(badge), x + width - font.width(badge) - 7,
                y + (compact ? 8 : 11), 0xFF8FBAB4, false);
        }
    }

    /**
     * The shown value is the last queued throw, 0 with none queued.
     */
    private void drawSticks(GuiGraphicsExtractor graphics, SenetPayloads.State state) {
        int[] queue = state.pendingThrows();
        int result = queue.length == 0 ? 0 : queue[queue.length - 1];
        long elapsed = Math.max(0L, Util.getMillis() - stateChangedAt);
        float reveal = revealProgress();
        // While reveal is under 0.78 the sticks cycle through 1..5 every 90 ms before landing on
        // the real result; with result 3 at 270 ms, (3*3+3) mod 5 + 1 gives 3.
        int shown = result == 0 ? 0 : reveal < 0.78F
            ? 1 + Math.floorMod((int) (elapsed / 90L) * 3 + result, 5)
            : result;
        // A value of 5 shows every stick dark, values 1 to 4 light that many sticks, matching the
        // rules text.
        int lightCount = shown == 5 ? 0 : shown;
        boolean compact = panelHeight < 320;
        boolean narrow = actionWidth < 228;
        int stickWidth = narrow || compact ? 36 : 48;
        int stickHeight = narrow || compact ? 9 : 12;
        int gap = 4;
        int columns = 4;
        int rowWidth = columns * stickWidth + (columns - 1) * gap;
        int startX = actionX + (actionWidth - rowWidth) / 2;
        int labelRows = queue.length > 0 ? 2 : 1;
        int nominalY = contentTop + (panelHeight < 390 ? 127 : 137);
        // The label may not drop below the point that leaves room for one or two caption rows
        // above the primary button; the sticks are then placed just above the label.
        int latestLabelY = primaryControlY() - (labelRows == 2 ? 28 : 15);
        int labelY = Math.min(nominalY + stickHeight + 6, latestLabelY);
        int y = compact
            ? primaryControlY() - stickHeight - 8
            : labelY - stickHeight - 6;
        // With four columns and four sticks every stick lands in row 0.
        for (int stick = 0; stick < 4; stick++) {
            // Each stick bobs up to 3 pixels on its own phase, and the bob fades to zero as reveal
            // reaches 1.
            int lift = GoaClientConfig.reducedMotion() ? 0
                : (int) (Math.abs(Math.sin(elapsed * 0.022 + stick * 1.2)) * 3.0 * (1.0F - reveal));
            Identifier texture = stick < lightCount ? STICK_LIGHT : STICK_DARK;
            int column = stick % columns;
            int row = stick / columns;
            // The 48 by 12 texture is scaled into the chosen stick size, 36 by 9 on narrow or
            // compact layouts.
            graphics.blit(RenderPipelines.GUI_TEXTURED, texture,
                startX + column * (stickWidth + gap), y + row * (stickHeight + gap) - lift, 0.0F, 0.0F, stickWidth, stickHeight, 48, 12, 48, 12);
        }
        if (compact) {
            return;
        }
        // The numeric caption waits until reveal is effectively complete so it never contradicts
        // the cycling sticks.
        if (result > 0) {
            graphics.centeredText(font, Component.literal(reveal >= 0.999F ? "Cast  " + result : "Casting…"),
                actionX + actionWidth / 2, labelY, reveal >= 0.999F ? CREAM : FAIENCE);
        } else {
            graphics.centeredText(font, Component.literal("four casting sticks"),
                actionX + actionWidth / 2, labelY, MUTED);
        }
        if (queue.length > 0) {
            StringBuilder stored = new StringBuilder("Throws  ");
            for (int i = 0; i < queue.length; i++) {
                if (i > 0) {
                    stored.append(" · ");
                }
                stored.append(queue[i]);
            }
            // A queue string over 34 characters is replaced by a plain count so it fits the action
            // column.
            String text = stored.length() > 34 ? "Stored throws  " + queue.length : stored.toString();
            graphics.centeredText(font, Component.literal(text), actionX + actionWidth / 2, labelY + 13, 0xFFB5A785);
        }
    }

    /**
     * Smoothstep of elapsed over the same duration as interactionReady, giving 1 immediately under
     * reduced motion.
     */
    private float revealProgress() {
        if (GoaClientConfig.reducedMotion()) {
            return 1.0F;
        }
        float duration = Math.max(760.0F, 1050.0F / (float) Math.sqrt(GoaClientConfig.animationSpeed()));
        float linear = Math.min(1.0F, Math.max(0.0F, (Util.getMillis() - stateChangedAt) / duration));
        return linear * linear * (3.0F - 2.0F * linear);
    }

    /**
     * Specks drift by a step that advances every 42 ms, and floorMod wraps them inside the board's
     * width and its height plus 38 pixels below. Under reduced motion six specks stay fixed at
     * step 0; speck 1 then sits at (47, 23) from the board corner.
     */
    private void drawCelebration(GuiGraphicsExtractor graphics, SenetPayloads.State state) {
        if (safePhase(state.phase()) != SenetPhase.FINISHED) {
            return;
        }
        int count = GoaClientConfig.reducedMotion() ? 6 : 18;
        long step = GoaClientConfig.reducedMotion() ? 0L : (Util.getMillis() - stateChangedAt) / 42L;
        for (int i = 0; i < count; i++) {
            int x = boardX + Math.floorMod(i * 47 + (int) step * (i % 3 + 1), cell * 10);
            int y = boardY + Math.floorMod(i * 23 + (int) step, cell * 3 + 38);
            int color = i % 3 == 0 ? 0xC078B7A8 : i % 3 == 1 ? 0xC0E0C78F : 0xB0A65E3D;
            graphics.fill(x, y, x + 2, y + 2, color);
        }
    }

    /**
     * Two columns split at the middle of the panel; content height under 290 tightens the row
     * spacing.
     */
    private void renderRules(GuiGraphicsExtractor graphics) {
        int x = panelLeft + 24;
        int y = contentTop;
        int w = panelWidth - 48;
        int h = panelTop + panelHeight - 18 - contentTop;
        boolean compact = h < 290;
        drawPanel(graphics, x, y, w, h);
        int mid = x + w / 2;
        int pad = compact ? 12 : 18;
        int footerY = y + h - 15;
        graphics.verticalLine(mid, y + 10, footerY - 8, 0xFF3F4942);
        graphics.text(font, Component.literal("How this reconstruction plays"), x + pad, y + 11, CREAM, false);
        graphics.text(font, Component.literal("Move all five pieces beyond house 30."), x + pad, y + 27, MUTED, false);

        int rowStart = compact ? 48 : 54;
        int rowGap = compact ? 34 : 40;
        rule(graphics, x + pad, y + rowStart, "1", "Cast",
            "Light faces = 1–4; all dark = 5.");
        rule(graphics, x + pad, y + rowStart + rowGap, "2", "Advance",
            "Use one stored throw; 1, 4, 5 repeat.");
        rule(graphics, x + pad, y + rowStart + rowGap * 2, "3", "Exchange",
            "Swap with an unprotected rival.");
        rule(graphics, x + pad, y + rowStart + rowGap * 3, "4", "Finish",
            "Stop on 26; avoid 27; exit exactly.");

        int rightX = mid + pad;
        graphics.text(font, Component.literal("Position and special houses"), rightX, y + 11, CREAM, false);
        bullet(graphics, rightX, y + (compact ? 40 : 42), "Pairs protect; three allies block passage.");
        bullet(graphics, rightX, y + (compact ? 60 : 66), "No forward move: move backward.");
        int specialStart = compact ? 82 : 100;
        int specialGap = compact ? 36 : 42;
        special(graphics, rightX, y + specialStart, 0xFF579F94, "26 · Good",
            "Stop here; 5 exits; landing repeats.");
        special(graphics, rightX, y + specialStart + specialGap, 0xFF497E83, "27 · Water",
            "Return to 15 or an earlier open house.");
        special(graphics, rightX, y + specialStart + specialGap * 2, OCHRE, "28 · 29 · 30",
            "28/29 safe; exit with 3 · 2 · 1.");
        graphics.text(font, Component.literal("Kendall-family five-piece reconstruction"), rightX, footerY, 0xFF8CB5AE, false);
    }

    /**
     * Documented and reconstructed bullet lists are drawn pairwise by index, so both arrays must
     * keep the same length.
     */
    private void renderHistory(GuiGraphicsExtractor graphics) {
        int x = panelLeft + 24,
            y = contentTop,
            w = panelWidth - 48,
            h = panelTop + panelHeight - 18 - contentTop;
        boolean compact = h < 290;
        drawPanel(graphics, x, y, w, h);
        int mid = x + w / 2,
            pad = compact ? 12 : 18;
        int footerRule = y + h - 39;
        graphics.verticalLine(mid, y + 48, footerRule - 8, 0xFF3F4942);
        graphics.text(font, Component.literal("Evidence and reconstruction"), x + pad, y + 11, CREAM, false);
        graphics.text(font, Component.literal("Ancient Egypt · New Kingdom objects · playable modern rules"), x + pad, y + 28, 0xFF8CB5AE, false);

        graphics.text(font, Component.literal("Documented"), x + pad, y + 49, 0xFF83B7A6, false);
        graphics.text(font, Component.literal("Reconstructed"), mid + pad, y + 49, 0xFF91AFC8, false);
        int bulletStart = compact ? 69 : 72, bulletGap = compact ? 19 : 22;
        String[] documented = {"Thirty houses in three rows", "S-route and five marked houses", "Cone and spool pieces", "Sticks or knucklebones", "Later afterlife associations"};
        String[] reconstructed = {"Opening layout and first player", "Exchanges, pairs, and blockades", "Backward and bonus timing", "Full special-house effects", "No complete instructions survive"};
        for (int index = 0; index < documented.length; index++) {
            bullet(graphics, x + pad, y + bulletStart + index * bulletGap, documented[index]);
            bullet(graphics, mid + pad, y + bulletStart + index * bulletGap, reconstructed[index]);
        }
        graphics.fill(x + pad, footerRule, x + w - pad, footerRule + 1, 0xFF3B463F);
        graphics.text(font, Component.literal("Anchor: Meryma’at board · The Met 01.4.1a · ca. 1479–1425 BCE"), x + pad, y + h - 30, CREAM, false);
        graphics.text(font, Component.literal("Original project art · no museum photographs"), x + pad, y + h - 16, MUTED, false);
    }

    private void drawPanel(GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, 0xFF101410);
        graphics.outline(x, y, w, h, 0xFF465049);
    }

    /**
     * Draws a numbered square badge with heading and body text; its compact switch follows panel
     * height, not the content height used by the caller.
     */
    private void rule(GuiGraphicsExtractor graphics, int x, int y, String number, String heading, String body) {
        boolean compact = panelHeight < 390;
        int size = compact ? 24 : 30;
        int textX = x + size + (compact ? 9 : 12);
        graphics.fill(x, y, x + size, y + size, 0xFF28625D);
        graphics.outline(x, y, size, size, 0xFFD1AE65);
        graphics.centeredText(font, Component.literal(number), x + size / 2, y + (size - 8) / 2, CREAM);
        graphics.text(font, Component.literal(heading), textX, y, CREAM, false);
        graphics.text(font, Component.literal(body), textX, y + (compact ? 13 : 16), MUTED, false);
    }

    /**
     * Two overlapping rectangles, teal then gold, form the bullet marker before the text.
     */
    private void bullet(GuiGraphicsExtractor graphics, int x, int y, String text) {
        graphics.fill(x, y + 3, x + 7, y + 10, FAIENCE);
        graphics.fill(x + 2, y + 1, x + 5, y + 12, GOLD);
        graphics.text(font, Component.literal(text), x + 17, y + 2, MUTED, false);
    }

    /**
     * A dark square with a coloured outline and an inset fill of the same colour marks each
     * special house entry.
     */
    private void special(GuiGraphicsExtractor graphics, int x, int y, int color, String heading, String body) {
        boolean compact = panelHeight < 390;
        int size = compact ? 24 : 28;
        int textX = x + size + (compact ? 9 : 12);
        graphics.fill(x, y, x + size, y + size, 0xFF211C17);
        graphics.outline(x, y, size, size, color);
        int inset = compact ? 8 : 9;
        graphics.fill(x + inset, y + inset, x + size - inset, y + size - inset, color);
        graphics.text(font, Component.literal(heading), textX, y, CREAM, false);
        graphics.text(font, Component.literal(body), textX, y + (compact ? 13 : 15), MUTED, false);
    }

    /**
     * Since init only yields 20, 24, 28 or 32, each cell size gets its own texture.
     */
    private Identifier boardAtlas() {
        return cell >= 32 ? BOARD_32 : cell >= 28 ? BOARD_28 : cell >= 24 ? BOARD_24 : BOARD_20;
    }

    private static Identifier pieceTexture(SenetSide side, int size) {
        if (side == SenetSide.IVORY) {
            return size >= 22 ? CONE_22 : size >= 18 ? CONE_18 : CONE_14;
        }
        return size >= 22 ? SPOOL_22 : size >= 18 ? SPOOL_18 : SPOOL_14;
    }

    /**
     * Any ordinal outside the enum, such as -1 or 99, falls back to AWAITING_THROW instead of
     * throwing.
     */
    private static SenetPhase safePhase(int ordinal) {
        SenetPhase[] values = SenetPhase.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : SenetPhase.AWAITING_THROW;
    }

    private static int countAt(int[] pieces, int position) {
        int count = 0;
        for (int piece : pieces) {
            if (piece == position) {
                count++;
            }
        }
        return count;
    }

    /**
     * Cycles one to three dots every 280 ms; reduced motion shows a fixed ellipsis.
     */
    private static String thinkingSuffix() {
        if (GoaClientConfig.reducedMotion()) {
            return "…";
        }
        return ".".repeat((int) ((Util.getMillis() / 280L) % 3L) + 1);
    }

    /**
     * Interpolates each ARGB channel on its own and truncates; >>> keeps alpha unsigned. Mixing
     * alpha 0x40 with 0xB0 at 0.5 gives 0x78.
     */
    private static int mix(int from, int to, float amount) {
        int a = (int) (((from >>> 24) & 0xFF) * (1.0F - amount) + ((to >>> 24) & 0xFF) * amount);
        int r = (int) (((from >>> 16) & 0xFF) * (1.0F - amount) + ((to >>> 16) & 0xFF) * amount);
        int g = (int) (((from >>> 8) & 0xFF) * (1.0F - amount) + ((to >>> 8) & 0xFF) * amount);
        int b = (int) ((from & 0xFF) * (1.0F - amount) + (to & 0xFF) * amount);
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Clears the shared client state before leaving, then drops the static reference and returns
     * to no screen.
     */
    @Override
    public void onClose() {
        ClientSenetState.clear();
        if (current == this) {
            current = null;
        }
        if (minecraft != null) {
            minecraft.setScreenAndShow(null);
        }
    }

    /**
     * Also clears the static reference when the screen is replaced without onClose.
     */
    @Override
    public void removed() {
        if (current == this) {
            current = null;
        }
        super.removed();
    }
}
