// Stand-in for Cobblemon's Move: only the members this mod calls.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class Move {
    private final MoveTemplate template;

    public Move(MoveTemplate template) {
        this.template = template;
    }

    public String getName() { return template.getName(); }
    /**
     * Gives the plain name as literal text, where Cobblemon gives a translated name.
     */
    public class_5250 getDisplayName() { return class_2561.method_43470(template.getName()); }
    public ElementalType getType() { return template.getElementalType(); }
    public double getPower() { return template.getPower(); }
}
