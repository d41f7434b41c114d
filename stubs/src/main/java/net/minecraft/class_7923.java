// Stand-in for Minecraft's class_7923 (Registries): only the members this mod calls.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60656("air"));
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_2960.method_60656("air"));
    public static final class_2378<class_3414> field_41172 = new class_2378<>(null);
    public static final class_2378<class_1761> field_44687 = new class_2378<>(null);

    static {
        // The game's own blocks and items register before any mod's.
        class_2246.field_10124.getClass();
        class_1802.field_8162.getClass();
    }

    private class_7923() {}
}
