/*
 * Draws the Senet screen's custom buttons. Colours come from a tone and from the selected flag
 * fixed at construction, and extractContents picks a palette each frame from whether the button is
 * active and hovered or focused. MOVE and CAPTURE buttons draw only while highlighted, so they act
 * as hidden hotspots. The other tones get a shadow, a fill, an optional border and bevel, an
 * optional underline, and centred text. Pressing runs the supplied Runnable.
 */
package com.drareno.gamesofantiquity.senet.client;

import com.drareno.gamesofantiquity.client.GoaClientConfig;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

final class SenetArtButton extends AbstractButton {
    /**
     * The tone selects the palette in palette() and the drawing path. TAB and SETTING are drawn
     * flat, while MOVE and CAPTURE are invisible until highlighted.
     */
    enum Tone {
        TAB, PRIMARY, SECONDARY, DANGER, SETTING, MOVE, CAPTURE
    }

    private final Font font;
    private final Tone tone;
    private final Runnable action;
    /**
     * Selection is fixed for the life of the button and cannot be toggled, so a screen shows a new
     * selection by building new buttons.
     */
    private final boolean selected;

    SenetArtButton(Font font, Component message, int x, int y, int width, int height,
                   Tone tone, boolean selected, Runnable action) {
        super(x, y, width, height, message);
        this.font = font;
        this.tone = tone;
        this.selected = selected;
        this.action = action;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean highlighted = isHoveredOrFocused();
        Palette palette = palette(highlighted);
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        // A highlighted button is drawn one pixel higher and its shadow stays put, which makes it
        // look raised. Reduced motion turns this lift off.
        int lift = highlighted && !GoaClientConfig.reducedMotion() ? 1 : 0;
        // Move and capture targets draw nothing unless hovered or focused, so there is no shadow
        // or bevel in this path.
        if ((tone == Tone.MOVE || tone == Tone.CAPTURE)) {
            if (!highlighted) return;
            graphics.fill(x, y - lift, x + w, y + h - lift, palette.fill);
            graphics.outline(x, y - lift, w, h, palette.border);
            // (h - 8) / 2 centres an 8-pixel line of text vertically, so for h = 20 the text
            // starts 6 pixels below the top.
            graphics.centeredText(font, getMessage(), x + w / 2, y + (h - 8) / 2 - lift, palette.text);
            if (isFocused()) graphics.outline(x - 2, y - 2 - lift, w + 4, h + 4, 0xFFF5E1A9);
            return;
        }
        // Quiet tones skip the drop shadow and the bevel strips.
        boolean quiet = tone == Tone.TAB || tone == Tone.SETTING;
        // The shadow is offset by one pixel right and two down and is not lifted.
        if (!quiet) graphics.fill(x + 1, y + 2, x + w + 1, y + h + 2, 0x65000000);
        graphics.fill(x, y - lift, x + w, y + h - lift, palette.fill);
        // The border is drawn only when the top alpha byte is non-zero, so the fully transparent
        // TAB border is skipped.
        if (palette.border >>> 24 != 0) graphics.outline(x, y - lift, w, h, palette.border);
        // The bevel needs room for its 2-pixel insets, so buttons 18 pixels wide or narrower, or 8
        // pixels high or less, skip it. The top strip reuses the accent colour with its alpha
        // replaced by 0x60.
        if (!quiet && w > 18 && h > 8) {
            graphics.fill(x + 2, y + 2 - lift, x + w - 2, y + 3 - lift, (palette.accent & 0x00FFFFFF) | 0x60000000);
            graphics.fill(x + 2, y + h - 3 - lift, x + w - 2, y + h - 2 - lift, 0x66150D08);
        }
        // Selection adds a two-pixel accent bar inset three pixels from each side, just above the
        // bottom edge.
        if (selected) graphics.fill(x + 3, y + h - 4 - lift, x + w - 3, y + h - 2 - lift, palette.accent);
        if (isFocused()) graphics.outline(x - 2, y - 2 - lift, w + 4, h + 4, 0xFFF5E1A9);
        graphics.centeredText(font, getMessage(), x + w / 2, y + (h - 8) / 2 - lift, palette.text);
    }

    /**
     * An inactive button uses one fixed palette whatever its tone or highlight. Otherwise TAB,
     * PRIMARY, SECONDARY, DANGER and SETTING change their fill on highlight, while MOVE and
     * CAPTURE return constant colours.
     */
    private Palette palette(boolean highlighted) {
        if (!active) {
            return new Palette(0xFF24231F, 0xFF4D4940, 0xFF8E897D, 0xFF4D4940);
        }
        return switch (tone) {
            case TAB -> new Palette(selected ? 0x39205D58 : highlighted ? 0x24205D58 : 0x00000000,
                0x00000000, selected ? 0xFFF4E4B8 : 0xFFB9AE98, 0xFF69A99D);
            case PRIMARY -> new Palette(highlighted ? 0xFF286E69 : 0xFF205752,
                0xFFD7B56C, 0xFFF5E6BD, 0xFF79B7A8);
            case SECONDARY -> new Palette(highlighted ? 0xFF3B2B21 : 0xFF2C211B,
                0xFF8A6443, 0xFFE8D7B4, 0xFFB77849);
            case DANGER -> new Palette(highlighted ? 0xFF65382C : 0xFF4C2D26,
                0xFFA35A43, 0xFFF0D6BF, 0xFFC56C4E);
            case SETTING -> new Palette(highlighted ? 0xFF26322F : 0xFF202623,
                selected ? 0xFF72AFA4 : 0xFF4C5954, 0xFFD7D0BE, 0xFF72AFA4);
            case MOVE -> new Palette(0xB0215B57, 0xFF83C0B0, 0xFFF8E8BC, 0xFF83C0B0);
            case CAPTURE -> new Palette(0xB066372B, 0xFFD07A57, 0xFFFFE4C4, 0xFFD07A57);
        };
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    /**
     * All four values are ARGB ints, and the alpha byte matters: TAB fills can be translucent or
     * fully clear.
     */
    private record Palette(int fill, int border, int text, int accent) {
    }
}
