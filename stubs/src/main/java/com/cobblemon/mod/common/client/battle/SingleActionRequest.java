// Stand-in for Cobblemon's SingleActionRequest: only the members this mod calls.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.ShowdownActionResponse;

public class SingleActionRequest {
    private final ActiveClientBattlePokemon activePokemon;
    private ShowdownActionResponse response;

    public SingleActionRequest(ActiveClientBattlePokemon activePokemon) {
        this.activePokemon = activePokemon;
    }

    public ActiveClientBattlePokemon getActivePokemon() { return activePokemon; }
    public ShowdownActionResponse getResponse() { return response; }
    public void setResponse(ShowdownActionResponse response) { this.response = response; }
}
