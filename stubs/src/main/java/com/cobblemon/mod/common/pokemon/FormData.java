// Stand-in for Cobblemon's FormData: only the members this mod calls.
package com.cobblemon.mod.common.pokemon;

public record FormData(String getName) {
}
