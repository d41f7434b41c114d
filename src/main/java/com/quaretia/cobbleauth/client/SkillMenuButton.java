/*
 * A button drawn by its own code that runs the given Runnable on press, but only while its
 * field_22763 flag is set. It paints itself as stacked rectangles whose colors depend on that flag
 * and on hover. Its label is drawn centered and shrunk to fit the width.
 */
package com.quaretia.cobbleauth.client;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

public final class SkillMenuButton extends class_4264 {
    private final Runnable pressAction;

    public SkillMenuButton(int x, int y, int width, int height, class_2561 message, Runnable pressAction) {
        super(x, y, width, height, message);
        this.pressAction = pressAction;
    }

    @Override
    public void method_25306() {
        // Presses on an inactive button are ignored, so pressAction does not run.
        if (this.field_22763) {
            this.pressAction.run();
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        boolean hovered = this.method_49606();
        // Inactive colors ignore hover. The shine is the exception: it still reacts to hover even
        // when the button is inactive.
        int border = this.field_22763 ? (hovered ? 0xFFFFD977 : 0xFF8C7B42) : 0xFF4A4A52;
        int shell = this.field_22763 ? (hovered ? 0xFF20202A : 0xFF1A1A22) : 0xFF17171D;
        int panel = this.field_22763 ? (hovered ? 0xFF2C2C38 : 0xFF242430) : 0xFF101015;
        int shine = hovered ? 0x33FFD977 : 0x228C7B42;
        int textColor = this.field_22763 ? (hovered ? 0xFFFFFFFF : 0xFFF3E7B2) : 0xFF7E7E8A;

        // Each fill insets by one more pixel: the border covers the full rectangle, the shell is
        // inset by 1 and the panel by 2. The shine is a 4-pixel band across the top of the panel
        // area, from y+2 to y+6.
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364(), border);
        context.method_25294(this.method_46426() + 1, this.method_46427() + 1, this.method_46426() + this.method_25368() - 1, this.method_46427() + this.method_25364() - 1, shell);
        context.method_25294(this.method_46426() + 2, this.method_46427() + 2, this.method_46426() + this.method_25368() - 2, this.method_46427() + this.method_25364() - 2, panel);
        context.method_25294(this.method_46426() + 2, this.method_46427() + 2, this.method_46426() + this.method_25368() - 2, this.method_46427() + 6, shine);

        class_327 renderer = class_310.method_1551().field_1772;
        // The minimum of 1 keeps an empty label from causing a divide by zero below.
        int textWidth = Math.max(1, renderer.method_27525(this.method_25369()));
        // The scale leaves 12 pixels of padding, is never above 1 and is never below 0.55, so very
        // long labels can still overflow. For example, width 100 and text width 110 give 88 / 110
        // = 0.8.
        float scale = Math.min(1.0F, (this.method_25368() - 12.0F) / textWidth);
        scale = Math.max(0.55F, scale);

        context.method_51448().method_22903();
        context.method_51448().method_46416(
                this.method_46426() + this.method_25368() / 2.0F,
                this.method_46427() + (this.method_25364() - (9.0F * scale)) / 2.0F,
                0.0F
        );
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_27534(renderer, this.method_25369(), 0, 0, textColor);
        context.method_51448().method_22909();
    }
}
