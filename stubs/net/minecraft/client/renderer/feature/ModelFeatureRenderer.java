// Stand-in for the renderer's model features; only the crumbling overlay's type is named.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {
    }

    private ModelFeatureRenderer() {
    }
}
