// Stand-in for Cobblemon's BattleFormat: only the members this mod calls.
package com.cobblemon.mod.common.battles;

import java.util.Set;

public record BattleFormat(String getMod, BattleType getBattleType, Set<String> getRuleSet, int getGen, int getAdjustLevel) {
    public static final BattleFormat GEN_9_SINGLES = new BattleFormat("cobblemon", BattleTypes.INSTANCE.SINGLES, Set.of(), 9, -1);
}
