// Stand-in for the renderer's pipeline handle.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
