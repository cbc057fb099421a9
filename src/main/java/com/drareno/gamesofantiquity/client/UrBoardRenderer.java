/*
 * Draws the pieces of an Ur board as small textured boxes over the board block. extractRenderState
 * copies each side's piece positions and the block's facing into a State, and submit then draws
 * both sides from that State. Pieces at START or FINISHED are skipped. Every other track position
 * maps to a cell on a quarter-block grid, which is rotated to match the facing, then translated to
 * and scaled into a flat box. Pieces on rosette positions bob up and down over time unless reduced
 * motion is on.
 */
package com.drareno.gamesofantiquity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.board.UrBoardBlock;
import com.drareno.gamesofantiquity.board.UrBoardBlockEntity;
import com.drareno.gamesofantiquity.game.Side;
import com.drareno.gamesofantiquity.game.UrGame;
import com.drareno.gamesofantiquity.game.UrSnapshot;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

public final class UrBoardRenderer
        implements BlockEntityRenderer<UrBoardBlockEntity, UrBoardRenderer.State> {

    private static final Identifier SHELL_TEXTURE = GamesOfAntiquity.id("textures/block/piece_shell.png");
    private static final Identifier EBONY_TEXTURE = GamesOfAntiquity.id("textures/block/piece_ebony.png");

    /**
     * The context is not needed; all per-frame data comes through State.
     */
    public UrBoardRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(UrBoardBlockEntity board, State state, float tickDelta,
            Vec3 camera, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // Fills the base render state, including the lightCoords that renderSide reads.
        BlockEntityRenderer.super.extractRenderState(board, state, tickDelta, camera, breakProgress);
        // Both sides are read from the same snapshot object.
        UrSnapshot snapshot = board.snapshot();
        state.shell = snapshot.shell();
        state.ebony = snapshot.ebony();
        state.facing = board.getBlockState().getValue(UrBoardBlock.FACING);
    }

    @Override
    public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        renderSide(state, poses, collector, Side.SHELL, state.shell, SHELL_TEXTURE);
        renderSide(state, poses, collector, Side.EBONY, state.ebony, EBONY_TEXTURE);
    }

    private static void renderSide(
            State state,
            PoseStack poses,
            SubmitNodeCollector collector,
            Side side,
            int[] pieces,
            Identifier texture
    ) {
        for (int piece = 0; piece < pieces.length; piece++) {
            // Only pieces on the track are drawn.
            if (pieces[piece] == UrGame.START || pieces[piece] == UrGame.FINISHED) {
                continue;
            }
            double[] local = localPosition(side, pieces[piece], piece);
            double[] world = orient(local[0], local[1], state.facing);
            // Rosette bob: 0.003 plus a sine of amplitude 0.003, so the height swings between 0
            // and 0.006. animationSpeed scales the frequency, and adding the piece index offsets
            // the phase so pieces do not move in step.
            double rosetteLift = !GoaClientConfig.reducedMotion()
                    && isRosettePosition(pieces[piece])
                    ? 0.003D
                    + Math.sin(Util.getMillis() * 0.005D
                    * GoaClientConfig.animationSpeed() + piece) * 0.003D
                    : 0.0D;
            poses.pushPose();
            poses.translate(world[0], 0.2015D + rosetteLift, world[1]);
            // The cube spans -0.5 to 0.5, so after scaling it is 0.115 wide and 0.028 tall,
            // centred on the translated point.
            poses.scale(0.115F, 0.028F, 0.115F);
            int light = state.lightCoords;
            collector.submitCustomGeometry(poses, RenderTypes.entityCutout(texture),
                    (pose, vertices) -> cube(pose, vertices, light));
            poses.popPose();
        }
    }

    /** Maps a piece's track position to board-local x/z: -1 is waiting to enter, 14 is finished. */
    private static double[] localPosition(Side side, int position, int piece) {
        if (position == UrGame.START) {
            // Waiting pieces line up along x in steps of 0.18: piece 0 at 0.18, piece 1 at 0.36.
            // They sit in a row at z 0.08 for SHELL and 0.92 for EBONY.
            return new double[] {
                    0.18D + piece * 0.18D,
                    side == Side.SHELL ? 0.08D : 0.92D
            };
        }
        if (position == UrGame.FINISHED) {
            // Finished pieces alternate between x 1.74 and 1.83 and stack in pairs 0.06 apart
            // along z. For example, SHELL piece 5 lands at x 1.83, z 0.20.
            return new double[] {1.74D + (piece % 2) * 0.09D,
                    side == Side.SHELL ? 0.08D + (piece / 2) * 0.06D : 0.92D - (piece / 2) * 0.06D};
        }
        int[] cell = trackCell(side, position);
        // Each cell is a quarter block, and x is centred in its column. Cell {2, 1} gives x 0.625
        // and z 0.5.
        return new double[] {(cell[0] + 0.5D) * 0.25D, 0.25D + cell[1] * 0.25D};
    }

    /**
     * Positions 0 to 3 run from column 3 down to 0 in the side's own row (row 0 for SHELL, row 2
     * for EBONY). Positions 4 to 11 run along shared row 1 from column 0 to column 7. Position 12
     * is column 7 and higher positions are column 6, back in the side's row. For example, 5 gives
     * {1, 1} and EBONY 13 gives {6, 2}.
     */
    private static int[] trackCell(Side side, int position) {
        if (position <= 3) {
            return new int[] {3 - position, side == Side.SHELL ? 0 : 2};
        } else if (position <= 11) {
            return new int[] {position - 4, 1};
        } else {
            return new int[] {position == 12 ? 7 : 6, side == Side.SHELL ? 0 : 2};
        }
    }

    private static boolean isRosettePosition(int position) {
        // These map to column 0 of the side's row, column 3 of the middle row and column 6 of the
        // side's row.
        return position == 3 || position == 7 || position == 13;
    }

    /**
     * Rotates a board-local point to the block's facing; UP and DOWN are treated as NORTH. For
     * example, (0.625, 0.5) facing EAST becomes (0.5, 0.625).
     */
    private static double[] orient(double x, double z, Direction facing) {
        return switch (facing) {
            case NORTH -> new double[] {x, z};
            case EAST -> new double[] {1.0D - z, x};
            case SOUTH -> new double[] {1.0D - x, 1.0D - z};
            case WEST -> new double[] {z, 1.0D - x};
            default -> new double[] {x, z};
        };
    }

    /**
     * Emits a unit cube centred on the origin as six quads, each with its outward normal; the
     * current pose sizes and places it.
     */
    private static void cube(PoseStack.Pose pose, VertexConsumer out, int light) {
        face(pose, out, light, 0, 0, 1, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f);
        face(pose, out, light, 0, 0, -1, 0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f, 0.5f, -0.5f);
        face(pose, out, light, 1, 0, 0, 0.5f, -0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f);
        face(pose, out, light, -1, 0, 0, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, -0.5f);
        face(pose, out, light, 0, 1, 0, -0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, -0.5f, -0.5f, 0.5f, -0.5f);
        face(pose, out, light, 0, -1, 0, -0.5f, -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f);
    }

    /**
     * Each quad maps the whole texture, with corners one to four getting UVs (0,1), (1,1), (1,0)
     * and (0,0).
     */
    private static void face(
            PoseStack.Pose pose,
            VertexConsumer out,
            int light,
            float nx,
            float ny,
            float nz,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float x3,
            float y3,
            float z3,
            float x4,
            float y4,
            float z4
    ) {
        vertex(pose, out, light, x1, y1, z1, 0f, 1f, nx, ny, nz);
        vertex(pose, out, light, x2, y2, z2, 1f, 1f, nx, ny, nz);
        vertex(pose, out, light, x3, y3, z3, 1f, 0f, nx, ny, nz);
        vertex(pose, out, light, x4, y4, z4, 0f, 0f, nx, ny, nz);
    }

    private static void vertex(
            PoseStack.Pose pose,
            VertexConsumer out,
            int light,
            float x,
            float y,
            float z,
            float u,
            float v,
            float nx,
            float ny,
            float nz
    ) {
        out.addVertex(pose, x, y, z)
                .setColor(0xFFFFFFFF)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    /**
     * Filled by extractRenderState and read by submit; the facing defaults to NORTH.
     */
    public static final class State extends BlockEntityRenderState {
        int[] shell = new int[UrGame.PIECE_COUNT];
        int[] ebony = new int[UrGame.PIECE_COUNT];
        Direction facing = Direction.NORTH;
    }
}
