// Stand-in for Cobblemon's ClientParty: only the members this mod calls.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;

public record ClientParty(List<Pokemon> getSlots) {
}
