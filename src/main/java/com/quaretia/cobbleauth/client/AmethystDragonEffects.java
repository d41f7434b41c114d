/*
 * Spawns client-side particles around raid dragon Pokémon near the local player, and the particles
 * get denser and faster as the dragon loses health. Once per client tick, tick gathers matching
 * entities, reads each one's health ratio through healthRatio, and picks one of four bands. Each
 * band fires on every Nth value of the entity's own tick counter and calls up to three spawn
 * helpers with fixed counts. Each helper scatters particles in a box offset upward from the
 * dragon's position, with random velocities.
 */
package com.quaretia.cobbleauth.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_310;

public final class AmethystDragonEffects {

    private AmethystDragonEffects() {
    }

    public static void tick(class_310 client) {
        // Nothing runs without a client, world and player, or while the game is paused, because
        // every helper writes into client.field_1687.
        if (client == null || client.field_1687 == null || client.field_1724 == null || client.method_1493()) {
            return;
        }
        // The search box is the player's bounding box grown by 128 blocks on every side, so
        // dragons farther away get no effects.
        class_238 box = client.field_1724.method_5829().method_1014(128.0);
        List<PokemonEntity> dragons =
                client.field_1687.method_8390(PokemonEntity.class, box, VanillaEnderDragonPokemonRenderer::isRaidDragon);
        for (PokemonEntity dragon : dragons) {
            double ratio = healthRatio(dragon);
            // Pacing uses each dragon's own tick counter, so dragons seen at once can emit on
            // different ticks.
            int tick = dragon.field_6012;
            // The bands are checked from healthiest down, and each boundary is exclusive. A ratio
            // of 0.6 gives 2 fragments and 1 glow every 6 ticks. A ratio of exactly 0.25 falls
            // into the last band.
            if (ratio > 0.75D) {
                if (tick % 10 == 0) {
                    spawnCrystalFragments(client, dragon, 1, 0.015D);
                }
            } else if (ratio > 0.50D) {
                if (tick % 6 == 0) {
                    spawnCrystalFragments(client, dragon, 2, 0.025D);
                    spawnGlow(client, dragon, 1);
                }
            } else if (ratio > 0.25D) {
                if (tick % 3 == 0) {
                    spawnCrystalFragments(client, dragon, 4, 0.045D);
                    spawnGlow(client, dragon, 2);
                    spawnPortalAura(client, dragon, 1);
                }
            } else {
                if (tick % 2 == 0) {
                    spawnCrystalFragments(client, dragon, 7, 0.075D);
                    spawnGlow(client, dragon, 4);
                    spawnPortalAura(client, dragon, 3);
                }
            }
        }
    }

    private static void spawnCrystalFragments(class_310 client, PokemonEntity dragon, int amount, double spread) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // One block-based particle effect is built per call and reused for every fragment in the
        // loop.
        class_2388 crystalParticle = new class_2388(class_2398.field_11217, class_2246.field_27159.method_9564());
        for (int index = 0; index < amount; index++) {
            double x = dragon.method_23317() + random.nextDouble(-2.4, 2.4);
            double y = dragon.method_23318() + random.nextDouble(1.2, 6.2);
            double z = dragon.method_23321() + random.nextDouble(-2.8, 2.8);
            double velocityX = random.nextDouble(-spread, spread);
            // Upward speed grows with spread. For spread 0.075 it ranges from 0.010 to 0.145.
            double velocityY = random.nextDouble(0.010D, spread * 1.8D + 0.010D);
            double velocityZ = random.nextDouble(-spread, spread);
            client.field_1687.method_8406(crystalParticle, x, y, z, velocityX, velocityY, velocityZ);
        }
    }

    private static void spawnGlow(class_310 client, PokemonEntity dragon, int amount) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int index = 0; index < amount; index++) {
            double x = dragon.method_23317() + random.nextDouble(-2.0, 2.0);
            double y = dragon.method_23318() + random.nextDouble(1.5, 6.5);
            double z = dragon.method_23321() + random.nextDouble(-2.2, 2.2);
            client.field_1687.method_8406(
                    class_2398.field_11207,
                    x,
                    y,
                    z,
                    random.nextDouble(-0.01, 0.01),
                    random.nextDouble(0.000D, 0.020D),
                    random.nextDouble(-0.01, 0.01)
            );
        }
    }

    private static void spawnPortalAura(class_310 client, PokemonEntity dragon, int amount) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int index = 0; index < amount; index++) {
            double x = dragon.method_23317() + random.nextDouble(-2.5, 2.5);
            double y = dragon.method_23318() + random.nextDouble(1.0, 6.8);
            double z = dragon.method_23321() + random.nextDouble(-2.5, 2.5);
            client.field_1687.method_8406(
                    class_2398.field_11214,
                    x,
                    y,
                    z,
                    random.nextDouble(-0.04, 0.04),
                    random.nextDouble(-0.01, 0.04),
                    random.nextDouble(-0.04, 0.04)
            );
        }
    }

    /**
     * Missing Pokémon data or a non-positive max health counts as full health, which gives the
     * calmest band. Otherwise the ratio is clamped to [0, 1]; for example, 30 of 120 gives 0.25.
     */
    private static double healthRatio(PokemonEntity dragon) {
        if (dragon == null || dragon.getPokemon() == null) {
            return 1.0D;
        }
        int max = dragon.getPokemon().getMaxHealth();
        if (max <= 0) {
            return 1.0D;
        }
        return Math.max(0.0D, Math.min(1.0D, dragon.getPokemon().getCurrentHealth() / (double) max));
    }
}
