/*
 * Stops players from catching wild Pokémon more than ten levels above their strongest party
 * member, checking at two points. On a ball hit the event is cancelled; when the capture result is
 * calculated it is replaced with a failing one, so the party is re-read at each point. Both
 * compute the limit fresh from the current party and share a throttled warning whose per-player
 * timestamps live in LAST_WARNING. A party with no level above 0 blocks every catch.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class PokemonCatchLevelManager {
    public static final int MAX_LEVELS_ABOVE_PARTY = 10;
    /**
     * Warnings closer together than this, per player, are dropped silently; the catch is still
     * blocked.
     */
    private static final long MESSAGE_COOLDOWN_MILLIS = 750L;
    private static final Map<UUID, Long> LAST_WARNING = new HashMap<>();

    private PokemonCatchLevelManager() {}

    public static void initialize() {
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(PokemonCatchLevelManager::onPokeBallHit);
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.subscribe(PokemonCatchLevelManager::onCaptureCalculated);
    }

    private static void onPokeBallHit(ThrownPokeballHitEvent event) {
        // Only throws whose method_24921 owner is a class_3222 are checked; other throws pass
        // untouched.
        if (!(event.getPokeBall().method_24921() instanceof class_3222 player)) return;
        int targetLevel = event.getPokemon().getPokemon().getLevel();
        CatchLimit limit = catchLimit(player);
        if (!limit.canCatch(targetLevel)) {
            event.cancel();
            warn(player, targetLevel, limit);
        }
    }

    /**
     * Applies the same limit again when the capture is calculated, overriding the result with
     * CaptureContext(0, false, false).
     */
    private static void onCaptureCalculated(PokeBallCaptureCalculatedEvent event) {
        if (!(event.getThrower() instanceof class_3222 player)) return;
        int targetLevel = event.getPokemonEntity().getPokemon().getLevel();
        CatchLimit limit = catchLimit(player);
        if (!limit.canCatch(targetLevel)) {
            event.setCaptureResult(new CaptureContext(0, false, false));
            warn(player, targetLevel, limit);
        }
    }

    /**
     * A null player, an empty party, or only null slots all return 0.
     */
    public static int highestPartyLevel(class_3222 player) {
        if (player == null) return 0;
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        int highest = 0;
        for (Pokemon pokemon : party)
            if (pokemon != null) highest = Math.max(highest, pokemon.getLevel());
        return highest;
    }

    /**
     * Same formula as catchLimit: highest party level 25 gives 35, and 0 gives 0.
     */
    public static int maximumCatchLevel(class_3222 player) {
        int highest = highestPartyLevel(player);
        return highest <= 0 ? 0 : highest + MAX_LEVELS_ABOVE_PARTY;
    }

    private static CatchLimit catchLimit(class_3222 player) {
        int highest = highestPartyLevel(player);
        return new CatchLimit(highest, highest <= 0 ? 0 : highest + MAX_LEVELS_ABOVE_PARTY);
    }

    private static void warn(class_3222 player, int targetLevel, CatchLimit limit) {
        long now = System.currentTimeMillis();
        // With no earlier entry the default 0 makes the first warning always pass the cooldown.
        long last = LAST_WARNING.getOrDefault(player.method_5667(), 0L);
        if (now - last < MESSAGE_COOLDOWN_MILLIS) return;
        LAST_WARNING.put(player.method_5667(), now);
        // Level 0 means no party Pokémon, so the message asks for one instead of quoting a limit.
        if (limit.highestPartyLevel() <= 0) {
            player.method_7353(class_2561.method_43470(
                    "You need at least one Pokémon in your party before you can "
                            + "catch wild Pokémon."), false);
        } else {
            player.method_7353(class_2561.method_43470(
                    "That Pokémon is Lv. " + targetLevel + ". Your current catch limit "
                            + "is Lv. " + limit.maximumCatchLevel()
                            + " (highest party Pokémon Lv. "
                            + limit.highestPartyLevel() + " + "
                            + MAX_LEVELS_ABOVE_PARTY + ")."), false);
        }
    }

    private record CatchLimit(int highestPartyLevel, int maximumCatchLevel) {
        private boolean canCatch(int targetLevel) {
            // Inclusive: with highest party level 25, a level 35 target is allowed and 36 is not.
            return highestPartyLevel > 0 && targetLevel <= maximumCatchLevel;
        }
    }
}
