// Stand-in for Cobblemon's BattleActor: one side's trainer or wild Pokémon in a battle.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;
    private final List<ActiveBattlePokemon> activePokemon = new ArrayList<>();
    private final List<ShowdownActionResponse> expectingPassActions = new ArrayList<>();
    private PokemonBattle battle;
    private BattleSide side;
    private boolean mustChoose;
    private Object request;
    /** Battle messages and updates that reached this actor. */
    public final List<Object> received = new ArrayList<>();

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.pokemonList = pokemonList;
    }

    public UUID getUuid() { return uuid; }
    public List<BattlePokemon> getPokemonList() { return pokemonList; }
    public List<ActiveBattlePokemon> getActivePokemon() { return activePokemon; }
    public PokemonBattle getBattle() { return battle; }
    public BattleSide getSide() { return side; }
    public boolean getMustChoose() { return mustChoose; }
    public Object getRequest() { return request; }
    public List<ShowdownActionResponse> getExpectingPassActions() { return expectingPassActions; }
    public boolean isForPlayer(class_3222 player) { return false; }

    /** Joins the battle on a side, with its first Pokémon in the slots the format gives it. */
    public void joinBattle(PokemonBattle battle, BattleSide side) {
        this.battle = battle;
        this.side = side;
        activePokemon.clear();
        int slots = battle.getFormat().getBattleType().getSlotsPerActor();
        for (BattlePokemon pokemon : pokemonList) {
            if (activePokemon.size() < slots) activePokemon.add(new ActiveBattlePokemon(this, pokemon));
        }
    }

    /**
     * The responses are ignored in this stub, which only clears mustChoose; Cobblemon's actor
     * keeps them for the battle to pass on to Showdown.
     */
    public void setActionResponses(List<? extends ShowdownActionResponse> responses) {
        this.mustChoose = false;
    }

    /**
     * Nothing in this stub ever sets mustChoose to true or request to a value, so this always
     * returns false, unlike Cobblemon, where an actor awaiting a choice sets them.
     */
    public boolean canFitForcedAction() { return mustChoose && request != null && expectingPassActions.isEmpty(); }
    public void sendMessage(class_2561 message) { received.add(message); }
    public void sendUpdate(NetworkPacket<?> packet) { received.add(packet); }
}
