/*
 * Checks how the mod adopts Pokémon entities that match a structure template when they load: level
 * 9, every IV 20 and the four moves in MOVES order. An adopted entity gets TAG and rerolled IVs.
 * After it is removed, a new entity with the same level, position, moves and tag appears once the
 * cooldown has passed. The second test shows that near-misses are ignored and that the respawn
 * survives a stop and restart of the same world.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import host.Launcher;
import java.util.Arrays;
import java.util.List;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

class ExtraStructuresTest extends GameTest {
    private static final String TAG = "cobbleauthentic.ces_fabric_spawner";
    /**
     * Order counts: the same moves with the first two swapped are not adopted.
     */
    private static final List<String> MOVES = List.of("leechseed", "stunspore", "tackle", "absorb");

    /** A Pokémon loading into the world as Extra Structures places it: all IVs alike, a level and moves. */
    private PokemonEntity load(class_3218 world, int level, int ivs, List<String> moves) {
        PokemonEntity entity = PokemonProperties.Companion.parse("shroomish level=" + level).createEntity(world);
        for (Stats stat : Stats.values()) entity.getPokemon().setIV(stat, ivs);
        entity.getPokemon().getMoveSet().clear();
        moves.forEach(move -> entity.getPokemon().getMoveSet().add(Moves.getByName(move).create()));
        // The respawn test expects the new entity at this exact spot.
        entity.method_5808(8.5, 64, 8.5, 0, 0);
        world.method_8649(entity);
        return entity;
    }

    private static List<PokemonEntity> pokemonIn(class_3218 world) {
        return world.entities().stream().filter(PokemonEntity.class::isInstance).map(PokemonEntity.class::cast).toList();
    }

    @Test
    void structurePokemonIsRerolledAndRespawnsAfterItsCooldown() {
        class_3218 world = server.method_30002();
        PokemonEntity original = load(world, 9, 20, MOVES);
        assertTrue(original.method_5752().contains(TAG));
        // At least one IV no longer equals 20.
        assertTrue(Arrays.stream(Stats.values()).anyMatch(stat -> original.getPokemon().getIvs().getOrDefault(stat) != 20));

        tick(100);
        original.method_31472();
        // 24 000 ticks, counted in checks every 20 ticks from an unknown phase.
        for (int i = 0; i < 23_960; i++) server.tick();
        assertTrue(pokemonIn(world).isEmpty());
        for (int i = 0; i < 60; i++) server.tick();
        List<PokemonEntity> respawned = pokemonIn(world);
        assertEquals(1, respawned.size());
        PokemonEntity entity = respawned.getFirst();
        // A new entity, not the removed one brought back.
        assertNotEquals(original.method_5667(), entity.method_5667());
        assertEquals(List.of(9, 8.5, 64.0, 8.5), List.of(entity.getPokemon().getLevel(), entity.method_23317(), entity.method_23318(), entity.method_23321()));
        assertTrue(entity.method_5752().contains(TAG));
        assertEquals(MOVES, entity.getPokemon().getMoveSet().getMoves().stream().map(Move::getName).toList());
    }

    @Test
    void onlyExactTemplatesAreAdoptedAndAnchorsOutliveARestart() {
        class_3218 world = server.method_30002();
        assertFalse(load(world, 10, 20, MOVES).method_5752().contains(TAG));
        assertFalse(load(world, 9, 21, MOVES).method_5752().contains(TAG));
        assertFalse(load(world, 9, 20, List.of("stunspore", "leechseed", "tackle", "absorb")).method_5752().contains(TAG));
        // Clears the near-misses so the count after the restart sees only the adopted one.
        world.entities().removeIf(PokemonEntity.class::isInstance);

        load(world, 9, 20, MOVES);
        game.stop();
        // Restarts on the same world folder with the same player name, so the mod's saved anchors
        // are read back.
        game = Launcher.start(temp.resolve("world"), player.method_7334().getName(), 4);
        server = game.server;
        world = server.method_30002();
        for (int i = 0; i < 24_020; i++) server.tick();
        assertEquals(1, pokemonIn(world).size());
        assertTrue(pokemonIn(world).getFirst().method_5752().contains(TAG));
    }
}
