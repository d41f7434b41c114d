/*
 * Grants a small extra shiny chance to Pokémon that spawn inside the zone of a qualifying beacon.
 * A lowest-priority hook on the shiny-chance calculation records each Pokémon's final rate by UUID
 * in a shared concurrent map, leaving the rate unchanged. The spawn hook removes that entry and,
 * if the entity stands in a beacon zone, adds one extra roll so the overall shiny probability
 * becomes 1.05 times the normal one. A beacon qualifies if it has a beam,
 * CobbleAuthentic.isShinyBeaconEnabled accepts it, and at least one full pyramid layer of
 * class_2246.field_22108 lies below it; the layer count sets the range.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_2586;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

public final class NetheriteBeaconShinyBonus {
    /**
     * Multiplies the normal probability, not the rate: a 1/4096 chance becomes about 1/3901.
     */
    public static final double SHINY_CHANCE_MULTIPLIER = 1.05D;
    /**
     * Caps both the number of pyramid layers checked and the level used for range, so range tops
     * out at 50.
     */
    private static final int MAX_BEACON_LEVEL = 4;
    private static final int MAX_BEACON_RANGE = 50;
    /**
     * Once the map reaches this size it is emptied entirely, so recorded rates for Pokémon that
     * never reach the spawn hook cannot pile up without bound.
     */
    private static final int MAX_PENDING_RATES = 4096;
    /**
     * Written by the rate hook and consumed by onPokemonSpawn; concurrent because the two hooks
     * share it.
     */
    private static final Map<UUID, Float> FINAL_SHINY_RATES = new ConcurrentHashMap<>();

    private NetheriteBeaconShinyBonus() {}

    public static void initialize() {
        // Remember the final shiny rate per Pokémon so the spawn hook can apply the bonus.
        CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(Priority.LOWEST, event ->
                event.addModificationFunction((currentRate, player, pokemon) -> {
                    // Only finite positive rates are stored; the function returns currentRate
                    // unchanged in every branch, so this hook only observes.
                    if (pokemon != null && currentRate != null && Float.isFinite(currentRate)
                            && currentRate > 0.0F) {
                        if (FINAL_SHINY_RATES.size() >= MAX_PENDING_RATES) FINAL_SHINY_RATES.clear();
                        FINAL_SHINY_RATES.put(pokemon.getUuid(), currentRate);
                    }
                    return currentRate;
                }));
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.LOWEST, NetheriteBeaconShinyBonus::onPokemonSpawn);
    }

    private static void onPokemonSpawn(SpawnEvent<PokemonEntity> event) {
        PokemonEntity entity = event.getEntity();
        Pokemon pokemon = entity.getPokemon();
        // Removed before any check, so each recorded rate is used at most once even when the
        // method returns early below.
        Float finalRate = FINAL_SHINY_RATES.remove(pokemon.getUuid());
        // Skips when no rate was recorded, the Pokémon is already shiny, there is no spawn cause,
        // the world is not a class_3218, or no beacon covers the entity's block position.
        if (finalRate == null || pokemon.getShiny() || entity.getSpawnCause() == null
                || !(entity.method_37908() instanceof class_3218 world)
                || findAffectingBeacon(world, entity.method_24515()) == null) return;

        double normalProbability = rateToProbability(finalRate);
        // Probabilities of 0 or 1 leave nothing to boost; a rate of exactly 1 maps to 1.0 and
        // stops here.
        if (normalProbability <= 0.0D || normalProbability >= 1.0D) return;

        // Worked example for rate 4096: normal p = 0.00024414, boosted = 0.00025635, extra =
        // 0.00001221 / 0.99975586 ≈ 0.00001221. The extra roll runs only after the normal roll
        // missed, so p + (1 − p) × extra equals the boosted value.
        double boostedProbability = Math.min(1.0D, normalProbability * SHINY_CHANCE_MULTIPLIER);
        double extraRollChance = (boostedProbability - normalProbability)
                / (1.0D - normalProbability);
        if (world.method_8409().method_43058() < extraRollChance) pokemon.setShiny(true);
    }

    /**
     * Rates above 1 are read as one in rate (8192 gives 1/8192); rates in (0, 1] are taken as the
     * probability itself.
     */
    private static double rateToProbability(float rate) {
        if (!Float.isFinite(rate) || rate <= 0.0F) return 0.0D;
        return rate > 1.0F ? 1.0D / rate : rate;
    }

    /**
     * Scans a 9×9 block of chunks (four on each side) around the target's chunk; 64 blocks covers
     * the 50-block maximum range. Chunks for which method_8393 is false are skipped. Returns the
     * first match in scan order, not the nearest beacon, or null.
     */
    public static BeaconZone findAffectingBeacon(class_3218 world, class_2338 target) {
        int targetChunkX = target.method_10263() >> 4;
        int targetChunkZ = target.method_10260() >> 4;
        int chunkRadius = 4;
        for (int chunkX = targetChunkX - chunkRadius; chunkX <= targetChunkX + chunkRadius; chunkX++) {
            for (int chunkZ = targetChunkZ - chunkRadius; chunkZ <= targetChunkZ + chunkRadius; chunkZ++) {
                if (!world.method_8393(chunkX, chunkZ)) continue;
                class_2818 chunk = world.method_8497(chunkX, chunkZ);
                for (class_2586 blockEntity : chunk.method_12214().values()) {
                    if (!(blockEntity instanceof class_2580 beacon)
                            || beacon.method_10937().isEmpty()) continue;

                    class_2338 beaconPos = beacon.method_11016();
                    if (!CobbleAuthentic.isShinyBeaconEnabled(world, beaconPos)) continue;
                    // Pyramid level is checked before range, because a level of 0 yields no range
                    // at all.
                    int level = getAllNetheritePyramidLevel(world, beaconPos);
                    if (level <= 0) continue;

                    int range = getRangeForLevel(level);
                    // Vanilla beacon range is axis-aligned, not a circular radius.
                    if (isInsideVanillaBeaconZone(world, beaconPos, target, range))
                        return new BeaconZone(beaconPos.method_10062(), level, range);
                }
            }
        }
        return null;
    }

    /**
     * Layer L is the (2L+1)×(2L+1) square L blocks below the beacon. Layers are checked from the
     * top and the first incomplete one stops the count, so a full second layer under an incomplete
     * first layer still returns 0. Result is 0 to 4.
     */
    public static int getAllNetheritePyramidLevel(class_1937 world,
                                                  class_2338 beaconPos) {
        int completedLevels = 0;
        for (int level = 1; level <= MAX_BEACON_LEVEL; level++) {
            int y = beaconPos.method_10264() - level;
            boolean completeLayer = true;
            // The && completeLayer test ends the outer loop once the inner break has marked the
            // layer incomplete.
            for (int x = beaconPos.method_10263() - level; x <= beaconPos.method_10263() + level && completeLayer; x++) {
                for (int z = beaconPos.method_10260() - level; z <= beaconPos.method_10260() + level; z++) {
                    if (!world.method_8320(new class_2338(x, y, z)).method_27852(class_2246.field_22108)) {
                        completeLayer = false;
                        break;
                    }
                }
            }
            if (!completeLayer) break;
            completedLevels = level;
        }
        return completedLevels;
    }

    /**
     * Unlike findAffectingBeacon, this does not consult CobbleAuthentic.isShinyBeaconEnabled; it
     * returns false when the block entity at the position is not a class_2580.
     */
    public static boolean isActiveNetheriteBeacon(class_1937 world,
                                                  class_2338 beaconPos) {
        class_2586 blockEntity = world.method_8321(beaconPos);
        if (!(blockEntity instanceof class_2580 beacon)) return false;
        // A beacon counts only while it has a beam and a netherite pyramid.
        return !beacon.method_10937().isEmpty()
                && getAllNetheritePyramidLevel(world, beaconPos) > 0;
    }

    /**
     * Level 1 gives 20, 2 gives 30, 3 gives 40, 4 and above give 50; zero or negative gives 0.
     */
    public static int getRangeForLevel(int level) {
        return level <= 0 ? 0 : 10 + Math.min(MAX_BEACON_LEVEL, level) * 10;
    }

    /**
     * Square on x and z with inclusive bounds. Vertically the zone runs from range below the
     * beacon to range plus world.method_31605() above it; beacon y 64 with range 20 gives a floor
     * of 44.
     */
    private static boolean isInsideVanillaBeaconZone(class_3218 world, class_2338 beacon,
                                                     class_2338 target, int range) {
        if (Math.abs(target.method_10263() - beacon.method_10263()) > range) return false;
        if (Math.abs(target.method_10260() - beacon.method_10260()) > range) return false;
        int minimumY = beacon.method_10264() - range;
        int maximumY = beacon.method_10264() + range + world.method_31605();
        return target.method_10264() >= minimumY && target.method_10264() <= maximumY;
    }

    public record BeaconZone(class_2338 beaconPos, int level, int range) {}
}
