// Stand-in for the game's block entity renderer: extract a state from the entity, then submit it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    int FULL_BRIGHT = 0xF000F0;

    S createRenderState();

    default void extractRenderState(T entity, S state, float tickDelta, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        state.blockPos = entity.getBlockPos();
        state.blockState = entity.getBlockState();
        // Always full brightness in this stub, unlike the game, which reads the light at the
        // block's position.
        state.lightCoords = FULL_BRIGHT;
    }

    void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera);
}
