// Stand-in for Cobblemon's ShowdownMoveset: only the members this mod calls.
package com.cobblemon.mod.common.battles;

import java.util.List;

public record ShowdownMoveset(List<InBattleMove> getMoves) {
}
