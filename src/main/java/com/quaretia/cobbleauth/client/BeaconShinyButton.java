/*
 * Draws a 22x22 button in the beacon style with a small star-like icon and runs a caller-supplied
 * action when pressed. The background texture is picked on every render from the active flag, the
 * selected flag and the hover state.
 */
package com.quaretia.cobbleauth.client;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

public final class BeaconShinyButton extends class_4264 {
    private static final class_2960 BUTTON_TEXTURE = class_2960.method_60656("container/beacon/button");
    private static final class_2960 BUTTON_DISABLED_TEXTURE = class_2960.method_60656("container/beacon/button_disabled");
    private static final class_2960 BUTTON_HIGHLIGHTED_TEXTURE = class_2960.method_60656("container/beacon/button_highlighted");
    private static final class_2960 BUTTON_SELECTED_TEXTURE = class_2960.method_60656("container/beacon/button_selected");

    /**
     * Called on every press; this class does no check of its own first.
     */
    private final Runnable pressAction;
    private boolean selected;

    public BeaconShinyButton(int x, int y, Runnable pressAction) {
        super(x, y, 22, 22, class_2561.method_43471("gui.cobbleauthentic.beacon.shiny_button"));
        this.pressAction = pressAction;
    }

    @Override
    public void method_25306() {
        this.pressAction.run();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_2960 texture;
        // Order sets precedence: inactive beats selected, and selected beats hovered. A selected
        // button therefore never shows the highlight.
        if (!this.field_22763) {
            texture = BUTTON_DISABLED_TEXTURE;
        } else if (this.selected) {
            texture = BUTTON_SELECTED_TEXTURE;
        } else if (this.method_49606()) {
            texture = BUTTON_HIGHLIGHTED_TEXTURE;
        } else {
            texture = BUTTON_TEXTURE;
        }

        context.method_52706(texture, this.method_46426(), this.method_46427(), this.field_22758, this.field_22759);
        // The icon is 14 pixels square, so an offset of 4 centers it in the 22-pixel button.
        drawShinyIcon(context, this.method_46426() + 4, this.method_46427() + 4);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }

    /**
     * Set from outside; it changes only which texture is drawn.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Paints a plus shape and a centre square in the outline colour, then the same shapes inset by
     * one pixel in fill, then a short highlight stroke on top.
     */
    private static void drawShinyIcon(class_332 context, int x, int y) {
        int outline = 0xFF6E5500;
        int fill = 0xFFFFD83D;
        int highlight = 0xFFFFFFFF;

        context.method_25294(x + 6, y, x + 8, y + 14, outline);
        context.method_25294(x, y + 6, x + 14, y + 8, outline);
        context.method_25294(x + 3, y + 3, x + 11, y + 11, outline);
        context.method_25294(x + 6, y + 1, x + 8, y + 13, fill);
        context.method_25294(x + 1, y + 6, x + 13, y + 8, fill);
        context.method_25294(x + 4, y + 4, x + 10, y + 10, fill);
        context.method_25294(x + 6, y + 4, x + 8, y + 7, highlight);
    }
}
