// Stand-in for Cobblemon's PokemonEntity: only the members this mod calls.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2960;

public class PokemonEntity extends class_1308 {
    private final Pokemon pokemon;
    private UUID battleId;
    private Object spawnCause;

    public PokemonEntity(class_1937 world, Pokemon pokemon) {
        super(new class_1299<>("cobblemon:pokemon"), world);
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public Pokemon getPokemon() { return pokemon; }
    public UUID getBattleId() { return battleId; }
    public void setBattleId(UUID battleId) { this.battleId = battleId; }
    public boolean isBattling() { return battleId != null; }
    public class_2960 getBattleTheme() { return class_2960.method_60655("cobblemon", "battle.pvw.default"); }
    public Object getSpawnCause() { return spawnCause; }
    public void setSpawnCause(Object spawnCause) { this.spawnCause = spawnCause; }
    /** Wild: nobody sends a Pokémon out here. */
    public class_1309 method_35057() { return null; }

    /**
     * Does nothing in this stub, unlike Cobblemon, which sends the animation to clients tracking
     * the entity.
     */
    public void playAnimation(String animation, List<String> expressions) {}
}
