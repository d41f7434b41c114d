// Stand-in for Cobblemon's FleeableBattleActor: only the members this mod calls.
package com.cobblemon.mod.common.api.battles.model.actor;

import kotlin.Pair;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public interface FleeableBattleActor {
    float getFleeDistance();
    Pair<class_3218, class_243> getWorldAndPosition();
}
