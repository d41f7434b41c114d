/*
 * Draws a clickable quest card for one quest view: a colored frame, the title, a progress line,
 * and a right-aligned status. Colors come from the quest's completed and locked flags and from
 * whether the card is selected or hovered. Text is scaled to fit its slot, down to a fixed
 * minimum. Pressing the card runs the action supplied by the caller. The selected flag is fixed at
 * construction, so a new card must be built to change the highlight.
 */
package com.quaretia.cobbleauth.client;

import com.quaretia.cobbleauth.QuestSnapshot;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

public final class QuestCardButton extends class_4264 {
    private final QuestSnapshot.QuestView quest;
    private final Runnable pressAction;
    private final boolean selected;

    public QuestCardButton(
            int x,
            int y,
            int width,
            int height,
            QuestSnapshot.QuestView quest,
            boolean selected,
            Runnable pressAction
    ) {
        // A null quest gets the label "Quest" and draws nothing.
        super(x, y, width, height, class_2561.method_43470(quest == null ? "Quest" : quest.title));
        this.quest = quest;
        this.selected = selected;
        this.pressAction = pressAction;
    }

    @Override
    public void method_25306() {
        this.pressAction.run();
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (this.quest == null) {
            return;
        }

        // Completed is checked before locked, so a quest with both flags shows green and
        // "COMPLETE".
        int accent = this.quest.completed ? 0xFF64D879 : this.quest.locked ? 0xFFCE6C73 : 0xFF69CFF2;
        // Selection outranks hover, and hover outranks the status accent, for the border and both
        // fill shades.
        int outer = this.selected ? 0xFFFFD867 : this.method_49606() ? 0xFFB8E8F8 : accent;
        int innerTop = this.selected ? 0xFF315776 : this.method_49606() ? 0xFF234C6B : 0xFF183B59;
        int innerBottom = this.selected ? 0xFF24445F : this.method_49606() ? 0xFF193E5A : 0xFF102E49;

        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364(), outer);
        // The inner fill is inset by 1 pixel to leave the border, and the next fill repaints its
        // lower half to give a two-tone body.
        context.method_25294(this.method_46426() + 1, this.method_46427() + 1, this.method_46426() + this.method_25368() - 1, this.method_46427() + this.method_25364() - 1, innerTop);
        context.method_25294(this.method_46426() + 1, this.method_46427() + this.method_25364() / 2, this.method_46426() + this.method_25368() - 1, this.method_46427() + this.method_25364() - 1, innerBottom);

        // A 3-pixel accent stripe runs down the left edge, inside the border.
        context.method_25294(this.method_46426() + 2, this.method_46427() + 2, this.method_46426() + 5, this.method_46427() + this.method_25364() - 2, accent);

        class_327 renderer = class_310.method_1551().field_1772;
        String status = this.quest.completed ? "COMPLETE" : this.quest.locked ? "LOCKED" : this.quest.tier;
        int statusColor = this.quest.completed ? 0xFF9CF0A8 : this.quest.locked ? 0xFFFFA7AD : 0xFFFFE59A;

        drawFittedLeft(context, renderer, this.quest.title, this.method_46426() + 9, this.method_46427() + 5, this.method_25368() - 18, 0xFFFFFFFF, 1.0f);
        // The progress text is limited to width minus 88, which keeps it clear of the status slot
        // drawn 74 wide and 8 pixels from the right edge.
        drawFittedLeft(context, renderer, this.quest.progressText, this.method_46426() + 9, this.method_46427() + 20, this.method_25368() - 88, 0xFFB9DDF1, 0.75f);
        drawFittedRight(context, renderer, status, this.method_46426() + this.method_25368() - 8, this.method_46427() + 20, 74, statusColor, 0.72f);
    }

    private static void drawFittedLeft(
            class_332 context,
            class_327 renderer,
            String value,
            int x,
            int y,
            int maxWidth,
            int color,
            float maxScale
    ) {
        String safe = value == null ? "" : value;
        // The floor of 1 prevents division by zero when the string is empty.
        int textWidth = Math.max(1, renderer.method_1727(safe));
        float scale = Math.min(maxScale, (float) maxWidth / (float) textWidth);
        // Example: text 200 wide in a 100 slot gives 0.5, which is clamped to 0.55, so the text
        // draws 110 wide and runs past the slot.
        scale = Math.max(0.55f, scale);

        // The scale is pushed and popped around the draw, so it affects only this text, which is
        // drawn at the translated origin.
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0f);
        context.method_51448().method_22905(scale, scale, 1.0f);
        context.method_27535(renderer, class_2561.method_43470(safe), 0, 0, color);
        context.method_51448().method_22909();
    }

    private static void drawFittedRight(
            class_332 context,
            class_327 renderer,
            String value,
            int rightX,
            int y,
            int maxWidth,
            int color,
            float maxScale
    ) {
        String safe = value == null ? "" : value;
        int textWidth = Math.max(1, renderer.method_1727(safe));
        float scale = Math.min(maxScale, (float) maxWidth / (float) textWidth);
        scale = Math.max(0.55f, scale);

        context.method_51448().method_22903();
        // The text starts its scaled width left of rightX so it ends there; for example, 60 wide
        // at 0.72 starts 43.2 pixels left of rightX.
        context.method_51448().method_46416(rightX - (textWidth * scale), y, 0.0f);
        context.method_51448().method_22905(scale, scale, 1.0f);
        context.method_27535(renderer, class_2561.method_43470(safe), 0, 0, color);
        context.method_51448().method_22909();
    }
}
