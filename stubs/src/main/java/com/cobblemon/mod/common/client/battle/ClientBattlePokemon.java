// Stand-in for Cobblemon's ClientBattlePokemon: only the members this mod calls.
package com.cobblemon.mod.common.client.battle;

public record ClientBattlePokemon(float getHpValue, int getLevel) {
}
