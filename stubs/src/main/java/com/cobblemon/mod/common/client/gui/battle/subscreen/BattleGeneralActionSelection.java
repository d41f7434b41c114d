// Stand-in for Cobblemon's BattleGeneralActionSelection: only the members this mod calls.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;

public class BattleGeneralActionSelection {
    private final BattleGUI battleGUI;
    private final SingleActionRequest request;

    public BattleGeneralActionSelection(BattleGUI battleGUI, SingleActionRequest request) {
        this.battleGUI = battleGUI;
        this.request = request;
    }

    public BattleGUI getBattleGUI() { return battleGUI; }
    public SingleActionRequest getRequest() { return request; }
}
