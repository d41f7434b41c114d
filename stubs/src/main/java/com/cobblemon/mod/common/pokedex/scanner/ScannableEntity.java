// Stand-in for Cobblemon's ScannableEntity: only the members this mod calls.
package com.cobblemon.mod.common.pokedex.scanner;

public interface ScannableEntity {
}
