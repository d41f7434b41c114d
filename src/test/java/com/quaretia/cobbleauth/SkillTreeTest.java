/*
 * Tests the Tamer skill tree. Battle experience that raises a party Pokémon's level earns skill
 * points, and spending one on catch_rate scales the rate reported through the POKEMON_CATCH_RATE
 * event. The state payload carries points, ranks and a status message. The second test sends bad
 * requests and a damaged saved record, and upgrade returns the message of the reply each request
 * produces.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.experience.BattleExperienceSource;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.quaretia.cobbleauth.client.TamerSkillTreeScreen;
import com.quaretia.cobbleauth.network.SkillTreeActionPayload;
import com.quaretia.cobbleauth.network.SkillTreeStatePayload;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class SkillTreeTest extends GameTest {
    @Test
    void battleLevelsEarnPointsThatUpgradeTheCatchRate() {
        Pokemon pikachu = give("pikachu level=5");
        PokemonEntity wild = PokemonProperties.Companion.parse("eevee level=5").createEntity(player.method_37908());
        PokemonBattle battle = battle(partyActor(), new PokemonBattleActor(UUID.randomUUID(), inBattle(wild.getPokemon()), 32F));
        // The amount is the gap between the level 5 and level 8 cube totals, 512 - 125 = 387; the
        // message confirms three levels gained, hence three points.
        pikachu.addExperienceWithPlayer(player, new BattleExperienceSource(battle), 8 * 8 * 8 - 5 * 5 * 5);
        battle.stop();
        assertEquals("[action bar] +3 Tamer skill points — Pikachu gained 3 battle levels (Tamer Lv.4)", lastMessage());
        game.client.tick();
        assertEquals(3, lastPayload(SkillTreeStatePayload.class).availablePoints());

        EmptyPokeBallEntity ball = new EmptyPokeBallEntity(player.method_37908(), player);
        // Before any upgrade the event passes the rate through unchanged: 10 in, 10 out.
        assertEquals(10F, CobblemonEvents.POKEMON_CATCH_RATE.emit(new PokemonCatchRateEvent(player, ball, wild, 10F)).getCatchRate());
        send(new SkillTreeActionPayload("upgrade", "catch_rate"));
        SkillTreeStatePayload state = lastPayload(SkillTreeStatePayload.class);
        assertEquals(2, state.availablePoints());
        assertTrue(state.ranks().startsWith("catch_rate=1;"));
        assertEquals("Catch Rate upgraded to x1.1.", state.message());
        // Rank 1 multiplies by 1.1, so 10 becomes 11, compared within a small float tolerance.
        assertEquals(11F, CobblemonEvents.POKEMON_CATCH_RATE.emit(new PokemonCatchRateEvent(player, ball, wild, 10F)).getCatchRate(), 1e-4F);

        command("cobbleauth skills");
        game.client.tick();
        assertInstanceOf(TamerSkillTreeScreen.class, game.client.field_1755);
    }

    @Test
    void upgradesRefuseBadRequestsAndSavedRecordsAreRepaired() {
        // A fresh player has no points, so the first node's cost of one is refused.
        assertEquals("Node 1 costs 1 skill points.", upgrade("upgrade", "catch_rate"));
        assertEquals("That skill does not exist.", upgrade("upgrade", "no_such_skill"));
        assertEquals("Unknown skill-tree action.", upgrade("dance", "catch_rate"));

        // A record as an older or edited world file holds it: ranks out of range, a removed skill, negative points.
        SkillTreeData loaded = new Gson().fromJson("{\"availablePoints\":-2,\"pokemonLevelsGained\":4,"
                + "\"ranks\":{\"catch_rate\":99,\"wild_calm\":5,\"old_skill\":3}}", SkillTreeData.class);
        // The state map holds this same object, which is why setting loaded.availablePoints later
        // changes what the next upgrade sees.
        CobbleAuthentic.getState().skillTrees.put(player.method_5845(), loaded);
        send(new SkillTreeActionPayload("request", ""));
        SkillTreeStatePayload state = lastPayload(SkillTreeStatePayload.class);
        // The request repairs the record: -2 points become 0, catch_rate 99 drops to 40, wild_calm
        // 5 is kept and old_skill is removed. Tamer level is one above levels gained, 4 giving 5,
        // as 3 gave Lv.4 in the first test.
        assertEquals(0, state.availablePoints());
        assertEquals(5, state.tamerLevel());
        assertTrue(state.ranks().contains("catch_rate=40;") && state.ranks().endsWith("wild_calm=5"));
        assertFalse(state.ranks().contains("old_skill"));

        // At rank 40, catch_rate has no further node.
        assertEquals("Catch Rate is already maxed.", upgrade("upgrade", "catch_rate"));
        loaded.availablePoints = 1;
        // wild_calm at rank 5 would buy node 6 for 2 points, and one point is not enough.
        assertEquals("Node 6 costs 2 skill points.", upgrade("upgrade", "wild_calm"));
    }

    private String upgrade(String action, String skill) {
        send(new SkillTreeActionPayload(action, skill));
        return lastPayload(SkillTreeStatePayload.class).message();
    }
}
