// Stand-in for Cobblemon's StarterSelectionScreen: only the members this mod calls.
package com.cobblemon.mod.common.client.gui.startselection;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class StarterSelectionScreen extends class_437 {
    public StarterSelectionScreen() {
        super(class_2561.method_43470("Choose your starter"));
    }
}
