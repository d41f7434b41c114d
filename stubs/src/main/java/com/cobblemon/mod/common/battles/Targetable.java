// Stand-in for Cobblemon's Targetable: only the members this mod calls.
package com.cobblemon.mod.common.battles;

import java.util.List;

public interface Targetable {
    List<Targetable> getAllActivePokemon();
    BattleFormat getFormat();
    String getPNX();
    boolean hasPokemon();
    boolean isAllied(Targetable other);
}
