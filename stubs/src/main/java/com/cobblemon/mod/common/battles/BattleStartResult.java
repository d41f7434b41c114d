// Stand-in for Cobblemon's BattleStartResult: only the members this mod calls.
package com.cobblemon.mod.common.battles;

public interface BattleStartResult {
}
