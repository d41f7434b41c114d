// Stand-in for Cobblemon's ExitButton: only the members this mod calls.
package com.cobblemon.mod.common.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_4185;

public class ExitButton extends class_4185 {
    public ExitButton(int x, int y, class_4241 onPress) {
        super(x, y, 26, 13, class_2561.method_43470("Exit"), onPress);
    }
}
