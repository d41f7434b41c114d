/*
 * Gives Pokémon placed by the Cobblemon Extra Structures mod a lasting respawn point and rerolls
 * their stats, and does nothing unless that mod is loaded. When a Pokémon entity loads,
 * upgradeStructurePokemon matches it against TEMPLATES. It then records a new Anchor at the
 * Pokémon's position in the per-world saved state, or reuses a nearby one, and tags the Pokémon
 * and rewrites its moves, IVs and shininess. On every CHECK_INTERVAL_TICKS-th call to tick,
 * tickWorld walks each world's anchors. It keeps an anchor's cooldown full while the tracked
 * entity exists, counts it down once the entity is gone and spawns a fresh copy at zero. The
 * static ticks counter and each world's SpawnerState are the only state these paths share.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class ExtraStructuresFabricSpawnerFix {
    /**
     * Mod id looked up in FabricLoader to set ENABLED.
     */
    private static final String EXTRA_STRUCTURES_MOD_ID = "cobblemonextrastructures";
    /**
     * Entity tag for a Pokémon this code already handles; tagged entities are skipped on load, so
     * a respawned copy is never upgraded again.
     */
    private static final String MANAGED_TAG = "cobbleauthentic.ces_fabric_spawner";
    /**
     * Key under which each world stores its SpawnerState.
     */
    private static final String STATE_KEY = "cobbleauthentic_ces_fabric_spawners";
    /**
     * Anchors are checked once per this many tick calls, and each check subtracts the same amount
     * from the cooldown, so cooldowns stay in tick units.
     */
    private static final int CHECK_INTERVAL_TICKS = 20;
    /**
     * Seven times RANDOM_RESPAWN_TICKS, which is 8400 checks of 20.
     */
    private static final int STATIC_RESPAWN_TICKS = 168000;
    /**
     * At 20 per check this takes 1200 checks of tickWorld to run out.
     */
    private static final int RANDOM_RESPAWN_TICKS = 24000;
    /**
     * 2.25 is 1.5 squared, so a Pokémon within 1.5 blocks of an anchor with the same template key
     * reuses that anchor.
     */
    private static final double POSITION_MATCH_EPSILON_SQ = 2.25D;
    /**
     * The six stats whose IVs are checked for the fixed value 20 and later rerolled.
     */
    private static final Stats[] IV_STATS = new Stats[]{Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED};

    /**
     * Recognition needs species, level and the exact move order to match. Keys must be unique,
     * because templateByKey returns the first hit and anchors are saved by key.
     */
    private static final List<Template> TEMPLATES = List.of(
            new Template("bell_tower_hooh", "cobblemon:hooh", 45, List.of("recover", "extrasensory", "calmmind", "safeguard"), STATIC_RESPAWN_TICKS),
            new Template("origin_tomb_groudon", "cobblemon:groudon", 50, List.of("fissure", "hammerarm", "earthquake", "bulkup"), STATIC_RESPAWN_TICKS),
            new Template("sea_mauville_spiritomb", "cobblemon:spiritomb", 50, List.of("darkpulse", "shadowball", "curse", "suckerpunch"), STATIC_RESPAWN_TICKS),
            new Template("suerebe_shroomish", "cobblemon:shroomish", 9, List.of("leechseed", "stunspore", "tackle", "absorb"), RANDOM_RESPAWN_TICKS),
            new Template("suerebe_ludicolo", "cobblemon:ludicolo", 31, List.of("watersport", "naturalgift", "bubble", "leechseed"), RANDOM_RESPAWN_TICKS),
            new Template("burned_tower_magmar", "cobblemon:magmar", 17, List.of("flamewheel", "clearsmog", "flameburst", "feintattack"), RANDOM_RESPAWN_TICKS),
            new Template("sprout_tower_bellsprout", "cobblemon:bellsprout", 35, List.of("gastroacid", "sweetscent", "knockoff", "acid"), RANDOM_RESPAWN_TICKS),
            new Template("fishing_hut_flamigo", "cobblemon:flamigo", 20, List.of("lowkick", "focusenergy", "wingattack", "detect"), RANDOM_RESPAWN_TICKS),

            new Template("desert_ruins_regirock", "cobblemon:regirock", 40, List.of("irondefense", "curse", "rockslide", "stomp"), STATIC_RESPAWN_TICKS),
            new Template("dragons_den_dratini", "cobblemon:dratini", 20, List.of("agility", "dragonrage", "thunderwave", "twister"), RANDOM_RESPAWN_TICKS),
            new Template("origin_cave_kyogre", "cobblemon:kyogre", 50, List.of("sheercold", "icebeam", "muddywater", "calmmind"), STATIC_RESPAWN_TICKS),
            new Template("island_cave_regice", "cobblemon:regice", 40, List.of("amnesia", "curse", "icebeam", "stomp"), STATIC_RESPAWN_TICKS),
            new Template("ancient_tomb_registeel", "cobblemon:registeel", 40, List.of("amnesia", "irondefense", "curse", "flashcannon"), STATIC_RESPAWN_TICKS),
            new Template("kurt_house_farfetchd", "cobblemon:farfetchd", 12, List.of("furycutter", "leer", "feint", "nightslash"), RANDOM_RESPAWN_TICKS),
            new Template("berry_house_munchlax", "cobblemon:munchlax", 19, List.of("bite", "covet", "recycle", "defensecurl"), RANDOM_RESPAWN_TICKS),

            new Template("snowpoint_temple_regigigas", "cobblemon:regigigas", 70, List.of("hammerarm", "heavyslam", "zenheadbutt", "wideguard"), STATIC_RESPAWN_TICKS),

            new Template("sky_pillar_rayquaza", "cobblemon:rayquaza", 70, List.of("fly", "rest", "hypervoice", "dragonpulse"), STATIC_RESPAWN_TICKS),
            new Template("outskirt_stand_elekid", "cobblemon:elekid", 20, List.of("thunderwave", "shockwave", "swift", "charge"), RANDOM_RESPAWN_TICKS)
    );

    /**
     * SpawnerState::new supplies the state for a world with nothing stored, and fromNbt loads
     * stored data.
     */
    private static final class_18.class_8645<SpawnerState> STATE_TYPE = new class_18.class_8645<>(SpawnerState::new, SpawnerState::fromNbt, null);
    /**
     * Computed once when the class loads; when false, initialize registers nothing and tick
     * returns at once.
     */
    private static final boolean ENABLED = FabricLoader.getInstance().isModLoaded(EXTRA_STRUCTURES_MOD_ID);

    /**
     * Count of tick calls; it is not saved, so the check phase starts over after a restart.
     */
    private static long ticks;

    private ExtraStructuresFabricSpawnerFix() {
    }

    /**
     * Only entities loaded after this listener is registered are seen by it.
     */
    public static void initialize() {
        if (!ENABLED) {
            return;
        }

        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof PokemonEntity pokemonEntity) {
                upgradeStructurePokemon(world, pokemonEntity);
            }
        });
        System.out.println("[CobbleAuthentic] Cobblemon Extra Structures Fabric spawner compatibility is enabled.");
    }

    public static void tick(MinecraftServer server) {
        if (!ENABLED || server == null) {
            return;
        }

        // For example, calls 20, 40 and 60 run tickWorld for every world, and all other calls
        // return here.
        ticks++;
        if (ticks % CHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        for (class_3218 world : server.method_3738()) {
            tickWorld(world);
        }
    }

    private static void upgradeStructurePokemon(class_3218 world, PokemonEntity entity) {
        // Tagged entities were either upgraded earlier or created by spawn.
        if (world == null || entity == null || entity.method_5752().contains(MANAGED_TAG)) {
            return;
        }

        Template template = matchTemplate(entity.getPokemon());
        if (template == null) {
            return;
        }

        SpawnerState state = state(world);
        // Reuses the anchor left by an earlier load at this spot, so loading the same Pokémon
        // again does not add a duplicate anchor.
        Anchor anchor = findAnchor(state, entity.method_23317(), entity.method_23318(), entity.method_23321(), template.key());
        if (anchor == null) {
            anchor = new Anchor();
            anchor.templateKey = template.key();
            anchor.x = entity.method_23317();
            anchor.y = entity.method_23318();
            anchor.z = entity.method_23321();
            anchor.respawnTicks = template.respawnTicks();
            state.anchors.add(anchor);
        }

        // Points the anchor at this entity and fills the cooldown, so tickWorld counts down only
        // after the entity disappears.
        anchor.currentPokemonUuid = entity.method_5667();
        anchor.cooldownRemaining = template.respawnTicks();

        // The tag makes later loads of this entity return at the first check instead of repeating
        // the anchor and reroll work.
        entity.method_5780(MANAGED_TAG);
        applyDefinedMoves(entity.getPokemon(), template.moves());
        rerollStatsAndShiny(entity.getPokemon(), world);
        // Marks the saved state changed so the new or updated anchor is stored.
        state.method_80();
    }

    private static void tickWorld(class_3218 world) {
        SpawnerState state = state(world);
        boolean changed = false;

        for (Anchor anchor : state.anchors) {
            Template template = templateByKey(anchor.templateKey);
            // Skips any anchor whose key has no template.
            if (template == null) {
                continue;
            }

            // Shifting block coordinates right by 4 divides by 16 and rounds down, so x = -1 gives
            // -1 and x = 17 gives 1. An anchor that fails this chunk check keeps its cooldown
            // unchanged.
            class_2338 anchorPos = class_2338.method_49637(anchor.x, anchor.y, anchor.z);
            if (!world.method_8393(anchorPos.method_10263() >> 4, anchorPos.method_10260() >> 4)) {
                continue;
            }

            // A null UUID yields null without a lookup.
            class_1297 current = getEntity(world, anchor.currentPokemonUuid);
            // While the tracked Pokémon exists and is not removed, the cooldown is held full, so
            // each countdown starts from respawnTicks once it disappears.
            if (current instanceof PokemonEntity && !current.method_31481()) {
                if (anchor.cooldownRemaining != anchor.respawnTicks) {
                    anchor.cooldownRemaining = anchor.respawnTicks;
                    changed = true;
                }
                continue;
            }

            // The entity is gone or was never recorded, so the UUID is dropped and one interval is
            // spent, clamped at 0. For example, 24000 becomes 23980, and after 1200 checks it
            // reaches 0.
            anchor.currentPokemonUuid = null;
            anchor.cooldownRemaining = Math.max(0, anchor.cooldownRemaining - CHECK_INTERVAL_TICKS);
            changed = true;

            if (anchor.cooldownRemaining > 0) {
                continue;
            }

            // A successful spawn resets the cooldown to full. On failure, the 100-tick wait lasts
            // five checks of 20.
            PokemonEntity spawned = spawn(world, anchor, template);
            if (spawned != null) {
                anchor.currentPokemonUuid = spawned.method_5667();
                anchor.cooldownRemaining = anchor.respawnTicks;
            } else {
                // Spawn failed; retry after a short delay
                anchor.cooldownRemaining = 100;
            }
        }

        // Any anchor counting down sets changed, so the state is marked on every check while some
        // Pokémon is missing.
        if (changed) {
            state.method_80();
        }
    }

    /**
     * Builds a Pokémon from the template and places it at the anchor with a random yaw from 0 to
     * 360 degrees. It is tagged and gets the same move and reroll steps as an upgraded Pokémon,
     * and null is returned when the world refuses the entity.
     */
    private static PokemonEntity spawn(class_3218 world, Anchor anchor, Template template) {
        PokemonProperties properties = new PokemonProperties();
        properties.setSpecies(template.species());
        properties.setLevel(template.level());
        properties.setMoves(new ArrayList<>(template.moves()));
        // Starts non-shiny, although rerollStatsAndShiny may still roll it shiny.
        properties.setShiny(false);

        PokemonEntity entity = properties.createEntity(world);
        entity.method_5808(anchor.x, anchor.y, anchor.z, world.method_8409().method_43057() * 360.0F, 0.0F);
        entity.method_5780(MANAGED_TAG);

        applyDefinedMoves(entity.getPokemon(), template.moves());
        rerollStatsAndShiny(entity.getPokemon(), world);

        // On failure the entity is discarded, and null makes tickWorld retry after 100 ticks.
        if (!world.method_8649(entity)) {
            entity.method_31472();
            return null;
        }

        return entity;
    }

    /**
     * Replaces the move set with the template moves in order. Names unknown to Moves.getByName are
     * skipped, so the Pokémon can end up with fewer moves than listed.
     */
    private static void applyDefinedMoves(Pokemon pokemon, List<String> moveNames) {
        pokemon.getMoveSet().clear();

        for (String moveName : moveNames) {
            MoveTemplate template = Moves.getByName(moveName);
            if (template == null) {
                continue;
            }
            pokemon.getMoveSet().add(template.create());
        }
    }

    /**
     * Gives each of the six IVs a uniform value from 0 to 31, and may turn a non-shiny Pokémon
     * shiny but never the reverse.
     */
    private static void rerollStatsAndShiny(Pokemon pokemon, class_3218 world) {
        for (Stats stat : IV_STATS) {
            pokemon.setIV(stat, world.method_8409().method_43048(32));
        }

        if (!pokemon.getShiny()) {
            float configuredRate = Cobblemon.INSTANCE.getConfig().getShinyRate();
            // Rates above 1 are read as one-in-N odds, and other rates as a direct probability.
            // For example, 8192 gives 1/8192 (about 0.000122), 0.25 gives 0.25, and a negative
            // rate gives 0, so nothing is rolled.
            double shinyProbability = configuredRate > 1.0F ? 1.0D / configuredRate : Math.max(0.0D, configuredRate);
            // The roll is below 1, so a rate of exactly 1.0 always makes the Pokémon shiny.
            if (shinyProbability > 0.0D && world.method_8409().method_43058() < Math.min(1.0D, shinyProbability)) {
                pokemon.setShiny(true);
            }
        }
    }

    // Structure Pokemon are recognized by fixed IVs of 20 plus species, level and move list
    private static Template matchTemplate(Pokemon pokemon) {
        // IVs are checked first, so a Pokémon without all six at 20 is rejected before its species
        // and moves are read.
        if (pokemon == null || !hasAllTwentyIvs(pokemon)) {
            return null;
        }

        String species = pokemon.getSpecies().getResourceIdentifier().toString();
        int level = pokemon.getLevel();
        // Names are kept in move-set order and lowercased, and a null name becomes an empty
        // string.
        List<String> moves = pokemon.getMoveSet().getMoves().stream()
                .map(Move::getName)
                .map(name -> name == null ? "" : name.toLowerCase(Locale.ROOT))
                .toList();

        for (Template template : TEMPLATES) {
            if (!template.species().equalsIgnoreCase(species) || template.level() != level) {
                continue;
            }
            // Order matters: the same four moves in a different order do not match.
            if (sameMoves(moves, template.moves())) {
                return template;
            }
        }

        return null;
    }

    private static boolean hasAllTwentyIvs(Pokemon pokemon) {
        for (Stats stat : IV_STATS) {
            // A single IV that differs from 20 fails the whole check.
            if (pokemon.getIvs().getOrDefault(stat) != 20) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares case-insensitively, position by position; lists of different length never match.
     */
    private static boolean sameMoves(List<String> actual, List<String> expected) {
        if (actual.size() != expected.size()) {
            return false;
        }

        for (int index = 0; index < expected.size(); index++) {
            if (!actual.get(index).equalsIgnoreCase(expected.get(index))) {
                return false;
            }
        }

        return true;
    }

    private static class_1297 getEntity(class_3218 world, UUID uuid) {
        return uuid == null ? null : world.method_14190(uuid);
    }

    /**
     * Returns the first anchor with this template key inside the 1.5-block radius, ignoring
     * anchors for other templates at the same spot.
     */
    private static Anchor findAnchor(SpawnerState state, double x, double y, double z, String templateKey) {
        for (Anchor anchor : state.anchors) {
            if (!templateKey.equals(anchor.templateKey)) {
                continue;
            }

            double dx = anchor.x - x;
            double dy = anchor.y - y;
            double dz = anchor.z - z;
            if (dx * dx + dy * dy + dz * dz <= POSITION_MATCH_EPSILON_SQ) {
                return anchor;
            }
        }
        return null;
    }

    /**
     * Linear search over TEMPLATES; a null key returns null.
     */
    private static Template templateByKey(String key) {
        if (key == null) {
            return null;
        }
        for (Template template : TEMPLATES) {
            if (template.key().equals(key)) {
                return template;
            }
        }
        return null;
    }

    /**
     * Fetches this world's state under STATE_KEY, creating an empty one through STATE_TYPE when
     * none is stored, so each world keeps its own anchors.
     */
    private static SpawnerState state(class_3218 world) {
        return world.method_17983().method_17924(STATE_TYPE, STATE_KEY);
    }

    /**
     * Anchors are written as an "Anchors" list holding one compound tag per anchor.
     */
    private static final class SpawnerState extends class_18 {
        private final List<Anchor> anchors = new ArrayList<>();

        private static SpawnerState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
            SpawnerState state = new SpawnerState();
            // 10 is the compound tag type id
            class_2499 list = nbt.method_10554("Anchors", 10);
            for (int index = 0; index < list.size(); index++) {
                class_2487 tag = list.method_10602(index);
                Anchor anchor = new Anchor();
                anchor.templateKey = tag.method_10558("Template");
                anchor.x = tag.method_10574("X");
                anchor.y = tag.method_10574("Y");
                anchor.z = tag.method_10574("Z");
                // A missing or zero RespawnTicks becomes 20, so the anchor still waits one
                // interval. A negative cooldown becomes 0, so the anchor spawns on the next check
                // if its entity is absent.
                anchor.respawnTicks = Math.max(CHECK_INTERVAL_TICKS, tag.method_10550("RespawnTicks"));
                anchor.cooldownRemaining = Math.max(0, tag.method_10550("Cooldown"));

                String uuid = tag.method_10558("PokemonUuid");
                // A blank string means no tracked entity. An unparsable UUID is treated the same
                // way, so the anchor counts down as if its Pokémon were gone.
                if (!uuid.isBlank()) {
                    try {
                        anchor.currentPokemonUuid = UUID.fromString(uuid);
                    } catch (IllegalArgumentException ignored) {
                        anchor.currentPokemonUuid = null;
                    }
                }

                // Anchors naming a template not in TEMPLATES are dropped here and so disappear at
                // the next save.
                if (templateByKey(anchor.templateKey) != null) {
                    state.anchors.add(anchor);
                }
            }
            return state;
        }

        /**
         * Writes each anchor under the keys fromNbt reads, storing a null key or null UUID as an
         * empty string.
         */
        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
            class_2499 list = new class_2499();
            for (Anchor anchor : anchors) {
                class_2487 tag = new class_2487();
                tag.method_10582("Template", anchor.templateKey == null ? "" : anchor.templateKey);
                tag.method_10549("X", anchor.x);
                tag.method_10549("Y", anchor.y);
                tag.method_10549("Z", anchor.z);
                tag.method_10569("RespawnTicks", anchor.respawnTicks);
                tag.method_10569("Cooldown", anchor.cooldownRemaining);
                tag.method_10582("PokemonUuid", anchor.currentPokemonUuid == null ? "" : anchor.currentPokemonUuid.toString());
                list.add(tag);
            }
            nbt.method_10566("Anchors", list);
            return nbt;
        }
    }

    /**
     * Mutable spawn point holding a position and a respawn delay. It also holds the cooldown still
     * to wait, in ticks, and the UUID of the tracked Pokémon, which is null when there is none.
     */
    private static final class Anchor {
        private String templateKey;
        private double x;
        private double y;
        private double z;
        private int respawnTicks;
        private int cooldownRemaining;
        private UUID currentPokemonUuid;
    }

    /**
     * respawnTicks is copied into an anchor only when the anchor is first created.
     */
    private record Template(String key, String species, int level, List<String> moves, int respawnTicks) {
    }
}
