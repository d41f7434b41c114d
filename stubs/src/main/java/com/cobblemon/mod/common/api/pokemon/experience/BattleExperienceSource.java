// Stand-in for Cobblemon's BattleExperienceSource: only the members this mod calls.
package com.cobblemon.mod.common.api.pokemon.experience;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public record BattleExperienceSource(PokemonBattle getBattle) implements ExperienceSource {
}
