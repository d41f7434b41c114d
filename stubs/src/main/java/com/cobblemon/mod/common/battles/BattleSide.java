// Stand-in for Cobblemon's BattleSide: only the members this mod calls.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import java.util.ArrayList;
import java.util.List;

public class BattleSide {
    private final List<BattleActor> actors;
    private PokemonBattle battle;
    private BattleSide oppositeSide;

    public BattleSide(BattleActor... actors) {
        this.actors = List.of(actors);
    }

    public void join(PokemonBattle battle, BattleSide oppositeSide) {
        this.battle = battle;
        this.oppositeSide = oppositeSide;
        actors.forEach(actor -> actor.joinBattle(battle, this));
    }

    public List<BattleActor> getActors() { return actors; }
    public PokemonBattle getBattle() { return battle; }
    public BattleSide getOppositeSide() { return oppositeSide; }

    public List<ActiveBattlePokemon> getActivePokemon() {
        List<ActiveBattlePokemon> active = new ArrayList<>();
        actors.forEach(actor -> active.addAll(actor.getActivePokemon()));
        return active;
    }
}
