// Stand-in for Cobblemon's ClientBox: only the members this mod calls.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;

public record ClientBox(List<Pokemon> getSlots) {
}
