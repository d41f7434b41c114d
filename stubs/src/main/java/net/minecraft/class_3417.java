// Stand-in for Minecraft's class_3417 (SoundEvents): only the members this mod calls.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_26980 = class_3414.method_47908(class_2960.method_60656("block.amethyst_block.chime"));
    public static final class_3414 field_14627 = class_3414.method_47908(class_2960.method_60656("entity.player.levelup"));

    private class_3417() {}
}
