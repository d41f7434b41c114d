/*
 * Covers the repel items: using one starts a step counter that blocks wild battles against Pokémon
 * below the level of the player's first conscious party member. A second repel is refused while
 * one runs, and walking counts the steps down until it wears off. The helpers use an item from a
 * fresh stack, try a wild battle and report whether it started, and move the player along x.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;

class RepelTest extends GameTest {
    private class_1799 use(class_1792 item, int count) {
        class_1799 stack = new class_1799(item, count);
        player.method_6122(class_1268.field_5808, stack);
        stack.method_7909().method_7836(server.method_30002(), player, class_1268.field_5808);
        return stack;
    }

    /** Whether a wild battle against this Pokémon starts; a started one is stopped again. */
    private boolean wildBattle(String properties) {
        Pokemon wild = PokemonProperties.Companion.parse(properties).create();
        PokemonBattle battle = battle(partyActor(), new PokemonBattleActor(UUID.randomUUID(), inBattle(wild), 32F));
        // battle gives null when the encounter is refused; a started battle is stopped so it does
        // not stay open into the next attempt.
        if (battle != null) battle.stop();
        return battle != null;
    }

    private void walk(int blocks) {
        // Each block moved along x counts as one repel step: 30 blocks take 100 steps down to 70.
        player.method_5808(player.method_23317() + blocks, player.method_23318(), player.method_23321(), 0, 0);
        tick(2);
    }

    @Test
    void repelBlocksLowerLevelWildBattlesForItsStepsAndIsNotStacked() {
        give("pikachu level=20");
        class_1799 repels = use(ModItems.REPEL, 2);
        assertEquals("[action bar] Repel is now active for 100 steps.", lastMessage());
        assertEquals(1, repels.method_7947());
        assertFalse(wildBattle("eevee level=10"));
        // Blocking an encounter costs no steps; the count is still 100.
        assertEquals("[action bar] Repel blocked the encounter. 100 steps remaining.", lastMessage());

        walk(30);
        class_1799 superRepel = use(ModItems.SUPER_REPEL, 1);
        assertEquals("[action bar] A Repel is already active (70 steps remaining).", lastMessage());
        // The refused Super Repel is not consumed.
        assertEquals(1, superRepel.method_7947());

        walk(69);
        assertFalse(wildBattle("eevee level=10"));
        assertEquals("[action bar] Repel blocked the encounter. 1 steps remaining.", lastMessage());
        walk(1);
        // The last block, 30 + 69 + 1 = 100, ends the repel.
        assertEquals("[action bar] Repel's effect wore off!", lastMessage());
        assertTrue(wildBattle("eevee level=10"));
    }

    @Test
    void repelComparesWithTheFirstConsciousPartyMemberAndCreativeKeepsTheItem() {
        give("pikachu level=50").setCurrentHealth(0);
        give("eevee level=20");
        player.method_31549().field_7477 = true;
        assertEquals(1, use(ModItems.MAX_REPEL, 1).method_7947());
        assertTrue(wildBattle("eevee level=20"));
        assertTrue(wildBattle("eevee level=30"));
        // Pikachu at 50 is fainted, so eevee's 20 is the reference: levels 20 and 30 battle and
        // only 19 is blocked, so equal levels pass.
        assertFalse(wildBattle("eevee level=19"));
        Cobblemon.INSTANCE.getStorage().getParty(player).forEach(pokemon -> pokemon.setCurrentHealth(0));
        // With no conscious member left there is nothing to compare with, and even a level 1
        // encounter starts.
        assertTrue(wildBattle("eevee level=1"));
    }
}
