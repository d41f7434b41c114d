// Stand-in for Minecraft's class_327 (TextRenderer): every character is 6 pixels wide, lines 9 high.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;
    private final class_5225 handler = new class_5225(this);

    public int method_1727(String text) { return text.length() * 6; }
    public int method_27525(class_5348 text) { return method_1727(text.getString()); }
    public class_5225 method_27527() { return handler; }
}
