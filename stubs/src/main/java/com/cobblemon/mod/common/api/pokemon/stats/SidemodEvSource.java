// Stand-in for Cobblemon's SidemodEvSource: only the members this mod calls.
package com.cobblemon.mod.common.api.pokemon.stats;

import com.cobblemon.mod.common.pokemon.Pokemon;

public record SidemodEvSource(String sidemodId, Pokemon pokemon) implements EvSource {
}
