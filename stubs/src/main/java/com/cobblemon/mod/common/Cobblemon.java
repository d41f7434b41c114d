// Stand-in for Cobblemon's Cobblemon: its storage and config, its items and blocks that the mod names,
// and a wild spawn done the way Cobblemon spawns (shiny roll, spawn event, then the entity appears).
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.config.CobblemonConfig;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    private static final String ITEMS = "poke_ball great_ball ultra_ball master_ball beast_ball cherish_ball dream_ball dusk_ball "
            + "friend_ball heavy_ball level_ball love_ball lure_ball luxury_ball moon_ball quick_ball safari_ball potion super_potion "
            + "hyper_potion max_potion revive max_revive antidote paralyze_heal full_heal berry_juice lemonade rare_candy exp_candy_xs "
            + "exp_candy_s exp_candy_m exp_candy_l exp_candy_xl ability_capsule ability_patch bottle_cap gold_bottle_cap destiny_knot "
            + "fire_stone water_stone thunder_stone leaf_stone moon_stone shiny_stone hard_stone magnet metal_coat zoom_lens rare_bone "
            + "muscle_feather swift_feather cheri_berry oran_berry pecha_berry sitrus_berry";
    private final PokemonStoreManager storage = new PokemonStoreManager();
    private final CobblemonConfig config = new CobblemonConfig();

    private Cobblemon() {
        // Making INSTANCE registers just these 56 item ids plus pc and healing_machine in
        // field_41175, all under cobblemon; the real Cobblemon mod registers far more items and
        // blocks than this.
        for (String path : ITEMS.split(" ")) {
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", path), new class_1792(new class_1792.class_1793()));
        }
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("cobblemon", "pc"), new class_2248());
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("cobblemon", "healing_machine"), new class_2248());
    }

    public PokemonStoreManager getStorage() { return storage; }
    public CobblemonConfig getConfig() { return config; }

    /** A natural spawn near a player: the shiny roll at the event's rate, the spawn event, then the entity. */
    public PokemonEntity spawnWild(class_3218 world, class_2338 pos, String properties, class_3222 nearestPlayer) {
        PokemonEntity entity = PokemonProperties.Companion.parse(properties).createEntity(world);
        ShinyChanceCalculationEvent shinyChance = CobblemonEvents.SHINY_CHANCE_CALCULATION.emit(
                new ShinyChanceCalculationEvent(config.getShinyRate(), entity.getPokemon()));
        float rate = shinyChance.calculate(nearestPlayer);
        double probability = rate > 1.0F ? 1.0 / rate : rate;
        if (world.method_8409().method_43058() < probability) entity.getPokemon().setShiny(true);
        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0, 0);
        entity.setSpawnCause("natural");
        if (CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(new SpawnEvent<>(entity)).isCanceled()) return null;
        world.method_8649(entity);
        return entity;
    }
}
