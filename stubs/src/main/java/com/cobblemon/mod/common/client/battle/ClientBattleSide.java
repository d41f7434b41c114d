// Stand-in for Cobblemon's ClientBattleSide: only the members this mod calls.
package com.cobblemon.mod.common.client.battle;

import java.util.List;

public class ClientBattleSide {
    private final List<ClientBattleActor> actors;
    private ClientBattle battle;

    public ClientBattleSide(List<ClientBattleActor> actors) {
        this.actors = actors;
        actors.forEach(actor -> actor.setSide(this));
    }

    public List<ClientBattleActor> getActors() { return actors; }
    public ClientBattle getBattle() { return battle; }
    void setBattle(ClientBattle battle) { this.battle = battle; }
}
