// Stand-in for the renderer's camera state.
package net.minecraft.client.renderer.state.level;

public final class CameraRenderState {
}
