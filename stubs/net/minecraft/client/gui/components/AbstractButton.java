// Stand-in for the game's button: bounds, label, tooltip, active and visible. Only a visible,
// active button can be pressed, and hovering follows the mouse position passed to drawing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton {
    public boolean active = true;
    public boolean visible = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component message;
    private Tooltip tooltip;
    private boolean hovered;

    protected AbstractButton(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void onPress(InputWithModifiers input);

    protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta) {
        if (visible) {
            hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
            extractContents(graphics, mouseX, mouseY, tickDelta);
        }
    }

    /** A click on the button: ignored unless it is visible and active. */
    public final boolean press() {
        if (!visible || !active) {
            return false;
        }
        // Every press passes an input with no modifier keys held.
        onPress(() -> 0);
        return true;
    }

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        output.add("title", message.getString());
    }

    public boolean isHoveredOrFocused() {
        return hovered || isFocused();
    }

    /**
     * Always false here, unlike the game, where a widget can take keyboard focus.
     */
    public boolean isFocused() {
        return false;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }
}
