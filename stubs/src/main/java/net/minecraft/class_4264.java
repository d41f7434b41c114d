// Stand-in for Minecraft's class_4264 (PressableWidget): only the members this mod calls.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override public void method_25348(double mouseX, double mouseY) { method_25306(); }

    /**
     * Only the label is recorded; Minecraft also draws the button sprite.
     */
    @Override protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + method_25368() / 2, method_46427(), 0xFFFFFF);
    }
}
