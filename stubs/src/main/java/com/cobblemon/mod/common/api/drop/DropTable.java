// Stand-in for Cobblemon's DropTable: only the members this mod calls.
package com.cobblemon.mod.common.api.drop;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import kotlin.ranges.IntRange;

public class DropTable {
    /** A table with no entries drops nothing. */
    public List<DropEntry> getDrops(IntRange amount, Pokemon pokemon) { return List.of(); }
}
