// Stand-in for Minecraft's class_2580 (BeaconBlockEntity): only the members this mod calls.
package net.minecraft;

import java.util.List;

public class class_2580 extends class_2586 {
    public class_2580(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    /** One beam segment while a full base layer lies under the beacon and only air above it. */
    public List<Object> method_10937() {
        class_1937 world = method_10997();
        class_2338 pos = method_11016();
        if (world == null) return List.of();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                class_2248 base = world.method_8320(pos.method_10069(dx, -1, dz)).method_26204();
                if (base != class_2246.field_22108 && base != class_2246.field_10205) return List.of();
            }
        }
        for (int y = pos.method_10264() + 1; y < world.method_31607() + world.method_31605(); y++) {
            if (!world.method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) return List.of();
        }
        return List.of("beam");
    }
}
