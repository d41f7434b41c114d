// Stand-in for Cobblemon's DropEntry: only the members this mod calls.
package com.cobblemon.mod.common.api.drop;

public interface DropEntry {
}
