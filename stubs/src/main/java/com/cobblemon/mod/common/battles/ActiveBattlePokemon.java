// Stand-in for Cobblemon's ActiveBattlePokemon: one filled battle slot.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.ArrayList;
import java.util.List;

public class ActiveBattlePokemon implements Targetable {
    private final BattleActor actor;
    private BattlePokemon battlePokemon;

    public ActiveBattlePokemon(BattleActor actor, BattlePokemon battlePokemon) {
        this.actor = actor;
        this.battlePokemon = battlePokemon;
    }

    public BattleActor getActor() { return actor; }
    public BattlePokemon getBattlePokemon() { return battlePokemon; }
    public void setBattlePokemon(BattlePokemon battlePokemon) { this.battlePokemon = battlePokemon; }
    public boolean isGone() { return battlePokemon == null; }
    public boolean isAlive() { return battlePokemon != null && battlePokemon.getHealth() > 0; }
    @Override public boolean hasPokemon() { return battlePokemon != null; }
    @Override public BattleFormat getFormat() { return actor.getBattle().getFormat(); }

    @Override public List<Targetable> getAllActivePokemon() {
        List<Targetable> all = new ArrayList<>(actor.getBattle().getSide1().getActivePokemon());
        all.addAll(actor.getBattle().getSide2().getActivePokemon());
        return all;
    }

    @Override public boolean isAllied(Targetable other) {
        return other instanceof ActiveBattlePokemon active && active.actor.getSide() == actor.getSide();
    }

    /** "p1a": the side's number and the slot's letter. */
    @Override public String getPNX() {
        int side = actor.getSide() == actor.getBattle().getSide1() ? 1 : 2;
        return "p" + side + (char) ('a' + actor.getSide().getActivePokemon().indexOf(this));
    }
}
