// Stand-in for Cobblemon's StarterChosenEvent: only the members this mod calls.
package com.cobblemon.mod.common.api.events.starter;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_3222;

public record StarterChosenEvent(class_3222 getPlayer, Pokemon getPokemon) {
}
