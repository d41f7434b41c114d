// Stand-in for Cobblemon's PersistentStatusContainer: only the members this mod calls.
package com.cobblemon.mod.common.pokemon.status;

public record PersistentStatusContainer(PersistentStatus getStatus, int getSecondsLeft) {
}
