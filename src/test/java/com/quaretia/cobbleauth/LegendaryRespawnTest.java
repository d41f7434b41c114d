/*
 * Tests how Elite Four wins renew legendary pedestals. capture emits Cobblemon's captured event
 * for a new level 50 Pokémon, battle ends a battle against an NPC of the given class, and
 * available asks LegendaryRespawnManager about a position and species. A cycle completes only
 * after wins over all four members. Each completed cycle lets a given pedestal position and
 * dimension respawn once, and caught legendaries are tracked separately. The state is written to
 * cobbleauthentic-data.json in the world's data folder.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

class LegendaryRespawnTest extends GameTest {
    private static final class_2338 PEDESTAL = new class_2338(5, 64, 5);

    private void capture(String species) {
        // Emits the event directly rather than running a catch, so the manager records a capture
        // of this species by the player.
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(PokemonProperties.Companion.parse(species + " level=50").create(), player, null));
    }

    /** A battle against an NPC of this class, ended by Showdown with the player winning or losing. */
    private void battle(String npcClass, boolean playerWins) {
        NPCEntity npc = new NPCEntity(server.method_30002());
        npc.setNpc(new NPCClass(class_2960.method_12829(npcClass)));
        Pokemon npcPokemon = PokemonProperties.Companion.parse("gyarados level=50").create();
        BattleActor trainer = new NPCBattleActor(npc, List.of(inBattle(npcPokemon)));
        BattleActor us = partyActor();
        PokemonBattle battle = battle(us, trainer);
        // The winner and loser lists swap on playerWins, so one setup serves both outcomes.
        battle.end(List.of(playerWins ? us : trainer), List.of(playerWins ? trainer : us));
    }

    private boolean available(class_2338 pos, String species) {
        return LegendaryRespawnManager.isRespawnAvailable(player, server.method_30002(), pos, species);
    }

    @Test
    void eliteFourCycleRenewsAUsedPedestalOnceAndCaughtLegendariesStayLocked() throws Exception {
        give("pikachu level=60");
        capture("articuno");
        assertTrue(LegendaryRespawnManager.hasCaughtSpecies(player, "articuno"));
        assertFalse(LegendaryRespawnManager.hasCaughtSpecies(player, "mew"));

        // The pedestal stays locked before each of the four wins, and the loop checks this before
        // each battle.
        for (String member : List.of("lorelei", "bruno", "agatha", "lance")) {
            assertFalse(available(PEDESTAL, "mew"));
            battle("rctmod:elite_four_" + member, true);
        }
        assertTrue(available(PEDESTAL, "mew"));
        // Checking twice does not use the respawn up; only consumeRespawn does.
        assertTrue(available(PEDESTAL, "mew"));
        LegendaryRespawnManager.consumeRespawn(player, server.method_30002(), PEDESTAL, "mew");
        assertFalse(available(PEDESTAL, "mew"));

        String saved = Files.readString(temp.resolve("world/data/cobbleauthentic-data.json"));
        // The save holds one completed cycle, one use keyed by a prefix, the dimension, the
        // position and the species, and articuno among the caught species.
        assertTrue(saved.contains("\"legendaryRespawnCycles\": 1"));
        assertTrue(saved.contains("|minecraft:overworld|5,64,5|mew\": 1"));
        assertTrue(saved.contains("\"articuno\""));
    }

    @Test
    void onlyWinsOverEveryMemberCompleteACycleAndEachCycleRenewsEachPedestalOnce() {
        give("pikachu level=60");
        capture("pikachu");
        // Pikachu is not recorded as a limited legendary, so the caught list stays empty.
        assertTrue(CobbleAuthentic.getState().questStats.get(player.method_5845()).caughtLimitedLegendaries.isEmpty());

        battle("rctmod:elite_four_lorelei", true);
        battle("rctmod:elite_four_lorelei", true);
        battle("rctmod:elite_four_bruno", true);
        battle("rctmod:leader_brock", true);
        battle("rctmod:elite_four_agatha", false);
        battle("rctmod:elite_four_lance", true);
        // A repeat win over lorelei, a win over a gym leader and a loss to agatha do not complete
        // the cycle, so the pedestal stays locked after the win over lance.
        assertFalse(available(PEDESTAL, "mew"));
        battle("rctmod:elite_four_agatha", true);
        // The later win over agatha completes the cycle and clears the recorded defeats.
        assertEquals(List.of(), CobbleAuthentic.getState().questStats.get(player.method_5845()).eliteFourDefeats);

        // A second full cycle makes two unspent renewals, so the pedestal can be used twice and
        // then locks.
        for (String member : List.of("lorelei", "bruno", "agatha", "lance")) battle("rctmod:elite_four_" + member, true);
        class_3218 world = server.method_30002();
        LegendaryRespawnManager.consumeRespawn(player, world, PEDESTAL, "mew");
        assertTrue(available(PEDESTAL, "mew"));
        LegendaryRespawnManager.consumeRespawn(player, world, PEDESTAL, "mew");
        assertFalse(available(PEDESTAL, "mew"));
        // Uses are counted per position and per dimension: the position from method_10084, and the
        // same coordinates in the field_25181 world, are both still available.
        assertTrue(available(PEDESTAL.method_10084(), "mew"));
        assertTrue(LegendaryRespawnManager.isRespawnAvailable(player, server.method_3847(class_1937.field_25181), PEDESTAL, "mew"));
    }
}
