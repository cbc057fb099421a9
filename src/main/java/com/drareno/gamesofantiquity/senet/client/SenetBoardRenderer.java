/*
 * Renders the Senet pieces lying on a board block. extractRenderState copies each side's piece
 * positions and the block's facing from the block entity into a State. submit then places one flat
 * textured quad per piece that is still on the board. A piece's cell from SenetGame.cellFor is
 * turned into block-local coordinates, rotated by orient for the facing, lifted above the board
 * surface and scaled down. flatPiece turns the texture with the same facing.
 */
package com.drareno.gamesofantiquity.senet.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.client.GoaClientConfig;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlock;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlockEntity;
import com.drareno.gamesofantiquity.senet.game.SenetGame;
import com.drareno.gamesofantiquity.senet.game.SenetSide;
import com.drareno.gamesofantiquity.senet.game.SenetSnapshot;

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

public final class SenetBoardRenderer
    implements BlockEntityRenderer<SenetBoardBlockEntity, SenetBoardRenderer.State> {
    private static final Identifier IVORY =
        GamesOfAntiquity.id("textures/block/senet_piece_ivory.png");
    private static final Identifier FAIENCE =
        GamesOfAntiquity.id("textures/block/senet_piece_faience.png");

    public SenetBoardRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * Runs before submit each frame. The super call fills in the shared fields, including
     * lightCoords, which renderPieces later reads.
     */
    @Override
    public void extractRenderState(SenetBoardBlockEntity board, State state, float partialTick, Vec3 camera,
                                   ModelFeatureRenderer.CrumblingOverlay overlay) {
        BlockEntityRenderer.super.extractRenderState(board, state, partialTick, camera, overlay);
        SenetSnapshot snapshot = board.snapshot();
        state.ivory = snapshot.ivory();
        state.faience = snapshot.faience();
        state.facing = board.getBlockState().getValue(SenetBoardBlock.FACING);
    }

    @Override
    public void submit(State state, PoseStack poses, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        renderPieces(state, poses, collector, SenetSide.IVORY, state.ivory, IVORY);
        renderPieces(state, poses, collector, SenetSide.FAIENCE, state.faience, FAIENCE);
    }

    /**
     * The piece index is used only as the phase offset of the bobbing, so pieces on the same
     * square do not rise and fall in step.
     */
    private static void renderPieces(State state, PoseStack poses, SubmitNodeCollector collector,
                                     SenetSide side, int[] pieces, Identifier texture) {
        for (int piece = 0; piece < pieces.length; piece++) {
            int position = pieces[piece];
            // Pieces at position 30 are not drawn on the board.
            if (position == SenetGame.FINISHED) continue;
            int[] cell = SenetGame.cellFor(position);
            // Each column is 0.2 of a block wide, so column 0 centres at x = 0.1 and column 4 at
            // 0.9. Rows start at a 0.1875 margin and are 10/48 of a block deep, so row 0 centres
            // at about 0.292.
            double localX = (cell[0] + 0.5) * (8.0 / 40.0);
            double localZ = (15.0 / 80.0) + (cell[1] + 0.5) * (10.0 / 48.0);
            // For example, the local point (0.1, 0.292) on an EAST-facing board becomes (0.708,
            // 0.1).
            double[] world = orient(localX, localZ, state.facing);
            // Pieces on square 25 bob gently unless reduced motion is enabled.
            double houseLift = GoaClientConfig.reducedMotion() || position != SenetGame.HOUSE_GOOD
                ? 0.0
                : 0.006 + Math.sin(Util.getMillis() * 0.0045 * GoaClientConfig.animationSpeed() + piece) * 0.004;
            poses.pushPose();
            // 0.2015 puts the quad just above the board surface. The bob lift then ranges from
            // 0.002 to 0.010, a base of 0.006 plus or minus 0.004.
            poses.translate(world[0], 0.2015 + houseLift, world[1]);
            // The unit quad from flatPiece becomes 0.115 of a block across. Y is left unscaled
            // because every vertex has y = 0.
            poses.scale(0.115F, 1.0F, 0.115F);
            // The light value is copied into a local so the deferred geometry callback reads that
            // value.
            int light = state.lightCoords;
            collector.submitCustomGeometry(poses, RenderTypes.entityTranslucent(texture),
                (pose, vertices) -> flatPiece(pose, vertices, light, state.facing));
            poses.popPose();
        }
    }

    /**
     * Rotates a point in the unit square about its centre so the board layout turns with the
     * block. Any facing other than EAST, SOUTH or WEST, NORTH included, leaves the point
     * unchanged.
     */
    private static double[] orient(double x, double z, Direction facing) {
        return switch (facing) {
            case EAST -> new double[] {1.0 - z, x};
            case SOUTH -> new double[] {1.0 - x, 1.0 - z};
            case WEST -> new double[] {z, 1.0 - x};
            default -> new double[] {x, z};
        };
    }

    /**
     * The UV corners are rotated per facing to match orient, so the piece art turns with the
     * board. The four vertices wind through the corners of a unit square centred on the origin.
     */
    private static void flatPiece(PoseStack.Pose pose, VertexConsumer out, int light, Direction facing) {
        float[][] uv = switch (facing) {
            case EAST -> new float[][] {{1, 1}, {1, 0}, {0, 0}, {0, 1}};
            case SOUTH -> new float[][] {{1, 0}, {0, 0}, {0, 1}, {1, 1}};
            case WEST -> new float[][] {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
            default -> new float[][] {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        };
        vertex(pose, out, light, -0.5F, 0.0F, 0.5F, uv[0][0], uv[0][1]);
        vertex(pose, out, light, 0.5F, 0.0F, 0.5F, uv[1][0], uv[1][1]);
        vertex(pose, out, light, 0.5F, 0.0F, -0.5F, uv[2][0], uv[2][1]);
        vertex(pose, out, light, -0.5F, 0.0F, -0.5F, uv[3][0], uv[3][1]);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer out, int light, float x, float y, float z,
                               float u, float v) {
        // Every vertex is untinted white with no overlay and an upward normal, so the shading
        // comes only from the texture and the block light.
        out.addVertex(pose, x, y, z).setColor(0xFFFFFFFF).setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light).setNormal(pose, 0.0F, 1.0F, 0.0F);
    }

    /**
     * Until extraction runs, both sides hold PIECE_COUNT zeros and the facing is NORTH.
     */
    public static final class State extends BlockEntityRenderState {
        int[] ivory = new int[SenetGame.PIECE_COUNT];
        int[] faience = new int[SenetGame.PIECE_COUNT];
        Direction facing = Direction.NORTH;
    }
}
