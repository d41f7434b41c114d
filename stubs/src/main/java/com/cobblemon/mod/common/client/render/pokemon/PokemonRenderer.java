// Stand-in for Cobblemon's PokemonRenderer: only the members this mod calls.
package com.cobblemon.mod.common.client.render.pokemon;

public class PokemonRenderer {
}
