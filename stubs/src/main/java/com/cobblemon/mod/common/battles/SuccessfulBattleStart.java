// Stand-in for Cobblemon's SuccessfulBattleStart: only the members this mod calls.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public record SuccessfulBattleStart(PokemonBattle getBattle) implements BattleStartResult {
}
