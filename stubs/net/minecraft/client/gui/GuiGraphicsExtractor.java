// Stand-in for the game's GUI drawing surface. Shapes are dropped; it records the text drawn, in
// order, and every blitted texture that the resources lack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    public final Set<Identifier> missingTextures = new LinkedHashSet<>();

    /**
     * Shape methods draw nothing here, unlike the game's.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void verticalLine(int x, int y1, int y2, int color) {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }

    /**
     * Only records a texture whose file is absent; nothing is drawn.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        if (GuiGraphicsExtractor.class.getResource("/assets/" + texture.namespace() + "/" + texture.path()) == null) {
            missingTextures.add(texture);
        }
    }
}
