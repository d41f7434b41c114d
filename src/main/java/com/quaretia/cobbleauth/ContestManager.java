/*
 * Runs Pokémon contests on the server, from building a hall in each village to handing out
 * ribbons. Every 100 ticks, villages near online players are checked, and a hall is built once per
 * village and recorded in the saved state. Using a lectern-type block near a hall's desk sends the
 * client a registration screen, and handleAction then routes the client's refresh, enter and move
 * requests. Each hall has at most one session in ACTIVE_SESSIONS; tick moves it from lobby through
 * four appeal rounds to results, and must be called every server tick because all timers compare
 * against the tick count it records. All client state travels as JSON inside a
 * ContestStatePayload.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.network.ContestStatePayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side Pokémon Contest system.
 *
 * <p>Village contest halls are built automatically, players register from the hall's lectern, and
 * the server scores contest condition, move appeals and NPC rivals, awarding ribbons to winners.
 * Empty slots are filled with spawned Cobblemon NPC entities that move around the hall stage.</p>
 */
public final class ContestManager {
    /**
     * Serializes the LinkedHashMap state maps, so JSON keys appear in the order they were put.
     */
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Village discovery runs only on ticks that are an exact multiple of this value.
     */
    private static final int HALL_CHECK_INTERVAL = 100;
    /**
     * A lobby starts its performance this many ticks after the session was created, even if it is
     * not full; e.g. a session created at tick 1000 starts at tick 1300.
     */
    private static final int LOBBY_TICKS = 300;
    /**
     * Plays two roles: a lobby with this many entries starts at once, and startPerformance tops
     * the field up to this total with NPCs.
     */
    private static final int MAX_ENTRANTS = 4;
    /**
     * Maximum distance in blocks from a clicked block to a hall's desk; nearestHall compares
     * squared values, so the limit is 784.
     */
    private static final int HALL_INTERACTION_RANGE = 28;
    /**
     * resolveRound raises the round counter after scoring, so the contest ends when the counter
     * reaches 5.
     */
    private static final int PERFORMANCE_ROUNDS = 4;
    /**
     * A round resolves this many ticks after it started, even if some humans have not chosen a
     * move.
     */
    private static final int ROUND_TIME_TICKS = 400;
    private static final int NPC_MOVE_INTERVAL_TICKS = 40;

    /**
     * Identifier of the NPC class used for spawned contestants; if it is not registered, no NPC
     * entities appear, but NPC scores still count in the standings.
     */
    private static final class_2960 CONTESTANT_NPC_ID =
            class_2960.method_60655("cobbleauthentic", "contestant");

    /**
     * The vanilla village tag is tried first; the bca tag is checked only when that lookup finds
     * nothing usable.
     */
    private static final class_6862<class_3195> VANILLA_VILLAGES =
            class_6862.method_40092(class_7924.field_41246, class_2960.method_60655("minecraft", "village"));
    private static final class_6862<class_3195> BCA_VILLAGES =
            class_6862.method_40092(class_7924.field_41246, class_2960.method_60655("bca", "villages"));

    /**
     * Keyed by hall key, so each hall has at most one session. Sessions live only in this map:
     * reset empties it, and tick removes finished sessions.
     */
    private static final Map<String, ContestSession> ACTIVE_SESSIONS = new HashMap<>();
    /**
     * Tick stamp from the latest tick call, used by handleAction and startPerformance to timestamp
     * sessions and rounds between ticks.
     */
    private static long currentTick;

    private static final String[] NPC_NAMES = {
            "Lisia", "Chaz", "Mina", "Derek", "Talia", "Rico",
            "Nina", "Marco", "Avery", "Cass", "Sasha", "Theo"
    };

    private static final String[] NPC_SPECIES = {
            "Pikachu", "Eevee", "Altaria", "Roselia", "Kirlia", "Milotic",
            "Mawile", "Delcatty", "Absol", "Swablu", "Plusle", "Minun"
    };

    private ContestManager() {
    }

    /**
     * The ordinal order matters: npcMoveName picks its row of moves by ordinal, so the constants
     * and those rows must stay in the same order.
     */
    public enum Category {
        COOL("Cool", -1881515),
        BEAUTY("Beauty", -10831633),
        CUTE("Cuteness", -816192),
        SMART("Smart", -8664216),
        TOUGH("Toughness", -1792698);

        public final String displayName;
        public final int color;

        Category(String displayName, int color) {
            this.displayName = displayName;
            this.color = color;
        }

        /**
         * Matching ignores case; null becomes an empty name that valueOf rejects, so null and
         * unknown names both fall back to COOL.
         */
        public static Category parse(String value) {
            try {
                return valueOf(value == null ? "" : value.toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return COOL;
            }
        }
    }

    /**
     * The tier feeds the NPC appeal bonus and the NPC level; npcBase is the starting condition
     * score for NPC rivals.
     */
    public enum Rank {
        NORMAL("Normal", 0, 42),
        SUPER("Super", 1, 66),
        HYPER("Hyper", 2, 90),
        MASTER("Master", 3, 116);

        public final String displayName;
        public final int tier;
        public final int npcBase;

        Rank(String displayName, int tier, int npcBase) {
            this.displayName = displayName;
            this.tier = tier;
            this.npcBase = npcBase;
        }

        /**
         * Matching ignores case; null and unknown names fall back to NORMAL.
         */
        public static Rank parse(String value) {
            try {
                return valueOf(value == null ? "" : value.toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return NORMAL;
            }
        }

        /**
         * Gives the rank whose ribbon is required before entering this one; NORMAL returns null,
         * meaning no requirement.
         */
        public Rank previous() {
            return switch (this) {
                case NORMAL -> null;
                case SUPER -> NORMAL;
                case HYPER -> SUPER;
                case MASTER -> HYPER;
            };
        }
    }

    /**
     * Contest condition saved per Pokémon UUID in the saved state; each condition and the sheen
     * stay within 0 to 255.
     */
    public static final class ContestPokemonData {
        public int cool;
        public int beauty;
        public int cute;
        public int smart;
        public int tough;
        public int sheen;
        public List<String> ribbons = new ArrayList<>();

        public int stat(Category category) {
            return switch (category) {
                case COOL -> cool;
                case BEAUTY -> beauty;
                case CUTE -> cute;
                case SMART -> smart;
                case TOUGH -> tough;
            };
        }

        /**
         * Negative amounts count as zero, so condition can only rise, and the sum is capped; e.g.
         * cool 250 plus 10 stores 255.
         */
        public void add(Category category, int amount) {
            int value = Math.clamp(stat(category) + Math.max(0, amount), 0, 255);
            switch (category) {
                case COOL -> cool = value;
                case BEAUTY -> beauty = value;
                case CUTE -> cute = value;
                case SMART -> smart = value;
                case TOUGH -> tough = value;
            }
        }

        /**
         * Looks up keys such as "beauty:super" built by ribbonKey, so ribbons must be stored in
         * that exact format.
         */
        public boolean hasRibbon(Category category, Rank rank) {
            return ribbons != null && ribbons.contains(ribbonKey(category, rank));
        }
    }

