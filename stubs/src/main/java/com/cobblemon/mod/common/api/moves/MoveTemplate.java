// Stand-in for Cobblemon's MoveTemplate: only the members this mod calls.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;

public record MoveTemplate(String getName, ElementalType getElementalType, double getPower) {
    public Move create() { return new Move(this); }
}
