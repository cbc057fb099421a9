// Stand-in for the game's screen: its size, font and widgets. init lays the widgets out, and
// rebuildWidgets clears them and lays them out again.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractButton> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends AbstractButton> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractButton> widgets() {
        return List.copyOf(widgets);
    }

    public Component getTitle() {
        return title;
    }

    public void tick() {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        for (AbstractButton widget : widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, tickDelta);
        }
    }

    /**
     * Draws nothing here, unlike the game, which darkens the area behind the screen.
     */
    public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public void removed() {
    }
}
