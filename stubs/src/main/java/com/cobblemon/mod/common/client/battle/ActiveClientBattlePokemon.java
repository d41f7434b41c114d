// Stand-in for Cobblemon's ActiveClientBattlePokemon: only the members this mod calls.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.BattleFormat;
import java.util.List;

public class ActiveClientBattlePokemon {
    private final ClientBattleActor actor;
    private final BattleFormat format;
    private ClientBattlePokemon battlePokemon;

    public ActiveClientBattlePokemon(ClientBattleActor actor, BattleFormat format, ClientBattlePokemon battlePokemon) {
        this.actor = actor;
        this.format = format;
        this.battlePokemon = battlePokemon;
        actor.getActivePokemon().add(this);
    }

    public ClientBattleActor getActor() { return actor; }
    public BattleFormat getFormat() { return format; }
    public ClientBattlePokemon getBattlePokemon() { return battlePokemon; }

    public List<ActiveClientBattlePokemon> getAllActivePokemon() {
        ClientBattle battle = actor.getSide().getBattle();
        return java.util.stream.Stream.of(battle.getSide1(), battle.getSide2())
                .flatMap(side -> side.getActors().stream()).flatMap(a -> a.getActivePokemon().stream()).toList();
    }
}
