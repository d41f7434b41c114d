/*
 * Tracks each player's streak of consecutive catches of the same species and rewards it. On each
 * capture, the count before this catch decides how many perfect IVs the new Pokémon is guaranteed;
 * the count is then increased and shown to the player as a message and a CatchComboHudPayload. The
 * stored count also feeds a shiny-rate modification function, which applies only to Pokémon of the
 * streak's species. Both handlers are subscribed by initialize, so nothing is counted or boosted
 * before it runs.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.network.CatchComboHudPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class CatchComboManager {
    /**
     * One streak per player UUID, replaced whole on each catch.
     */
    private static final Map<UUID, CatchCombo> COMBOS = new HashMap<>();
    /**
     * The six stats whose IVs may be raised; the highest guarantee of four always fits within
     * them.
     */
    private static final List<Stat> PERMANENT_STATS = List.of(
            Stats.HP,
            Stats.ATTACK,
            Stats.DEFENCE,
            Stats.SPECIAL_ATTACK,
            Stats.SPECIAL_DEFENCE,
            Stats.SPEED
    );

    private CatchComboManager() {
    }

    public static void initialize() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, CatchComboManager::onCaptured);

        CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(Priority.NORMAL, event ->
                event.addModificationFunction((currentRate, player, pokemon) ->
                        modifyShinyRate(currentRate, player, pokemon)));
    }

    private static void onCaptured(PokemonCapturedEvent event) {
        if (event == null || event.getPlayer() == null || event.getPokemon() == null) return;

        class_3222 player = event.getPlayer();
        Pokemon pokemon = event.getPokemon();
        String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();

        CatchCombo previous = COMBOS.get(player.method_5667());
        // Only a catch of the same species continues the streak: previousCount 9 leads to newCount
        // 10, while any other species restarts at 1.
        int previousCount = previous != null && speciesId.equals(previous.speciesId)
                ? previous.count
                : 0;

        // The guarantee uses previousCount, so the catch that brings the streak to 11 gets no
        // perfect IVs, and the next catch, at 12, gets two.
        int guaranteedPerfectIvs = perfectIvCount(previousCount);
        if (guaranteedPerfectIvs > 0) guaranteePerfectIvs(pokemon, guaranteedPerfectIvs);

        int newCount = previousCount + 1;
        COMBOS.put(player.method_5667(), new CatchCombo(speciesId, newCount));

        String displayName = pokemon.getSpecies().getName();
        String bonus = comboBonusText(newCount);
        player.method_7353(
                class_2561.method_43470("Catch Combo: " + displayName + " ×" + newCount + bonus),
                true
        );

        // The HUD shows the bonuses for newCount, which the next catch of this species will
        // receive; the multiplier is rounded to an int.
        ServerPlayNetworking.send(
                player,
                new CatchComboHudPayload(
                        displayName,
                        newCount,
                        Math.round(shinyMultiplier(newCount)),
                        perfectIvCount(newCount)
                )
        );
    }

    /**
     * The rate is returned unchanged for null, non-finite or non-positive rates, for players
     * without a streak, for other species and for a multiplier of 1.
     */
    private static Float modifyShinyRate(Float currentRate, class_3222 player, Pokemon pokemon) {
        if (currentRate == null || player == null || pokemon == null || !Float.isFinite(currentRate))
            return currentRate;
        if (currentRate <= 0.0f) return currentRate;

        CatchCombo combo = COMBOS.get(player.method_5667());
        if (combo == null) return currentRate;

        String speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
        if (!combo.speciesId.equals(speciesId)) return currentRate;

        float multiplier = shinyMultiplier(combo.count);
        if (multiplier <= 1.0f) return currentRate;

        if (currentRate > 1.0f) {
            // Rates above 1 are treated as 1-in-N odds, so a smaller N is better.
            return Math.max(1.0f, currentRate / multiplier);
        }
        // Rates up to 1 are scaled as probabilities and capped at 1, so 0.001 at 4× becomes 0.004,
        // while the branch above turns 8192 at 4× into 2048.
        return Math.min(1.0f, currentRate * multiplier);
    }

    /**
     * Counts the stats already at 31 and stops if that is enough; otherwise it raises stats below
     * 31 in shuffled order until the target is met, so a target of 3 with one perfect stat raises
     * two random others.
     */
    private static void guaranteePerfectIvs(Pokemon pokemon, int guaranteedCount) {
        int perfect = 0;
        for (Stat stat : PERMANENT_STATS)
            if (pokemon.getIvs().getOrDefault(stat) >= 31) perfect++;
        if (perfect >= guaranteedCount) return;

        List<Stat> shuffled = new ArrayList<>(PERMANENT_STATS);
        Collections.shuffle(shuffled);

        for (Stat stat : shuffled) {
            if (perfect >= guaranteedCount) break;
            if (pokemon.getIvs().getOrDefault(stat) < 31) {
                pokemon.setIV(stat, 31);
                perfect++;
            }
        }
    }

    /**
     * Uses the same tiers as shinyMultiplier and comboBonusText (11, 21 and 31), so the three must
     * change together.
     */
    private static int perfectIvCount(int combo) {
        if (combo >= 31) return 4;
        if (combo >= 21) return 3;
        if (combo >= 11) return 2;
        return 0;
    }

    private static float shinyMultiplier(int combo) {
        if (combo >= 31) return 12.0f;
        if (combo >= 21) return 8.0f;
        if (combo >= 11) return 4.0f;
        return 1.0f;
    }

    private static String comboBonusText(int combo) {
        if (combo >= 31) return "  •  12× shiny chance / 4 perfect IVs";
        if (combo >= 21) return "  •  8× shiny chance / 3 perfect IVs";
        if (combo >= 11) return "  •  4× shiny chance / 2 perfect IVs";
        return "";
    }

    private record CatchCombo(String speciesId, int count) {
    }
}
