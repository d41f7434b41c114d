// Stand-in for Cobblemon's BattleGUI: only the members this mod calls.
package com.cobblemon.mod.common.client.gui.battle;

import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;

public class BattleGUI {
    public void selectAction(SingleActionRequest request, ShowdownActionResponse response) { request.setResponse(response); }
}
