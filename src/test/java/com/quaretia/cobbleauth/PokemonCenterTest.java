/*
 * Checks the blackout flow: using a healing machine records the player's standing spot as a return
 * point and saves it to the world data file. A lost battle with a fully fainted party then heals
 * the party and moves the player back there after a delay. The lose helper drives each loss
 * through the shared GameTest battle setup, so each test only arranges the party and position,
 * calls it, and advances ticks. The second test shows which losses are ignored, and that without a
 * return point the player lands at the world spawn instead.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.network.HudNotificationPayload;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class PokemonCenterTest extends GameTest {
    /** A battle that Showdown ends with the player losing, to a wild Pokémon or to another player. */
    private void lose(boolean toPlayer) {
        // The foe's Pokémon only fills a side; in the player case it goes into a PlayerBattleActor
        // under a fresh random UUID, so it counts as some other player.
        Pokemon wild = PokemonProperties.Companion.parse("gyarados level=50").create();
        List<BattlePokemon> foeTeam = List.of(inBattle(wild));
        BattleActor foe = toPlayer ? new PlayerBattleActor(UUID.randomUUID(), foeTeam) : new PokemonBattleActor(wild.getUuid(), foeTeam.getFirst(), 32F);
        BattleActor us = partyActor();
        PokemonBattle battle = battle(us, foe);
        // The first list passed to end holds the winners and the second the losers, so the foe
        // wins here.
        battle.end(List.of(foe), List.of(us));
    }

    @Test
    void healingMachineSetsTheReturnPointAndABlackoutHealsAndReturnsThePlayer() throws Exception {
        class_2338 machine = new class_2338(3, 64, 0);
        server.method_30002().method_8652(machine, class_7923.field_41175.method_10223(class_2960.method_60655("cobblemon", "healing_machine")).method_9564(), 3);
        player.method_5808(2.5, 64, 0.5, 90, 0);
        assertEquals(class_1269.field_5811, UseBlockCallback.fire(player, server.method_30002(), class_1268.field_5808, new class_3965(machine)));
        assertEquals("[action bar] Pokémon Center registered as your blackout return point.", lastMessage());
        assertEquals(new HudNotificationPayload("center", "Pokémon Center", "Check-in point updated"), lastPayload(HudNotificationPayload.class));
        // The saved x is 2.5, the player's standing position, not 3, the machine block's x, so the
        // return point is where the player stood.
        assertTrue(Files.readString(temp.resolve("world/data/cobbleauthentic-data.json")).contains("\"x\": 2.5"));

        List<Pokemon> party = List.of(give("pikachu level=20"), give("eevee level=15"));
        party.forEach(pokemon -> pokemon.setCurrentHealth(0));
        player.method_5808(100.5, 64, 100.5, 0, 0);
        lose(false);
        // Nothing moves for 19 ticks after the loss; the 20th tick performs the return, as the
        // next two assertions pin down.
        tick(19);
        assertEquals(100.5, player.method_23317());
        tick(1);
        assertEquals(List.of(2.5, 64.0, 0.5, 90F), List.of(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454()));
        assertTrue(party.stream().allMatch(pokemon -> pokemon.getCurrentHealth() == pokemon.getMaxHealth()));
        assertEquals("You blacked out! Your party was healed and you were returned to the last Pokémon Center.", lastMessage());
        assertEquals(new HudNotificationPayload("blackout", "Blackout!", "Returned to your last Pokémon Center"), lastPayload(HudNotificationPayload.class));
    }

    @Test
    void blackoutNeedsAWildOrTrainerLossWithEveryPokemonFaintedAndFallsBackToSpawn() {
        // No healing machine was placed at (3, 63, 0), so this use records no return point, which
        // is why the final blackout falls back to spawn.
        UseBlockCallback.fire(player, server.method_30002(), class_1268.field_5808, new class_3965(new class_2338(3, 63, 0)));
        int heard = player.messages.size();
        Pokemon pikachu = give("pikachu level=20");
        Pokemon eevee = give("eevee level=15");
        pikachu.setCurrentHealth(0);
        player.method_5808(100.5, 64, 100.5, 0, 0);
        // Only pikachu has fainted here, so this wild loss must not count as a blackout.
        lose(false);
        tick(20);
        eevee.setCurrentHealth(0);
        // Now both have fainted, but the winner is a player actor, which must not trigger a
        // blackout either; heard checks that neither loss sent any message.
        lose(true);
        tick(20);
        assertEquals(100.5, player.method_23317());
        assertEquals(heard, player.messages.size());

        // Same fainted party, now losing to a wild Pokémon: both conditions hold, so the blackout
        // runs.
        lose(false);
        tick(20);
        assertEquals(List.of(0.5, 64.2, 0.5), List.of(player.method_23317(), player.method_23318(), player.method_23321()));
        assertFalse(pikachu.isFainted() || eevee.isFainted());
        assertEquals("You blacked out! Your party was healed and you were returned to a safe spawn point.", lastMessage());
    }
}
