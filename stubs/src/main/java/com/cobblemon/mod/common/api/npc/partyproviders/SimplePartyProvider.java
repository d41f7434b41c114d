// Stand-in for Cobblemon's SimplePartyProvider: a party made from a list of properties.
package com.cobblemon.mod.common.api.npc.partyproviders;

import com.cobblemon.mod.common.api.npc.NPCPartyProvider;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3222;

public class SimplePartyProvider implements NPCPartyProvider {
    private final List<PokemonProperties> pokemon = new ArrayList<>();
    private boolean isStatic = true;

    public List<PokemonProperties> getPokemon() { return pokemon; }
    public void setStatic(boolean isStatic) { this.isStatic = isStatic; }
    @Override public boolean isStatic() { return isStatic; }
    @Override public String getType() { return "simple"; }
    /**
     * Reads nothing here, so the party holds only what code adds; Cobblemon's provider reads its
     * Pokémon from the JSON.
     */
    @Override public void loadFromJSON(JsonElement json) {}

    @Override public NPCPartyStore provide(NPCEntity npc, int level, List<? extends class_3222> players) {
        NPCPartyStore party = new NPCPartyStore(npc.method_5667());
        for (PokemonProperties properties : pokemon) party.add(properties.create());
        return party;
    }
}
