// Stand-in for Cobblemon's HatchEggEvent: only the members this mod calls.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_3222;

public interface HatchEggEvent {
    record Post(class_3222 getPlayer, Pokemon getPokemon) implements HatchEggEvent {
    }
}
