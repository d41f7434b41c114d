// Stand-in for Cobblemon's MoveTarget: who a move may aim at, slots taken as all adjacent.
package com.cobblemon.mod.common.battles;

import java.util.List;
import kotlin.jvm.functions.Function1;

public enum MoveTarget {
    /**
     * Every other active Pokémon counts as adjacent here, unlike Cobblemon, which checks slot
     * positions.
     */
    normal(user -> others(user, false)),
    adjacentFoe(user -> others(user, true)),
    self(null);

    private final Function1<Targetable, List<Targetable>> targetList;

    MoveTarget(Function1<Targetable, List<Targetable>> targetList) {
        this.targetList = targetList;
    }

    public Function1<Targetable, List<Targetable>> getTargetList() { return targetList; }

    private static List<Targetable> others(Targetable user, boolean foesOnly) {
        return user.getAllActivePokemon().stream()
                .filter(other -> other != user && other.hasPokemon() && !(foesOnly && other.isAllied(user))).toList();
    }
}
