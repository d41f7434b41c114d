// Stand-in for Minecraft's class_5225 (TextHandler): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    private final class_327 renderer;

    class_5225(class_327 renderer) {
        this.renderer = renderer;
    }

    /** Breaks the text at spaces so that no line is wider than the width, unless one word is. */
    public List<class_5348> method_27498(String text, int width, class_2583 style) {
        List<class_5348> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && renderer.method_1727(candidate) > width) {
                    lines.add(class_2561.method_43470(line.toString()));
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(class_2561.method_43470(line.toString()));
        }
        return lines;
    }
}
