// Stand-in for Cobblemon's BattleRegistry: the running battles and who fights in them.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3222;

public final class BattleRegistry {
    private static final List<PokemonBattle> BATTLES = new ArrayList<>();

    private BattleRegistry() {}

    /** Builds the battle and lets BATTLE_STARTED_PRE refuse it; otherwise it is registered and started. */
    public static BattleStartResult startBattle(BattleFormat format, BattleSide side1, BattleSide side2, boolean canPreempt) {
        // No Showdown simulation is started here and the battle is only added to a list, unlike
        // Cobblemon, which hands the new battle to Showdown to run.
        PokemonBattle battle = new PokemonBattle(format, side1, side2);
        BattleStartedEvent.Pre pre = CobblemonEvents.BATTLE_STARTED_PRE.emit(new BattleStartedEvent.Pre(battle));
        if (pre.isCanceled()) return new ErroredBattleStart(pre.getReason());
        BATTLES.add(battle);
        battle.setStarted(true);
        CobblemonEvents.BATTLE_STARTED_POST.emit(new BattleStartedEvent.Post(battle));
        return new SuccessfulBattleStart(battle);
    }

    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        for (PokemonBattle battle : BATTLES) if (battle.getActor(player) != null) return battle;
        return null;
    }

    public static boolean isRegistered(PokemonBattle battle) { return BATTLES.contains(battle); }
    public static void closeBattle(PokemonBattle battle) { BATTLES.remove(battle); }
}
