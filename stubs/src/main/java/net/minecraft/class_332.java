// Stand-in for Minecraft's class_332 (DrawContext): nothing is drawn; text, textures and items are recorded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    /** Each text drawn, in order. */
    public final List<String> text = new ArrayList<>();
    /** Each texture, sprite and item drawn, in order. */
    public final List<String> images = new ArrayList<>();

    public class_4587 method_51448() { return matrices; }
    /**
     * No-ops here, where Minecraft fills the rectangle or outlines it.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_49601(int x, int y, int width, int height, int color) {}

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        this.text.add(text.getString());
        return x + renderer.method_27525(text);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        this.text.add(text.getString());
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        for (class_2561 line : lines) text.add(line.getString());
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        images.add(texture.toString());
    }

    public void method_52706(class_2960 sprite, int x, int y, int width, int height) { images.add(sprite.toString()); }
    public void method_51427(class_1799 stack, int x, int y) { images.add(stack.toString()); }
}
