// Stand-in for Minecraft's class_342 (TextFieldWidget): only the members this mod calls.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }
    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }
    public String method_1882() { return text; }

    /** Typing: the text is cut to the maximum length and the listener hears of the change. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27535(class_310.method_1551().field_1772,
                text.isEmpty() && placeholder != null ? placeholder : class_2561.method_43470(text), method_46426(), method_46427(), 0xFFFFFF);
    }

    @Override protected void method_47399(class_6382 builder) {}
}
