/*
 * Draws a flat rectangular text button in PC style: a one-pixel border, a fill and a label scaled
 * down to fit. Colours come from the active, hovered and selected state. A press runs the supplied
 * action only while the button is active.
 */
package com.quaretia.cobbleauth.client;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

public final class PcTextButton extends class_4264 {
    private final Runnable pressAction;
    private boolean selected;

    public PcTextButton(int x, int y, int width, int height, class_2561 message, Runnable pressAction) {
        super(x, y, width, height, message);
        this.pressAction = pressAction;
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public PcTextButton setChosen(boolean selected) {
        this.selected = selected;
        return this;
    }

    @Override
    public void method_25306() {
        if (this.field_22763) {
            this.pressAction.run();
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int border;
        int fill;
        int labelColor;
        // Selected changes colours only while the button is inactive, where it gives a green look
        // instead of grey.
        if (!this.field_22763) {
            border = selected ? 0xFF9DB47A : 0xFF585858;
            fill = selected ? 0xFF536347 : 0xFF343434;
            labelColor = selected ? 0xFFFFFFFF : 0xFF8A8A8A;
        } else if (this.method_49606()) {
            border = 0xFFC7D69A;
            fill = 0xFF687A58;
            labelColor = 0xFFFFFFFF;
        } else {
            border = 0xFF777777;
            fill = 0xFF484848;
            labelColor = 0xFFE6E6E6;
        }

        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364(), border);
        // The fill is inset one pixel inside the border rectangle, which leaves a one-pixel frame.
        context.method_25294(this.method_46426() + 1, this.method_46427() + 1, this.method_46426() + this.method_25368() - 1, this.method_46427() + this.method_25364() - 1, fill);

        class_327 textRenderer = class_310.method_1551().field_1772;
        // The floor of 1 keeps an empty label from dividing by zero below.
        int textWidth = Math.max(1, textRenderer.method_27525(this.method_25369()));
        // The label shrinks to fit the width minus 6 pixels of padding, never grows, and never
        // goes below 0.38. For example, width 60 and text width 90 give 54/90 = 0.6.
        float scale = Math.min(1.0F, (this.method_25368() - 6.0F) / textWidth);
        scale = Math.max(0.38F, scale);

        context.method_51448().method_22903();
        // Moves the origin to the horizontal centre, and down so a 9-pixel-tall line at this scale
        // sits vertically centred. The text is then drawn centred on x 0.
        context.method_51448().method_46416(this.method_46426() + this.method_25368() / 2.0F, this.method_46427() + (this.method_25364() - 9.0F * scale) / 2.0F, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_27534(textRenderer, this.method_25369(), 0, 0, labelColor);
        // Pops the pushed matrix so the scale and offset do not leak into later drawing.
        context.method_51448().method_22909();
    }
}
