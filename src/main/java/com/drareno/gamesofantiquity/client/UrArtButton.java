/*
 * Custom-drawn button that runs a supplied action when pressed. It paints itself with a palette
 * chosen by its tone, its selected flag, hover or focus, and whether it is active. MOVE and
 * CAPTURE buttons draw nothing until hovered or focused, and then show only an outline and a
 * label. The other tones draw a filled body; all except TAB and SETTING also get a drop shadow and
 * light and dark edge strips. Highlighted buttons rise one pixel unless reduced motion is on, and
 * focus adds a pale frame two pixels outside the button.
 */
package com.drareno.gamesofantiquity.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public final class UrArtButton extends AbstractButton {
    public enum Tone { TAB, PRIMARY, SECONDARY, DANGER, SETTING, MOVE, CAPTURE }

    private final Font font;
    private final Tone tone;
    private final Runnable action;
    /**
     * Final, so changing the selected look requires building a new button.
     */
    private final boolean selected;

    public UrArtButton(
            Font font,
            Component message,
            int x,
            int y,
            int width,
            int height,
            Tone tone,
            boolean selected,
            Runnable action
    ) {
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
    protected void extractContents(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float tickDelta
    ) {
        boolean highlighted = isHoveredOrFocused();
        Palette palette = palette(highlighted);
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        // lift moves every drawn element up by one pixel while the button is highlighted; reduced
        // motion keeps it at 0.
        int lift = highlighted && !GoaClientConfig.reducedMotion() ? 1 : 0;

        if (tone == Tone.MOVE || tone == Tone.CAPTURE) {
            if (!highlighted) {
                return;
            }
            graphics.outline(x, y - lift, w, h, palette.border);
            // (h - 8) / 2 centres text treated as 8 pixels tall, so h = 20 places the label at y +
            // 6.
            graphics.centeredText(font, getMessage(), x + w / 2, y + (h - 8) / 2 - lift, palette.text);
            if (isFocused()) {
                graphics.outline(x - 2, y - 2 - lift, w + 4, h + 4, 0xFFF6E7B8);
            }
            return;
        }

        boolean quiet = tone == Tone.TAB || tone == Tone.SETTING;
        if (!quiet) {
            // Semi-transparent shadow offset one pixel right and two down, drawn first so the body
            // covers most of it.
            graphics.fill(x + 1, y + 2, x + w + 1, y + h + 2, 0x65000000);
        }
        graphics.fill(x, y - lift, x + w, y + h - lift, palette.fill);
        // Skips the outline when the border's alpha byte is zero, as with every TAB palette.
        if ((palette.border >>> 24) != 0) {
            graphics.outline(x, y - lift, w, h, palette.border);
        }
        // The two strips need room, so buttons 18 pixels wide or less, or 8 pixels tall or less,
        // skip them.
        if (!quiet && w > 18 && h > 8) {
            // Keeps the accent's RGB and replaces its alpha with 0x58: accent 0xFFE0B665 becomes
            // 0x58E0B665.
            int sheen = (palette.accent & 0x00FFFFFF) | 0x58000000;
            graphics.fill(x + 2, y + 2 - lift, x + w - 2, y + 3 - lift, sheen);
            graphics.fill(x + 2, y + h - 3 - lift, x + w - 2, y + h - 2 - lift, 0x5A100C08);
        }
        if (selected) {
            // A two-pixel accent bar inset three pixels from each side marks the selected button.
            graphics.fill(x + 3, y + h - 4 - lift, x + w - 3, y + h - 2 - lift, palette.accent);
        }
        if (isFocused()) {
            graphics.outline(x - 2, y - 2 - lift, w + 4, h + 4, 0xFFF6E7B8);
        }
        graphics.centeredText(font, getMessage(), x + w / 2, y + (h - 8) / 2 - lift, palette.text);
    }

    private Palette palette(boolean highlighted) {
        // Inactive buttons share one grey palette whatever their tone or selection.
        if (!active) {
            return new Palette(0xFF242321, 0xFF494743, 0xFF8C8982, 0xFF494743);
        }
        return switch (tone) {
            // TAB fills are translucent, with alpha 0x33 when selected, 0x22 when hovered and 0
            // otherwise, and a zero border so no outline is drawn.
            case TAB -> new Palette(selected ? 0x332E536F : highlighted ? 0x222E536F : 0,
                    0, selected ? 0xFFF2E7D0 : 0xFFB8B1A5, 0xFF5E82A3);
            case PRIMARY -> new Palette(highlighted ? 0xFF31547B : 0xFF223D5E,
                    0xFFC39A5A, 0xFFF7E7C4, 0xFFE0B665);
            case SECONDARY -> new Palette(highlighted ? 0xFF352D25 : 0xFF28231E,
                    0xFF725B42, 0xFFE9DCC4, 0xFFAD8250);
            case DANGER -> new Palette(highlighted ? 0xFF58332E : 0xFF432A27,
                    0xFF80534B, 0xFFE7D9CF, 0xFF9A6258);
            case SETTING -> new Palette(highlighted ? 0xFF292D2E : 0xFF202324,
                    selected ? 0xFF6485A5 : 0xFF44494A, 0xFFC8C9C4, 0xFF6485A5);
            case MOVE -> new Palette(highlighted ? 0xFF3B6089 : 0xFF2B4D72,
                    0xFF8DA9C3, 0xFFFFFFFF, 0xFFAFC7DE);
            case CAPTURE -> new Palette(highlighted ? 0xFF704035 : 0xFF56342D,
                    0xFFA06A5D, 0xFFFFFFFF, 0xFFC17B68);
        };
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    /**
     * ARGB colours: fill for the body, border for the outline, text for the label, accent for the
     * sheen and selection bar.
     */
    private record Palette(int fill, int border, int text, int accent) {}
}
