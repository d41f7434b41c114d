// Stand-in for Cobblemon's DropTable: only the members this mod calls.
package com.cobblemon.mod.common.api.drop;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import kotlin.ranges.IntRange;

public class DropTable {
    private final List<DropEntry> entries = new ArrayList<>();

    public List<DropEntry> getEntries() { return entries; }

    /** Every entry once; the game picks a random amount of them within the range. */
    public List<DropEntry> getDrops(IntRange amount, Pokemon pokemon) { return List.copyOf(entries); }
}
