// Stand-in for Cobblemon's BattleType: only the members this mod calls.
package com.cobblemon.mod.common.battles;

import net.minecraft.class_5250;

public interface BattleType {
    String getName();
    class_5250 getDisplayName();
    int getActorsPerSide();
    int getSlotsPerActor();

    default int getPokemonPerSide() { return getActorsPerSide() * getSlotsPerActor(); }
}
