// Stand-in for Cobblemon's BattleOverlay: only the members this mod calls.
package com.cobblemon.mod.common.client.gui.battle;

public class BattleOverlay {
}