    /**
     * x, y and z mark the hall's center floor block, used for the proximity check and NPC
     * placement; the desk fields mark the registration block that nearestHall measures against.
     */
    public static final class ContestHallData {
        public String key;
        public String dimension;
        public int x;
        public int y;
        public int z;
        public int deskX;
        public int deskY;
        public int deskZ;
    }

    /**
     * Registers the interaction hook that opens registration when a player uses the registration
     * block inside a hall.
     */
    public static void initialize() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Handles only server-player interactions on the server world; everything else passes
            // through untouched.
            if (!(player instanceof class_3222 serverPlayer) || world.method_8608()) {
                return class_1269.field_5811;
            }
            // Any block of this type within range of a hall's desk opens registration, not just
            // the exact desk block.
            if (!world.method_8320(hitResult.method_17777()).method_27852(class_2246.field_16330)) {
                return class_1269.field_5811;
            }
            // Picks the hall whose desk is nearest to the clicked block, not to the player.
            ContestHallData hall = nearestHall(serverPlayer, hitResult.method_17777());
            if (hall == null) {
                return class_1269.field_5811;
            }
            sendRegistrationState(serverPlayer, hall, true, "");
            return class_1269.field_5812;
        });
    }

    public static void reset() {
        ACTIVE_SESSIONS.clear();
    }

    /**
     * Called every tick with the server tick count. Finished sessions are cleaned up and dropped;
     * lobbies either start or get refreshed; running sessions move their NPCs and resolve a round
     * once all choices are in or the timer runs out.
     */
    public static void tick(MinecraftServer server, long ticks) {
        currentTick = ticks;
        if (ticks % HALL_CHECK_INTERVAL == 0L) {
            discoverVillageHalls(server);
        }
        if (ACTIVE_SESSIONS.isEmpty()) {
            return;
        }

        List<String> finished = new ArrayList<>();
        for (ContestSession session : ACTIVE_SESSIONS.values()) {
            // A session marked finished by startPerformance (no entrants) is removed here on the
            // following tick.
            if (session.finished) {
                cleanupContestants(server, session);
                finished.add(session.hallKey);
                continue;
            }

            if (!session.performanceStarted) {
                // A lobby that fills up starts on the next tick after the fourth entry, without
                // waiting for the lobby timer.
                if (session.entries.size() >= MAX_ENTRANTS || ticks - session.createdTick >= LOBBY_TICKS) {
                    startPerformance(server, session);
                } else if (ticks % 40L == 0L) {
                    broadcastLobby(server, session);
                }
                continue;
            }

            if (ticks % NPC_MOVE_INTERVAL_TICKS == 0L) {
                animateNpcContestants(server, session);
            }
            // A session with no entries always counts as all-submitted, but such sessions are
            // already finished before this point.
            if (allHumanChoicesSubmitted(session) || ticks - session.roundStartedTick >= ROUND_TIME_TICKS) {
                resolveRound(server, session);
                // After the fourth round is resolved the counter reads 5, so results are sent and
                // NPCs removed in the same tick.
                if (session.round > PERFORMANCE_ROUNDS) {
                    finishContest(server, session);
                    cleanupContestants(server, session);
                    finished.add(session.hallKey);
                } else {
                    broadcastPerformance(server, session, "Choose a move for this appeal round.");
                }
            }
        }

        // Removal is deferred until after the loop because removing entries while iterating
        // values() would throw ConcurrentModificationException.
        for (String key : finished) {
            ACTIVE_SESSIONS.remove(key);
        }
    }

    /**
     * Feeds a treat to the first non-null party Pokémon and returns whether it ate. Example: cute
     * 100 with gain 20 and sheen 250 with gain 10 gives cute 120 and sheen 255, and any later
     * feeding is refused. Negative gains are treated as zero.
     */
    public static boolean feedLeadPokemon(
            class_3222 player,
            Category category,
            int conditionGain,
            int sheenGain,
            String treatName
    ) {
        Pokemon pokemon = firstPartyPokemon(player);
        if (pokemon == null) {
            player.method_7353(class_2561.method_43470("You need a Pokémon in your party to feed a " + treatName + "."), true);
            return false;
        }

        ContestPokemonData data = dataFor(pokemon);
        // Sheen is checked before any change, so a Pokémon at 254 can still eat once, and its
        // sheen is then capped at 255.
        if (data.sheen >= 255) {
            player.method_7353(class_2561.method_43470(pokemon.getSpecies().getName() + " can't eat any more contest treats (Sheen 255)."), true);
            return false;
        }

        int before = data.stat(category);
        data.add(category, conditionGain);
        data.sheen = Math.clamp(data.sheen + Math.max(0, sheenGain), 0, 255);
        // Saves right after the update so condition gains persist.
        CobbleAuthentic.save();
        player.method_7353(class_2561.method_43470(
                pokemon.getSpecies().getName() + " ate the " + treatName + "! "
                        + category.displayName + " " + before + " → " + data.stat(category)
                        + "  •  Sheen " + data.sheen + "/255"
        ), true);
        return true;
    }

    /**
     * Entry point for client requests. The player must be in the hall's dimension and within 48
     * blocks of its center; unknown action strings are ignored silently.
     */
    public static void handleAction(
            class_3222 player,
            String action,
            String pokemonUuid,
            String categoryValue,
            String rankValue,
            String hallKey,
            String choice
    ) {
        ContestHallData hall = CobbleAuthentic.getState().contestHalls.get(hallKey);
        // This 48-block radius around the hall center is wider than the 28-block desk range used
        // to open the screen.
        if (hall == null || !isNearHall(player, hall, 48)) {
            player.method_7353(class_2561.method_43470("You must be inside that Contest Hall."), false);
            return;
        }

        if ("refresh".equals(action)) {
            sendRegistrationState(player, hall, false, "");
            return;
        }
        if ("move".equals(action)) {
            submitMoveChoice(player, hall, choice);
            return;
        }
        if (!"enter".equals(action)) {
            return;
        }

        // A null or malformed UUID string both end up in the catch block and ask the player to
        // pick a Pokémon.
        UUID pokemonId;
        try {
            pokemonId = UUID.fromString(pokemonUuid);
        } catch (Exception ignored) {
            sendRegistrationState(player, hall, false, "Choose a Pokémon first.");
            return;
        }

        Pokemon pokemon = findPartyPokemon(player, pokemonId);
        if (pokemon == null) {
            sendRegistrationState(player, hall, false, "That Pokémon is no longer in your party.");
            return;
        }
        if (pokemon.isFainted()) {
            sendRegistrationState(player, hall, false, "A fainted Pokémon cannot enter a contest.");
            return;
        }

        // Unknown category or rank strings do not fail; they quietly become COOL and NORMAL.
        Category category = Category.parse(categoryValue);
        Rank rank = Rank.parse(rankValue);
        ContestPokemonData stats = dataFor(pokemon);
        // Ranks form a ladder: entering Hyper Beauty needs the beauty:super ribbon, while Normal
        // has no requirement.
        Rank previous = rank.previous();
        if (previous != null && !stats.hasRibbon(category, previous)) {
            sendRegistrationState(player, hall, false,
                    "Win the " + previous.displayName + " " + category.displayName + " Contest first.");
            return;
        }

        // One session exists per hall. The first entrant fixes its category and rank, and later
        // entrants must pick the same pair. Entries close once the performance has started.
        ContestSession session = ACTIVE_SESSIONS.get(hall.key);
        // The first entry creates the session and stamps it with the last tick seen, which starts
        // the lobby countdown.
        if (session == null) {
            session = new ContestSession();
            session.hallKey = hall.key;
            session.category = category;
            session.rank = rank;
            session.createdTick = currentTick;
            ACTIVE_SESSIONS.put(hall.key, session);
        } else if (session.performanceStarted) {
            sendRegistrationState(player, hall, false, "A contest is already under way in this hall.");
            return;
        } else if (session.category != category || session.rank != rank) {
            sendRegistrationState(player, hall, false,
                    "A " + session.rank.displayName + " " + session.category.displayName
                            + " Contest is already accepting entries in this hall.");
            return;
        }

        // Re-entering replaces the player's earlier entry, so each player has one entry and can
        // switch Pokémon before the performance; the new entry goes to the end of the list.
        session.entries.removeIf(existing -> existing.playerUuid.equals(player.method_5667()));
        ContestEntry entry = new ContestEntry();
        entry.playerUuid = player.method_5667();
        entry.pokemonUuid = pokemon.getUuid();
        entry.trainerName = player.method_7334().getName();
        entry.pokemonName = pokemon.getSpecies().getName();
        session.entries.add(entry);

        player.method_7353(class_2561.method_43470(pokemon.getSpecies().getName() + " entered the "
                + rank.displayName + " " + category.displayName + " Contest!"), false);
        // Sends the lobby screen to every online entrant, including the one who just joined.
        broadcastLobby(player.method_5682(), session);
    }

    /**
     * For each online player, finds a village structure at their position and builds a hall for it
     * if none is recorded yet. A new hall is saved at once and only the player who triggered it is
     * told.
     */
    private static void discoverVillageHalls(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!(player.method_37908() instanceof class_3218 world)) {
                continue;
            }
            class_3449 village = world.method_27056()
                    .method_57560(player.method_24515(), VANILLA_VILLAGES);
            if (village == null || !village.method_16657()) {
                village = world.method_27056().method_57560(player.method_24515(), BCA_VILLAGES);
            }
            if (village == null || !village.method_16657()) {
                continue;
            }

            class_3341 box = village.method_14969();
            // The key combines the dimension with four box coordinates, so each village gets one
            // hall, and because halls are saved it is not rebuilt after a restart.
            String hallKey = villageKey(world, box);
            if (CobbleAuthentic.getState().contestHalls.containsKey(hallKey)) {
                continue;
            }

            ContestHallData hall = buildContestHall(world, box, hallKey);
            if (hall != null) {
                CobbleAuthentic.getState().contestHalls.put(hallKey, hall);
                CobbleAuthentic.save();
                player.method_7353(class_2561.method_43470("A Pokémon Contest Hall has opened in this village! Right-click its registration lectern to enter."), false);
            }
        }
    }

    /**
     * Builds a 21 by 15 hall, nine layers tall, starting 12 blocks past one x bound of the village
     * box and centered on the midpoint of two z bounds. Example: z bounds 100 and 140 give centerZ
     * 120, so the hall spans z 113 to 127. The floor sits one below the surface height at the
     * center, but never lower than two above the world bottom.
     */
    private static ContestHallData buildContestHall(class_3218 world, class_3341 village, String hallKey) {
        int centerZ = (village.method_35417() + village.method_35420()) / 2;
        int startX = village.method_35418() + 12;
        int startZ = centerZ - 7;
        int centerX = startX + 10;
        int groundY = world.method_8624(class_2902.class_2903.field_13203, centerX, centerZ);
        int startY = Math.max(world.method_31607() + 2, groundY - 1);

        // Each decorative block uses the mod block when it is registered and a vanilla block
        // otherwise.
        class_2248 floor = modBlock("chipped:polished_calcite", class_2246.field_9978);
        class_2248 wall = modBlock("chipped:quartz_block_bricks", class_2246.field_23868);
        class_2248 trim = modBlock("chipped:ornate_quartz_block_pillar", class_2246.field_10437);
        class_2248 stage = modBlock("cobblefurnies:pink_poke_wool", class_2246.field_10459);
        class_2248 carpet = modBlock("cobblefurnies:pink_poke_wool_carpet", class_2246.field_10393);
        class_2248 chair = modBlock("cobblefurnies:pink_chair", class_2246.field_10459);
        class_2248 table = modBlock("cobblefurnies:pink_dark_table", class_2246.field_10075);
        class_2248 lamp = modBlock("cobblefurnies:pink_lamp", class_2246.field_10174);
        class_2248 curtain = modBlock("cobblefurnies:pink_curtain", class_2246.field_10612);

        // Existing blocks in the footprint are overwritten: walls on the outer ring from y 1 to 7,
        // air inside, and at y 8 a trim ring around a ceiling made of the floor block.
        for (int x = 0; x < 21; x++) {
            for (int z = 0; z < 15; z++) {
                set(world, startX + x, startY, startZ + z, floor);
                for (int y = 1; y <= 7; y++) {
                    boolean edge = x == 0 || x == 20 || z == 0 || z == 14;
                    set(world, startX + x, startY + y, startZ + z, edge ? wall : class_2246.field_10124);
                }
                set(world, startX + x, startY + 8, startZ + z,
                        (x == 0 || x == 20 || z == 0 || z == 14) ? trim : floor);
            }
        }

        // Entrance opening in the wall and a simple exterior path.
        for (int z = 6; z <= 8; z++) {
            // Cuts a three-wide, three-tall doorway in the x=0 wall across z 6 to 8, centered on
            // the hall's middle row z=7.
            for (int y = 1; y <= 3; y++) {
                set(world, startX, startY + y, startZ + z, class_2246.field_10124);
            }
        }
        // Lays ten path blocks outward from the door along z=7, each one below the surface height
        // of its column, so it replaces the top block there.
        for (int step = 1; step <= 10; step++) {
            int pathX = startX - step;
            int pathZ = startZ + 7;
            int pathY = world.method_8624(class_2902.class_2903.field_13203, pathX, pathZ) - 1;
            set(world, pathX, pathY, pathZ, class_2246.field_10360);
        }

        // Presentation stage plus curtains, stage light and audience seating.
        for (int x = 3; x <= 17; x++) {
            // The stage covers x 3 to 17 and z 9 to 13: a stage block at floor+1 topped with
            // carpet at floor+2, which is where NPCs stand.
            for (int z = 9; z <= 13; z++) {
                set(world, startX + x, startY + 1, startZ + z, stage);
                set(world, startX + x, startY + 2, startZ + z, carpet);
            }
        }
        // The curtains stand just inside the back wall (z=14), at the two sides of the stage.
        for (int y = 2; y <= 6; y++) {
            set(world, startX + 2, startY + y, startZ + 13, curtain);
            set(world, startX + 18, startY + y, startZ + 13, curtain);
        }
        set(world, startX + 10, startY + 6, startZ + 13, lamp);
        // Two rows of four chairs in front of the stage, at z 4 and 6.
        for (int rowZ : new int[] {4, 6}) {
            for (int seatX : new int[] {3, 6, 14, 17}) {
                set(world, startX + seatX, startY + 1, startZ + rowZ, chair);
            }
        }

        // The desk sits on the center column four rows in front of the hall center; its
        // registration block is what nearestHall measures against.
        int deskX = startX + 10;
        int deskY = startY + 1;
        int deskZ = startZ + 3;
        set(world, deskX - 2, deskY, deskZ, table);
        set(world, deskX + 2, deskY, deskZ, table);
        set(world, deskX, deskY, deskZ, class_2246.field_16330);
        set(world, deskX - 3, deskY + 2, deskZ, lamp);
        set(world, deskX + 3, deskY + 2, deskZ, lamp);

        // Optional Cobblemon blocks are placed only if registered; unlike modBlock, there is no
        // fallback.
        setIfPresent(world, startX + 2, startY + 1, startZ + 2, "cobblemon:pc");
        setIfPresent(world, startX + 18, startY + 1, startZ + 2, "cobblemon:healing_machine");

        ContestHallData hall = new ContestHallData();
        hall.key = hallKey;
        hall.dimension = world.method_27983().method_29177().toString();
        // The hall center is at x+10, on the middle row z+7 in line with the door, one above the
        // floor.
        hall.x = startX + 10;
        hall.y = startY + 1;
        hall.z = startZ + 7;
        hall.deskX = deskX;
        hall.deskY = deskY;
        hall.deskZ = deskZ;
        return hall;
    }

    private static void set(class_3218 world, int x, int y, int z, class_2248 block) {
        world.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
    }

    private static void setIfPresent(class_3218 world, int x, int y, int z, String idString) {
        class_2960 id = class_2960.method_12829(idString);
        if (id != null && class_7923.field_41175.method_10250(id)) {
            set(world, x, y, z, class_7923.field_41175.method_10223(id));
        }
    }

    /**
     * Returns the registered block for the id, or the fallback when the id does not parse or is
     * not registered, so a hall can still be built without the optional mods.
     */
    private static class_2248 modBlock(String idString, class_2248 fallback) {
        class_2960 id = class_2960.method_12829(idString);
        if (id == null || !class_7923.field_41175.method_10250(id)) {
            return fallback;
        }
        return class_7923.field_41175.method_10223(id);
    }

    /**
     * Produces keys like "dimension|a|b|c|d" from four bounds of the village box.
     */
    private static String villageKey(class_3218 world, class_3341 box) {
        return world.method_27983().method_29177() + "|"
                + box.method_35415() + "|" + box.method_35417() + "|" + box.method_35418() + "|" + box.method_35420();
    }

    /**
     * Keeps the same-dimension hall whose desk is nearest to pos within the range, comparing
     * squared distances: a click offset (3, 0, 4) from a desk gives 25, well within 784. With
     * equal distances, the hall visited later wins because the test uses <=.
     */
    private static ContestHallData nearestHall(class_3222 player, class_2338 pos) {
        ContestHallData nearest = null;
        double best = HALL_INTERACTION_RANGE * HALL_INTERACTION_RANGE;
        String dimension = player.method_37908().method_27983().method_29177().toString();
        for (ContestHallData hall : CobbleAuthentic.getState().contestHalls.values()) {
            if (hall == null || !dimension.equals(hall.dimension)) {
                continue;
            }
            double dx = pos.method_10263() - hall.deskX;
            double dy = pos.method_10264() - hall.deskY;
            double dz = pos.method_10260() - hall.deskZ;
            double distance = dx * dx + dy * dy + dz * dz;
            if (distance <= best) {
                best = distance;
                nearest = hall;
            }
        }
        return nearest;
    }

    /**
     * Compares against radius squared, so a radius of 48 allows a squared distance up to 2304 from
     * the middle of the center block.
     */
    private static boolean isNearHall(class_3222 player, ContestHallData hall, int radius) {
        return hall.dimension.equals(player.method_37908().method_27983().method_29177().toString())
                && player.method_5649(hall.x + 0.5D, hall.y + 0.5D, hall.z + 0.5D) <= radius * radius;
    }

    /**
     * Returns the first non-null Pokémon in the party's iteration order, or null when the party is
     * empty.
     */
    private static Pokemon firstPartyPokemon(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon pokemon : party) {
            if (pokemon != null) {
                return pokemon;
            }
        }
        return null;
    }

    /**
     * Returns null once the Pokémon has left the party; callers treat that as the Pokémon no
     * longer being available.
     */
    private static Pokemon findPartyPokemon(class_3222 player, UUID pokemonUuid) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon pokemon : party) {
            if (pokemon != null && pokemonUuid.equals(pokemon.getUuid())) {
                return pokemon;
            }
        }
        return null;
    }

    /**
     * Creates and stores a blank record for any Pokémon looked up, even just to show the
     * registration screen, and replaces a ribbons list that was left null so callers can add to it
     * directly.
     */
    private static ContestPokemonData dataFor(Pokemon pokemon) {
        ContestPokemonData data = CobbleAuthentic.getState().contestPokemonStats.computeIfAbsent(
                pokemon.getUuid().toString(), ignored -> new ContestPokemonData());
        if (data.ribbons == null) {
            data.ribbons = new ArrayList<>();
        }
        return data;
    }

    /**
     * Builds the stored ribbon key, e.g. BEAUTY with SUPER gives "beauty:super".
     */
    private static String ribbonKey(Category category, Rank rank) {
        return category.name().toLowerCase(Locale.ROOT) + ":" + rank.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Sends the registration screen with every party Pokémon's condition, ribbons and move names.
     * The lobby fields are added whenever the hall has a session, even one already performing.
     */
    private static void sendRegistrationState(
            class_3222 player,
            ContestHallData hall,
            boolean openScreen,
            String message
    ) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("mode", "registration");
        json.put("hallKey", hall.key);
        json.put("message", message == null ? "" : message);
        json.put("categories", List.of("COOL", "BEAUTY", "CUTE", "SMART", "TOUGH"));
        json.put("ranks", List.of("NORMAL", "SUPER", "HYPER", "MASTER"));

        List<Map<String, Object>> partyJson = new ArrayList<>();
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon pokemon : party) {
            if (pokemon == null) {
                continue;
            }
            ContestPokemonData data = dataFor(pokemon);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uuid", pokemon.getUuid().toString());
            row.put("name", pokemon.getSpecies().getName());
            row.put("level", pokemon.getLevel());
            row.put("cool", data.cool);
            row.put("beauty", data.beauty);
            row.put("cute", data.cute);
            row.put("smart", data.smart);
            row.put("tough", data.tough);
            row.put("sheen", data.sheen);
            row.put("ribbons", data.ribbons);
            List<String> moves = new ArrayList<>();
            for (Move move : pokemon.getMoveSet().getMoves()) {
                if (move != null) {
                    moves.add(move.getDisplayName().getString());
                }
            }
            row.put("moves", moves);
            partyJson.add(row);
        }
        json.put("party", partyJson);

        // lobbyCount counts human entries only; NPC fillers are not created until the performance
        // starts.
        ContestSession session = ACTIVE_SESSIONS.get(hall.key);
        if (session != null) {
            json.put("lobbyCategory", session.category.name());
            json.put("lobbyRank", session.rank.name());
            json.put("lobbyCount", session.entries.size());
        }
        sendState(player, openScreen, json);
    }

    /**
     * Each online entrant gets a freshly built lobby message that reopens the screen; offline
     * entrants are skipped, but their entries still count toward the total.
     */
    private static void broadcastLobby(MinecraftServer server, ContestSession session) {
        if (server == null) {
            return;
        }
        for (ContestEntry entry : session.entries) {
            class_3222 player = server.method_3760().method_14602(entry.playerUuid);
            if (player == null) {
                continue;
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("mode", "lobby");
            json.put("hallKey", session.hallKey);
            json.put("category", session.category.name());
            json.put("rank", session.rank.name());
            json.put("count", session.entries.size());
            json.put("max", MAX_ENTRANTS);
            json.put("message", "Waiting for entrants. Empty slots will be filled by NPC contestants.");
            List<String> entrants = new ArrayList<>();
            for (ContestEntry queued : session.entries) {
                entrants.add(queued.trainerName + " & " + queued.pokemonName);
            }
            json.put("entrants", entrants);
            sendState(player, true, json);
        }
    }

    /**
     * Locks in one move slot per player per round. The slot is checked against contestMoves of the
     * Pokémon currently in the party, so if that Pokémon has left the party every slot is
     * rejected.
     */
    private static void submitMoveChoice(class_3222 player, ContestHallData hall, String choice) {
        ContestSession session = ACTIVE_SESSIONS.get(hall.key);
        if (session == null
                || !session.performanceStarted
                || session.finished
                || session.round > PERFORMANCE_ROUNDS) {
            player.method_7353(class_2561.method_43470("There is no active appeal round in this Contest Hall."), true);
            return;
        }
        ContestEntry entry = session.entries.stream()
                .filter(value -> player.method_5667().equals(value.playerUuid))
                .findFirst()
                .orElse(null);
        if (entry == null) {
            player.method_7353(class_2561.method_43470("You are not entered in this contest."), true);
            return;
        }
        if (session.roundChoices.containsKey(player.method_5667())) {
            sendPerformanceState(player, session, false, "Your move is already locked in for this round.");
            return;
        }

        int slot;
        try {
            // A null or non-numeric choice becomes -1 and is rejected by the range check below.
            slot = Integer.parseInt(choice);
        } catch (Exception ignored) {
            slot = -1;
        }
        Pokemon pokemon = findPartyPokemon(player, entry.pokemonUuid);
        List<Move> moves = contestMoves(pokemon);
        if (slot < 0 || slot >= moves.size()) {
            sendPerformanceState(player, session, false, "Choose one of your Pokémon's contest moves.");
            return;
        }

        // Once every entrant has a stored choice, the next tick resolves the round without waiting
        // for the timer.
        session.roundChoices.put(player.method_5667(), slot);
        sendPerformanceState(player, session, false, "Move locked in! Waiting for the other contestants…");
    }

    /**
     * Starts round 1, or marks the session finished when nobody entered. Per-round state is reset
     * and NPC fillers are added until the field reaches four; e.g. one human gets NPCs with
     * indexes 0, 1 and 2.
     */
    private static void startPerformance(MinecraftServer server, ContestSession session) {
        if (server == null || session.entries.isEmpty()) {
            session.finished = true;
            return;
        }
        session.performanceStarted = true;
        session.round = 1;
        session.roundStartedTick = currentTick;
        session.roundChoices.clear();
        session.playerAppealScores.clear();
        session.playerMoveNotes.clear();
        session.lastMoveSlots.clear();
        session.npcContestants.clear();

        int npcIndex = 0;
        while (session.entries.size() + session.npcContestants.size() < MAX_ENTRANTS) {
            session.npcContestants.add(createNpcContestant(session.category, session.rank, npcIndex++));
        }
        // NPCs are spawned before the first move order so the order has entities to act on.
        spawnNpcContestants(server, session);
        animateNpcContestants(server, session);
        broadcastPerformance(server, session, "Round 1 begins! Choose the move you want to perform.");
    }

    /**
     * Offline entrants never submit, so a round with one waits for the timer.
     */
    private static boolean allHumanChoicesSubmitted(ContestSession session) {
        if (session.entries.isEmpty()) {
            return true;
        }
        for (ContestEntry entry : session.entries) {
            if (!session.roundChoices.containsKey(entry.playerUuid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reopens the performance screen for each online entrant.
     */
    private static void broadcastPerformance(MinecraftServer server, ContestSession session, String message) {
        if (server == null) {
            return;
        }
        for (ContestEntry entry : session.entries) {
            class_3222 player = server.method_3760().method_14602(entry.playerUuid);
            if (player != null) {
                sendPerformanceState(player, session, true, message);
            }
        }
    }

    /**
     * Sends nothing when the player is not an entrant or their entered Pokémon is no longer in the
     * party.
     */
    private static void sendPerformanceState(
            class_3222 player,
            ContestSession session,
            boolean openScreen,
            String message
    ) {
        ContestEntry entry = session.entries.stream()
                .filter(value -> player.method_5667().equals(value.playerUuid))
                .findFirst()
                .orElse(null);
        if (entry == null) {
            return;
        }
        Pokemon pokemon = findPartyPokemon(player, entry.pokemonUuid);
        if (pokemon == null) {
            return;
        }

        Map<String, Object> json = new LinkedHashMap<>();
        json.put("mode", "performance");
        json.put("hallKey", session.hallKey);
        json.put("category", session.category.name());
        json.put("rank", session.rank.name());
        json.put("round", session.round);
        json.put("rounds", PERFORMANCE_ROUNDS);
        json.put("pokemon", pokemon.getSpecies().getName());
        json.put("choiceLocked", session.roundChoices.containsKey(player.method_5667()));
        json.put("message", message == null ? "" : message);
        json.put("appeal", session.playerAppealScores.getOrDefault(player.method_5667(), 0));
        // Shows the stored condition for the contest's category, not the randomized condition
        // score used in the final standings.
        json.put("condition", dataFor(pokemon).stat(session.category));

        List<Map<String, Object>> moveOptions = new ArrayList<>();
        List<Move> moves = contestMoves(pokemon);
        for (int slot = 0; slot < moves.size(); slot++) {
            Move move = moves.get(slot);
            Map<String, Object> moveJson = new LinkedHashMap<>();
            moveJson.put("slot", slot);
            moveJson.put("name", move.getDisplayName().getString());
            moveJson.put("category", categoryForMove(move).name());
            // The matching flag reflects the bonus scoreMove gives: +18 for a matching category,
            // +4 otherwise.
            moveJson.put("matching", categoryForMove(move) == session.category);
            moveOptions.add(moveJson);
        }
        json.put("moveOptions", moveOptions);

        List<String> contestants = new ArrayList<>();
        for (ContestEntry human : session.entries) {
            contestants.add(human.trainerName + " & " + human.pokemonName);
        }
        for (NpcContestant npc : session.npcContestants) {
            contestants.add(npc.trainerName + " & " + npc.pokemonName);
        }
        json.put("contestants", contestants);
        sendState(player, openScreen, json);
    }

    /**
     * Scores one round for everyone. Offline humans get nothing for the round; a human whose
     * Pokémon or moves are missing gets a flat 18; otherwise the chosen or auto-picked move is
     * scored. NPCs add their fixed appeal values.
     */
    private static void resolveRound(MinecraftServer server, ContestSession session) {
        if (server == null || session.round > PERFORMANCE_ROUNDS) {
            return;
        }

        for (ContestEntry entry : session.entries) {
            class_3222 player = server.method_3760().method_14602(entry.playerUuid);
            if (player == null) {
                continue;
            }
            Pokemon pokemon = findPartyPokemon(player, entry.pokemonUuid);
            List<Move> moves = contestMoves(pokemon);
            if (pokemon == null || moves.isEmpty()) {
                session.playerAppealScores.merge(entry.playerUuid, 18, Integer::sum);
                session.playerMoveNotes.computeIfAbsent(entry.playerUuid, ignored -> new ArrayList<>())
                        .add("Round " + session.round + ": Improvised appeal +18");
                continue;
            }

            Integer selected = session.roundChoices.get(entry.playerUuid);
            if (selected == null || selected < 0 || selected >= moves.size()) {
                // The automatic pick rotates with the round: with two moves, round 3 uses slot
                // (3-1) mod 2 = 0.
                selected = Math.floorMod(session.round - 1, moves.size());
                player.method_7353(class_2561.method_43470("Contest timer expired — "
                        + moves.get(selected).getDisplayName().getString() + " was selected automatically."), true);
            }

            Move move = moves.get(selected);
            // The repeat penalty compares slot positions with the player's previous scored round,
            // not move names.
            Integer previousSlot = session.lastMoveSlots.get(entry.playerUuid);
            int appealValue = scoreMove(player, move, session.category,
                    previousSlot != null && previousSlot == selected);
            session.lastMoveSlots.put(entry.playerUuid, selected);
            session.playerAppealScores.merge(entry.playerUuid, appealValue, Integer::sum);
            session.playerMoveNotes.computeIfAbsent(entry.playerUuid, ignored -> new ArrayList<>())
                    .add("R" + session.round + " " + move.getDisplayName().getString() + " +" + appealValue);
        }

        for (int i = 0; i < session.npcContestants.size(); i++) {
            NpcContestant npc = session.npcContestants.get(i);
            String moveName = npcMoveName(session.category, session.round, i);
            int appeal = npcAppealValue(session.category, session.rank, session.round, i);
            npc.appealScore += appeal;
            npc.moveNotes.add("R" + session.round + " " + moveName + " +" + appeal);
        }

        // Moving to the next round clears the locks and restarts the round timer; NPCs are then
        // given new stage targets.
        session.round++;
        session.roundChoices.clear();
        session.roundStartedTick = currentTick;
        animateNpcContestants(server, session);
    }

    /**
     * Appeal is 10 + power/12 + 18 (matching) or 4 + a random term bounded by 9, +7 for zero-power
     * moves, with power clamped to 0–150. Example: power 90, matching, random 4 gives 10+7+18+4 =
     * 39; a repeat gives 31. Repeats never drop below 5.
     */
    private static int scoreMove(class_3222 player, Move move, Category category, boolean repeated) {
        Category moveCategory = categoryForMove(move);
        boolean match = moveCategory == category;
        int power = (int) Math.round(Math.min(150.0D, Math.max(0.0D, move.getPower())));
        int value = 10 + power / 12 + (match ? 18 : 4) + player.method_59922().method_43048(9);
        if (move.getPower() <= 0.0D) {
            value += 7;
        }
        if (repeated) {
            value = Math.max(5, value - 8);
        }
        return value;
    }

    /**
     * Builds the standings. A human's condition score is their stored stat + friendship/4 + a
     * random term bounded by 26; e.g. stat 120 and friendship 200 give 170 plus that term. Humans
     * who are offline or whose Pokémon has left the party are left out. Only first place earns a
     * ribbon, so an NPC win awards nothing.
     */
    private static void finishContest(MinecraftServer server, ContestSession session) {
        if (server == null || session.entries.isEmpty()) {
            session.finished = true;
            return;
        }

        List<ScoredEntry> scores = new ArrayList<>();
        for (ContestEntry entry : session.entries) {
            class_3222 player = server.method_3760().method_14602(entry.playerUuid);
            if (player == null) {
                continue;
            }
            Pokemon pokemon = findPartyPokemon(player, entry.pokemonUuid);
            if (pokemon == null) {
                continue;
            }
            ContestPokemonData data = dataFor(pokemon);
            int conditionScore = data.stat(session.category) + pokemon.getFriendship() / 4
                    + player.method_59922().method_43048(26);
            int appealScore = session.playerAppealScores.getOrDefault(entry.playerUuid, 0);
            List<String> notes = session.playerMoveNotes.getOrDefault(entry.playerUuid, List.of());
            scores.add(new ScoredEntry(player.method_5667(), player.method_7334().getName(),
                    pokemon.getSpecies().getName(), conditionScore, appealScore,
                    conditionScore + appealScore, new ArrayList<>(notes)));
        }
        for (NpcContestant npc : session.npcContestants) {
            scores.add(new ScoredEntry(null, npc.trainerName, npc.pokemonName,
                    npc.conditionScore, npc.appealScore, npc.conditionScore + npc.appealScore,
                    new ArrayList<>(npc.moveNotes)));
        }

        // Sorts by total, highest first; the sort is stable, so ties keep insertion order, putting
        // humans (in entry order) ahead of NPCs.
        scores.sort(Comparator.comparingInt((ScoredEntry value) -> value.totalScore).reversed());
        for (int place = 0; place < scores.size(); place++) {
            // Places are 1-based list positions, so tied totals still get different places.
            scores.get(place).place = place + 1;
        }

        for (ContestEntry entry : session.entries) {
            class_3222 player = server.method_3760().method_14602(entry.playerUuid);
            if (player == null) {
                continue;
            }
            ScoredEntry result = scores.stream()
                    .filter(value -> player.method_5667().equals(value.playerUuid))
                    .findFirst()
                    .orElse(null);
            if (result == null) {
                continue;
            }
            if (result.place == 1) {
                awardRibbon(player, entry.pokemonUuid, session.category, session.rank);
            }
            sendResults(player, session, scores, result);
        }
        // Marks the session finished; the caller in tick removes it in the same pass.
        session.finished = true;
    }

    /**
     * NPCs depend only on their inputs. For COOL, NORMAL: index 0 has salt 0 and gives Lisia &
     * Pikachu with condition 42+18+0 = 60; index 1 has salt 19, giving names[20 % 12 = 8] Avery,
     * species[58 % 12 = 10] Plusle and condition 60+19 = 79.
     */
    private static NpcContestant createNpcContestant(Category category, Rank rank, int npcIndex) {
        int salt = Math.floorMod(category.ordinal() * 31 + rank.ordinal() * 47 + npcIndex * 19, 997);
        NpcContestant npc = new NpcContestant();
        npc.trainerName = NPC_NAMES[(salt + npcIndex) % NPC_NAMES.length];
        npc.pokemonName = NPC_SPECIES[(salt * 3 + npcIndex) % NPC_SPECIES.length];
        npc.conditionScore = rank.npcBase + 18 + salt % 24;
        return npc;
    }

    /**
     * Gives 19 + 5×tier + (salt mod 17), so 19–35 at Normal; e.g. COOL, NORMAL, round 1, NPC 0 has
     * salt 29, giving 19+0+12 = 31.
     */
    private static int npcAppealValue(Category category, Rank rank, int round, int npcIndex) {
        int salt = Math.floorMod(category.ordinal() * 43 + rank.ordinal() * 61 + round * 29 + npcIndex * 17, 997);
        return 19 + rank.tier * 5 + salt % 17;
    }

    /**
     * The row is chosen by category ordinal and the column rotates with round and NPC index; e.g.
     * round 2, NPC 1 uses column (1+1) mod 4 = 2.
     */
    private static String npcMoveName(Category category, int round, int npcIndex) {
        String[][] moves = {
                {"Quick Attack", "Aerial Ace", "Dragon Claw", "Flame Charge"},
                {"Water Pulse", "Ice Beam", "Aqua Ring", "Moonblast"},
                {"Charm", "Nuzzle", "Baby-Doll Eyes", "Disarming Voice"},
                {"Psychic", "Calm Mind", "Shadow Ball", "Trick"},
                {"Rock Slide", "Iron Defense", "Body Slam", "Brick Break"}
        };
        String[] categoryMoves = moves[category.ordinal()];
        return categoryMoves[Math.floorMod(round - 1 + npcIndex, categoryMoves.length)];
    }

    /**
     * Keeps at most the first four non-null moves; slot numbers sent to and from the client index
     * this list, not the raw move set.
     */
    private static List<Move> contestMoves(Pokemon pokemon) {
        List<Move> moves = new ArrayList<>();
        if (pokemon == null) {
            return moves;
        }
        for (Move move : pokemon.getMoveSet().getMoves()) {
            if (move != null && moves.size() < 4) {
                moves.add(move);
            }
        }
        return moves;
    }

    /**
     * Spawns one invulnerable NPC entity per filler on the stage carpet, facing the seats, at
     * level 10 + 15×tier (10 at Normal, 55 at Master). Its entity UUID is recorded only if the
     * spawn call succeeds; fillers without one are skipped by the animation and cleanup steps.
     */
    private static void spawnNpcContestants(MinecraftServer server, ContestSession session) {
        ContestHallData hall = CobbleAuthentic.getState().contestHalls.get(session.hallKey);
        class_3218 world = worldForHall(server, hall);
        NPCClass npcClass = NPCClasses.getByIdentifier(CONTESTANT_NPC_ID);
        if (hall == null || world == null || npcClass == null) {
            return;
        }

        // With at least one human entered there are at most three fillers, so each gets its own x
        // offset; any further filler would share the last offset.
        int[] xOffsets = {-5, 0, 5};
        for (int i = 0; i < session.npcContestants.size(); i++) {
            NpcContestant contestant = session.npcContestants.get(i);
            NPCEntity npc = new NPCEntity(world);
            npc.setNpc(npcClass);
            npc.initialize(10 + session.rank.tier * 15);
            npc.method_5808(hall.x + xOffsets[Math.min(i, xOffsets.length - 1)] + 0.5D,
                    hall.y + 2.0D, hall.z + 4.5D, 180.0F, 0.0F);
            npc.setMovable(true);
            npc.setInvulnerable(true);
            npc.setLeashable(false);
            npc.setHideNameTag(false);
            npc.method_5665(class_2561.method_43470(contestant.trainerName + " & " + contestant.pokemonName));
            npc.method_5880(true);
            npc.method_5780("cobbleauthentic.contestant");
            if (world.method_8649(npc)) {
                contestant.entityUuid = npc.method_5667();
            }
        }
    }

    /**
     * Sends each spawned NPC to its own lane. The x target shifts ±1.5 as round+i alternates
     * parity, and the z target cycles 3.5–5.5 ahead of the center, which stays on the stage.
     * Example: round 1, i=0 targets x−6.5, z+4.5.
     */
    private static void animateNpcContestants(MinecraftServer server, ContestSession session) {
        ContestHallData hall = CobbleAuthentic.getState().contestHalls.get(session.hallKey);
        class_3218 world = worldForHall(server, hall);
        if (hall == null || world == null) {
            return;
        }
        for (int i = 0; i < session.npcContestants.size(); i++) {
            NpcContestant contestant = session.npcContestants.get(i);
            if (contestant.entityUuid == null) {
                continue;
            }
            class_1297 entity = world.method_14190(contestant.entityUuid);
            if (!(entity instanceof NPCEntity npc)) {
                continue;
            }
            double targetX = hall.x + (-5 + i * 5) + (((session.round + i) & 1) == 0 ? 1.5D : -1.5D);
            double targetZ = hall.z + 3.5D + ((session.round + i) % 3);
            npc.getNavigation().method_6337(targetX, hall.y + 2.0D, targetZ, 0.72D);
        }
    }

    /**
     * Removes every spawned NPC entity that can still be found in the hall's world; an entity the
     * lookup cannot find is left alone.
     */
    private static void cleanupContestants(MinecraftServer server, ContestSession session) {
        ContestHallData hall = CobbleAuthentic.getState().contestHalls.get(session.hallKey);
        class_3218 world = worldForHall(server, hall);
        if (world == null) {
            return;
        }
        for (NpcContestant contestant : session.npcContestants) {
            if (contestant.entityUuid == null) {
                continue;
            }
            class_1297 entity = world.method_14190(contestant.entityUuid);
            if (entity != null) {
                entity.method_31472();
            }
        }
    }

    /**
     * Resolves the saved dimension string to a loaded world, or returns null when the hall is
     * missing or the id does not parse.
     */
    private static class_3218 worldForHall(MinecraftServer server, ContestHallData hall) {
        if (server == null || hall == null) {
            return null;
        }
        class_2960 dimension = class_2960.method_12829(hall.dimension);
        if (dimension == null) {
            return null;
        }
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, dimension));
    }

    /**
     * Maps the move type name to a category. A null type counts as normal, giving CUTE; any type
     * not listed, such as rock or grass, falls to TOUGH.
     */
    private static Category categoryForMove(Move move) {
        String type = move.getType() == null ? "normal" : move.getType().getName().toLowerCase(Locale.ROOT);
        return switch (type) {
            case "fire", "fighting", "dragon", "flying" -> Category.COOL;
            case "water", "ice" -> Category.BEAUTY;
            case "fairy", "electric", "normal" -> Category.CUTE;
            case "psychic", "ghost", "dark", "poison" -> Category.SMART;
            default -> Category.TOUGH;
        };
    }

    /**
     * Gives the ribbon item and records its key only the first time, saving only then. Every win
     * also gives treats: three of the category's Poffin at Master, otherwise two of its Pokéblock.
     * A stack the inventory does not accept goes to method_7328.
     */
    private static void awardRibbon(class_3222 player, UUID pokemonUuid, Category category, Rank rank) {
        Pokemon pokemon = findPartyPokemon(player, pokemonUuid);
        if (pokemon == null) {
            return;
        }
        ContestPokemonData data = dataFor(pokemon);
        String key = ribbonKey(category, rank);
        boolean newRibbon = !data.ribbons.contains(key);
        if (newRibbon) {
            data.ribbons.add(key);
            class_1792 ribbon = ModItems.contestRibbon(category, rank);
            class_1799 stack = new class_1799(ribbon);
            if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
            CobbleAuthentic.save();
        }

        class_1792 treat = switch (category) {
            case COOL -> rank == Rank.MASTER ? ModItems.COOL_POFFIN : ModItems.COOL_POKEBLOCK;
            case BEAUTY -> rank == Rank.MASTER ? ModItems.BEAUTY_POFFIN : ModItems.BEAUTY_POKEBLOCK;
            case CUTE -> rank == Rank.MASTER ? ModItems.CUTE_POFFIN : ModItems.CUTE_POKEBLOCK;
            case SMART -> rank == Rank.MASTER ? ModItems.SMART_POFFIN : ModItems.SMART_POKEBLOCK;
            case TOUGH -> rank == Rank.MASTER ? ModItems.TOUGH_POFFIN : ModItems.TOUGH_POKEBLOCK;
        };
        class_1799 treatStack = new class_1799(treat, rank == Rank.MASTER ? 3 : 2);
        if (!player.method_31548().method_7394(treatStack)) {
            player.method_7328(treatStack, false);
        }
        player.method_7353(class_2561.method_43470("1st Place! " + pokemon.getSpecies().getName()
                + " earned the " + rank.displayName + " " + category.displayName + " Ribbon!"), false);
    }

    /**
     * The standings list is shared by every player, while the move notes are only this player's
     * own.
     */
    private static void sendResults(
            class_3222 player,
            ContestSession session,
            List<ScoredEntry> scores,
            ScoredEntry playerResult
    ) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("mode", "results");
        json.put("category", session.category.name());
        json.put("rank", session.rank.name());
        json.put("place", playerResult.place);
        json.put("message", playerResult.place == 1 ? "Ribbon earned!" : "Train condition and try another contest!");
        List<Map<String, Object>> standings = new ArrayList<>();
        for (ScoredEntry score : scores) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("place", score.place);
            row.put("trainer", score.trainerName);
            row.put("pokemon", score.pokemonName);
            row.put("condition", score.conditionScore);
            row.put("appeal", score.appealScore);
            row.put("total", score.totalScore);
            standings.add(row);
        }
        json.put("standings", standings);
        json.put("moves", playerResult.moveNotes);
        sendState(player, true, json);
    }

    /**
     * Uses the payload only if the client can receive this channel; otherwise the player gets a
     * chat line instead of a screen.
     */
    private static void sendState(class_3222 player, boolean openScreen, Map<String, Object> json) {
        if (ServerPlayNetworking.canSend(player, ContestStatePayload.ID)) {
            ServerPlayNetworking.send(player, new ContestStatePayload(openScreen, GSON.toJson(json)));
        } else {
            player.method_7353(class_2561.method_43470("Update CobbleAuthentic on your client to use Pokémon Contests."), false);
        }
    }

    /**
     * roundChoices is cleared every round; playerAppealScores adds up across rounds; lastMoveSlots
     * holds each player's previous slot for the repeat penalty.
     */
    private static final class ContestSession {
        private String hallKey;
        private Category category;
        private Rank rank;
        private long createdTick;
        private boolean finished;
        private boolean performanceStarted;
        private int round;
        private long roundStartedTick;
        private final List<ContestEntry> entries = new ArrayList<>();
        private final List<NpcContestant> npcContestants = new ArrayList<>();
        private final Map<UUID, Integer> roundChoices = new HashMap<>();
        private final Map<UUID, Integer> playerAppealScores = new HashMap<>();
        private final Map<UUID, Integer> lastMoveSlots = new HashMap<>();
        private final Map<UUID, List<String>> playerMoveNotes = new HashMap<>();
    }

    /**
     * Trainer and species names are copied when the player enters and are not refreshed
     * afterwards.
     */
    private static final class ContestEntry {
        private UUID playerUuid;
        private UUID pokemonUuid;
        private String trainerName;
        private String pokemonName;
    }

    /**
     * entityUuid stays null when no entity was spawned, which makes animation and cleanup skip
     * that filler.
     */
    private static final class NpcContestant {
        private String trainerName;
        private String pokemonName;
        private int conditionScore;
        private int appealScore;
        private UUID entityUuid;
        private final List<String> moveNotes = new ArrayList<>();
    }

    /**
     * playerUuid is null for NPC rows, so finishContest's per-player lookup never matches them;
     * place is filled in after sorting.
     */
    private static final class ScoredEntry {
        private final UUID playerUuid;
        private final String trainerName;
        private final String pokemonName;
        private final int conditionScore;
        private final int appealScore;
        private final int totalScore;
        private final List<String> moveNotes;
        private int place;

        private ScoredEntry(
                UUID playerUuid,
                String trainerName,
                String pokemonName,
                int conditionScore,
                int appealScore,
                int totalScore,
                List<String> moveNotes
        ) {
            this.playerUuid = playerUuid;
            this.trainerName = trainerName;
            this.pokemonName = pokemonName;
            this.conditionScore = conditionScore;
            this.appealScore = appealScore;
            this.totalScore = totalScore;
            this.moveNotes = moveNotes;
        }
    }
}
