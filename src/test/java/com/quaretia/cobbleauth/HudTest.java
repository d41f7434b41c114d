/*
 * Tests the client HUD, from server payloads through to rendering: the catch-combo box and toast
 * notifications sent over Fabric networking, how long each lasts in client ticks, how combo
 * payloads are normalised, and particles around a raid dragon. render returns what was drawn as
 * lists of text lines and image ids, and the assertions compare those lists. Toasts queue and show
 * one at a time under the combo box, which outlasts them.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.quaretia.cobbleauth.network.CatchComboHudPayload;
import com.quaretia.cobbleauth.network.HudNotificationPayload;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudTest extends GameTest {
    /** Toasts and combos left by earlier tests run out first: the HUD is clear once two ticks in a row draw nothing. */
    @BeforeEach
    void clearHud() {
        for (int quiet = 0; quiet < 2; ) {
            game.client.tick();
            quiet = game.client.render().text.isEmpty() ? quiet + 1 : 0;
        }
    }

    @Test
    void comboBoxAndToastsAreDrawnInTurnThenExpire() {
        ServerPlayNetworking.send(player, new CatchComboHudPayload("Pikachu", 11, 4, 2));
        ServerPlayNetworking.send(player, new HudNotificationPayload("center", "Pokémon Center", "Check-in point updated"));
        ServerPlayNetworking.send(player, new HudNotificationPayload("blackout", "Blackout!", "You woke up at the last Pokémon Center."));
        // One tick delivers all three payloads. Only the first toast is drawn, and the blackout
        // toast waits its turn.
        game.client.tick();
        class_332 hud = game.client.render();
        assertEquals(List.of("Catch Combo", "Pikachu ×11", "4× shiny • 2 perfect IVs", "Pokémon Center", "Check-in point updated"), hud.text);
        assertTrue(hud.images.contains("cobbleauthentic:textures/gui/pokemon_center_icon.png"));

        // After 81 ticks the first toast has expired and the queued blackout toast takes its place
        // with its own icon, while the combo box stays.
        tick(81);
        hud = game.client.render();
        assertEquals(List.of("Catch Combo", "Pikachu ×11", "4× shiny • 2 perfect IVs", "Blackout!", "You woke up at the last Pokémon Center."), hud.text);
        assertTrue(hud.images.contains("cobbleauthentic:textures/gui/blackout_icon.png"));
        // Another 80 ticks end the second toast, and the combo box still shows.
        tick(80);
        assertEquals(List.of("Catch Combo", "Pikachu ×11", "4× shiny • 2 perfect IVs"), game.client.render().text);
        // The combo box expires within 198 more ticks, so nothing is drawn.
        tick(198);
        assertEquals(List.of(), game.client.render().text);
    }

    @Test
    void comboPayloadsAreNormalisedAndACountOfZeroClearsTheBox() {
        // A blank name becomes Pokémon, and a shiny value of 0 is shown as 1×.
        ServerPlayNetworking.send(player, new CatchComboHudPayload("  ", 2, 0, 3));
        game.client.tick();
        assertEquals(List.of("Catch Combo", "Pokémon ×2", "1× shiny • 3 perfect IVs"), game.client.render().text);
        // For this payload, with 0 perfect IVs, the last line is the hint text instead of a bonus
        // line.
        ServerPlayNetworking.send(player, new CatchComboHudPayload("Eevee", 3, 4, 0));
        game.client.tick();
        assertEquals("Build the chain for bonuses", game.client.render().text.getLast());

        // While field_1842 of the options is true, nothing is drawn. Setting it back to false
        // restores drawing.
        game.client.field_1690.field_1842 = true;
        assertEquals(List.of(), game.client.render().text);
        game.client.field_1690.field_1842 = false;
        // A count of 0 clears the box at once instead of waiting for it to expire.
        ServerPlayNetworking.send(player, new CatchComboHudPayload("Eevee", 0, 1, 0));
        game.client.tick();
        assertEquals(List.of(), game.client.render().text);
    }

    @Test
    void raidDragonShedsMoreParticlesAsItsHealthFalls() {
        PokemonEntity dragon = spawn("cobbleauthentic_enderraid:ender_dragon_v4 level=70", 10);
        PokemonEntity farDragon = spawn("cobbleauthentic_enderraid:ender_dragon_v4 level=70", 300);
        PokemonEntity pikachu = spawn("pikachu level=70", 12);
        int max = dragon.getPokemon().getMaxHealth();
        // A max health divisible by 4 makes the quarter, half and three-quarter cases land exactly
        // on band edges.
        assertEquals(0, max % 4);
        farDragon.getPokemon().setCurrentHealth(1);
        pikachu.getPokemon().setCurrentHealth(1);
        // The far dragon and the Pikachu are at 1 health with field_6012 at 2, where the busiest
        // band would fire. Any particles from them would therefore show in the counts, and the
        // expected zeros show that only the near raid dragon emits.
        farDragon.field_6012 = pikachu.field_6012 = 2;

        // Per band (a ratio on a band's edge falls into the busier one): fragments every 10th tick, then with glow
        // every 6th, with aura every 3rd, and most every 2nd.
        int[][] cases = {{max, 10}, {max, 11}, {max * 3 / 4, 12}, {max / 2, 3}, {max / 2 + 1, 6}, {max / 4, 2}, {max / 4, 3}};
        List<Integer> particles = new ArrayList<>();
        for (int[] health : cases) {
            dragon.getPokemon().setCurrentHealth(health[0]);
            dragon.field_6012 = health[1];
            // Counts only the effects added by this one tick, so particles from earlier cases do
            // not carry over.
            int before = game.client.field_1687.effects.size();
            game.client.tick();
            particles.add(game.client.field_1687.effects.size() - before);
        }
        assertEquals(List.of(1, 0, 3, 7, 3, 14, 0), particles);
    }

    private PokemonEntity spawn(String properties, double x) {
        PokemonEntity entity = PokemonProperties.Companion.parse(properties).createEntity(server.method_30002());
        entity.method_5808(x, 64, 10, 0, 0);
        server.method_30002().method_8649(entity);
        return entity;
    }
}
