// Stand-in for Minecraft's class_9280 (CustomModelDataComponent): only the members this mod calls.
package net.minecraft;

public record class_9280(int comp_2382) {
    public static final class_9280 field_49307 = new class_9280(0);
}
