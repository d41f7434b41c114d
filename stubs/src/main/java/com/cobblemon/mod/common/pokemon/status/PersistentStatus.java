// Stand-in for Cobblemon's PersistentStatus: only the members this mod calls.
package com.cobblemon.mod.common.pokemon.status;

public record PersistentStatus(String getShowdownName) {
}
