// Stand-in for Cobblemon's EvSource: only the members this mod calls.
package com.cobblemon.mod.common.api.pokemon.stats;

public interface EvSource {
    default boolean isBattle() { return false; }
}
