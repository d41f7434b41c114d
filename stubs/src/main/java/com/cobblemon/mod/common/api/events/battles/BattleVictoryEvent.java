// Stand-in for Cobblemon's BattleVictoryEvent: only the members this mod calls.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import java.util.List;

public record BattleVictoryEvent(PokemonBattle getBattle, List<BattleActor> getWinners, List<BattleActor> getLosers, boolean getWasWildCapture) {
}
