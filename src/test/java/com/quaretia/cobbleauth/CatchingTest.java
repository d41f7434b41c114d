/*
 * Drives the mod's catch rules by emitting Cobblemon events by hand instead of throwing real
 * balls. A canceled hit event or a failed capture result stands for a refused catch. The captured
 * event feeds the same-species combo, whose bonuses show in the HUD payload, the action bar, later
 * IVs and the shiny rate the event computes.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.network.CatchComboHudPayload;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class CatchingTest extends GameTest {
    @Test
    void ballsAboveThePartyLevelCapFailWithAWarning() {
        // A highest party level of 20 gives a cap of 30, enforced both when the ball hits and when
        // the capture is calculated.
        give("pikachu level=20");
        EmptyPokeBallEntity ball = new EmptyPokeBallEntity(player.method_37908(), player);
        assertFalse(hit(ball, "eevee level=30"));
        assertTrue(hit(ball, "eevee level=31"));
        assertEquals("That Pokémon is Lv. 31. Your current catch limit is Lv. 30 (highest party Pokémon Lv. 20 + 10).", lastMessage());
        assertTrue(capture(ball, "eevee level=30"));
        assertFalse(capture(ball, "eevee level=31"));
    }

    @Test
    void anEmptyPartyCatchesNothingButOtherThrowersAreNotLimited() {
        assertTrue(hit(new EmptyPokeBallEntity(player.method_37908(), player), "eevee level=2"));
        assertEquals("You need at least one Pokémon in your party before you can catch wild Pokémon.", lastMessage());
        // A ball with no owner is let through even though the party is empty.
        assertFalse(hit(new EmptyPokeBallEntity(player.method_37908(), null), "eevee level=2"));
    }

    @Test
    void sameSpeciesCatchesBuildACombo() {
        Pokemon eleventh = null;
        // The eleventh catch itself gets no perfect IVs; the bonuses it unlocks apply from the
        // twelfth catch on.
        for (int i = 0; i < 11; i++) eleventh = caught("pikachu");
        assertEquals(0, perfectIvs(eleventh));
        assertEquals(new CatchComboHudPayload("Pikachu", 11, 4, 2), lastPayload(CatchComboHudPayload.class));
        assertEquals("[action bar] Catch Combo: Pikachu ×11  •  4× shiny chance / 2 perfect IVs", lastMessage());
        assertEquals(2, perfectIvs(caught("pikachu")));
        // The rate is a "1 in N" figure, so 4× chance divides 8192 by 4 to give 2048, while other
        // species stay at 8192.
        assertEquals(2048F, shinyRate("pikachu"));
        assertEquals(8192F, shinyRate("eevee"));

        // Catching another species restarts the count at 1 and drops the Pikachu bonus.
        caught("eevee");
        assertEquals(1, lastPayload(CatchComboHudPayload.class).comboCount());
        assertEquals(8192F, shinyRate("pikachu"));
    }

    private PokemonEntity wild(String properties) {
        return PokemonProperties.Companion.parse(properties).createEntity(player.method_37908());
    }

    private boolean hit(EmptyPokeBallEntity ball, String properties) {
        // True when the mod canceled the hit, meaning the ball was refused.
        return CobblemonEvents.THROWN_POKEBALL_HIT.emit(new ThrownPokeballHitEvent(ball, wild(properties))).isCanceled();
    }

    private boolean capture(EmptyPokeBallEntity ball, String properties) {
        return CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.emit(new PokeBallCaptureCalculatedEvent(player, wild(properties), ball,
                new CaptureContext(3, true, false))).getCaptureResult().isSuccessfulCapture();
    }

    private Pokemon caught(String species) {
        Pokemon pokemon = PokemonProperties.Companion.parse(species).create();
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(pokemon, player, new EmptyPokeBallEntity(player.method_37908(), player)));
        // Lets the client receive the HUD payload and message before they are read.
        game.client.tick();
        return pokemon;
    }

    private float shinyRate(String species) {
        // Starts every calculation at a rate of 8192 and returns what the listeners make of it for
        // this player.
        return CobblemonEvents.SHINY_CHANCE_CALCULATION.emit(new ShinyChanceCalculationEvent(8192F, PokemonProperties.Companion.parse(species).create())).calculate(player);
    }

    private static long perfectIvs(Pokemon pokemon) {
        // Counts the stats whose IV is the maximum of 31.
        return Arrays.stream(Stats.values()).filter(stat -> pokemon.getIvs().getOrDefault(stat) == 31).count();
    }
}
