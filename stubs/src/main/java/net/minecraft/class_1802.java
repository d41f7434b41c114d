// Stand-in for Minecraft's class_1802 (Items): the game's items that this mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", 64);
    public static final class_1792 field_8529 = register("book", 64);
    public static final class_1792 field_8687 = register("emerald", 64);

    static {
        for (String path : new String[]{"amethyst_shard", "ancient_debris", "apple", "bread", "chiseled_stone_bricks",
                "clock", "coal", "copper_ingot", "diamond", "diamond_block", "echo_shard", "enchanted_golden_apple",
                "experience_bottle", "filled_map", "gold_ingot", "iron_ingot", "lapis_lazuli", "nether_star",
                "netherite_ingot", "netherite_scrap", "prismarine_crystals", "recovery_compass", "red_dye", "redstone",
                "spyglass"}) {
            // All stack to 64, common rarity, here; the game's spyglass stacks to 1 and some are
            // rarer.
            register(path, 64);
        }
        register("diamond_sword", 1);
        register("totem_of_undying", 1);
    }

    private class_1802() {}

    private static class_1792 register(String path, int maxCount) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path),
                new class_1792(new class_1792.class_1793().method_7889(maxCount)));
    }
}
