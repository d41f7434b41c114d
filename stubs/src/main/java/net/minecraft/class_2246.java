// Stand-in for Minecraft's class_2246 (Blocks): only the blocks this mod names.
package net.minecraft;

/**
 * Only these blocks exist here, registered in field order; the game registers every vanilla block.
 */
public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248());
    public static final class_2248 field_10340 = register("stone", new class_2248());
    public static final class_2248 field_10382 = register("water", new class_2248());
    public static final class_2248 field_10327 = register("beacon", new class_2248(class_2580::new));
    public static final class_2248 field_22108 = register("netherite_block", new class_2248());
    public static final class_2248 field_10205 = register("iron_block", new class_2248());
    public static final class_2248 field_10081 = register("dragon_egg", new class_2248());
    /**
     * Unlike the game, where a lectern holds a block entity, this stub's lectern makes none.
     */
    public static final class_2248 field_16330 = register("lectern", new class_2248());
    public static final class_2248 field_27159 = register("amethyst_block", new class_2248());
    public static final class_2248 field_9978 = register("smooth_quartz", new class_2248());
    public static final class_2248 field_23868 = register("quartz_bricks", new class_2248());
    public static final class_2248 field_10437 = register("quartz_pillar", new class_2248());
    public static final class_2248 field_10459 = register("pink_wool", new class_2248());
    public static final class_2248 field_10393 = register("pink_carpet", new class_2248());
    public static final class_2248 field_10075 = register("dark_oak_planks", new class_2248());
    public static final class_2248 field_10174 = register("sea_lantern", new class_2248());
    public static final class_2248 field_10612 = register("pink_stained_glass", new class_2248());
    public static final class_2248 field_10360 = register("smooth_stone", new class_2248());
    public static final class_2248 field_42728 = register("suspicious_sand", new class_2248(class_8174::new));

    private class_2246() {}

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(path), block);
    }
}
