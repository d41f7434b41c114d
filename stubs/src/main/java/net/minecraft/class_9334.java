// Stand-in for Minecraft's class_9334 (DataComponentTypes): only the members this mod calls.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9280> field_49637 = new class_9331<>("custom_model_data");

    private class_9334() {}
}
