/*
 * Turns some wild battles into horde battles. Each server tick it looks for a running single wild
 * battle whose lone wild Pokémon has fallen below half health, gives that battle one chance roll,
 * and on success broadcasts a call for help. Once the battle is clear, beginTransition stores the
 * caller's and the player's HP and status in a PendingCall, stops the battle and writes them back.
 * Two ticks later processPendingCalls spawns one to three same-species helpers and starts a
 * 1-versus-N battle through a WildHordeBattleActor. All state sits in static maps shared by tick,
 * the deferred callback and the pending-call processing, and reset clears it along with the tick
 * counter.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.BattleStartResult;
import com.cobblemon.mod.common.battles.BattleType;
import com.cobblemon.mod.common.battles.BattleTypes;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CallForHelpManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("CobbleAuthentic/CallForHelp");
    /**
     * Compared against the single roll each battle gets, so about three in twenty battles that
     * reach half health call for help.
     */
    public static final float CALL_CHANCE = 0.15f;
    public static final int MIN_HELPERS_ON_SUCCESS = 1;
    /**
     * Helper counts stay within these bounds, so one caller plus its helpers always totals between
     * MIN_TOTAL_WILD_POKEMON and MAX_TOTAL_WILD_POKEMON, which are the keys of
     * HORDE_BATTLE_FORMATS.
     */
    public static final int MAX_HELPERS_ON_SUCCESS = 3;
    public static final int MIN_TOTAL_WILD_POKEMON = 2;
    public static final int MAX_TOTAL_WILD_POKEMON = 4;
    /**
     * One format per supported horde size, built once when the class loads; startHordeBattle looks
     * up the key equal to 1 plus the helper count, so two helpers select the size-3 format.
     */
    private static final Map<Integer, BattleFormat> HORDE_BATTLE_FORMATS = Map.of(
            2, createHordeBattleFormat(2),
            3, createHordeBattleFormat(3),
            4, createHordeBattleFormat(4)
    );

    /**
     * A battle id that goes this many ticks without being seen eligible is forgotten by
     * pruneOldAttempts, so the one-roll marks do not accumulate without bound.
     */
    private static final long ATTEMPT_MEMORY_TICKS = 12_000L;
    /**
     * Ids of battles that already had their roll; this keeps a battle from rolling again on later
     * ticks.
     */
    private static final Set<UUID> ATTEMPTED_BATTLES = new HashSet<>();
    /**
     * Tick at which each battle id was last seen eligible; every id enters this map before it can
     * enter ATTEMPTED_BATTLES, so pruning this map also clears those marks.
     */
    private static final Map<UUID, Long> LAST_SEEN_BATTLE_TICK = new HashMap<>();
    /**
     * Holds at most one pending transition per player UUID; tick and beginTransition both skip
     * players already present here.
     */
    private static final Map<UUID, PendingCall> PENDING_CALLS = new HashMap<>();

    /**
     * Counts calls to tick since the last reset; it timestamps LAST_SEEN_BATTLE_TICK and schedules
     * PendingCall.executeAtTick.
     */
    private static long ticks;

    private CallForHelpManager() {
    }

    /**
     * Rejects sizes outside 2..4, so only the three map entries can be built; the battle type is
     * named "horde" plus the size, e.g. "horde3", and receives 1 and the wild count as its last
     * two arguments.
     */
    private static BattleFormat createHordeBattleFormat(int totalWildPokemon) {
        if (totalWildPokemon < MIN_TOTAL_WILD_POKEMON || totalWildPokemon > MAX_TOTAL_WILD_POKEMON)
            throw new IllegalArgumentException("Horde size must be between 2 and 4");

        BattleType battleType = BattleTypes.INSTANCE.makeBattleType(
                "horde" + totalWildPokemon,
                class_2561.method_43470("Wild Horde"),
                1,
                totalWildPokemon
        );
        return new BattleFormat(
                "cobblemon",
                battleType,
                Set.of(),
                9,
                -1
        );
    }

    /**
     * Zeroes the tick counter and drops every roll mark and pending call; a PendingCall cleared
     * here never reaches processPendingCalls, so neither its restore nor its horde start runs.
     */
    public static void reset() {
        ticks = 0L;
        ATTEMPTED_BATTLES.clear();
        LAST_SEEN_BATTLE_TICK.clear();
        PENDING_CALLS.clear();
    }

    public static void tick(MinecraftServer server) {
        ticks++;
        // Due pending calls run before the player scan, so a call scheduled two ticks ago is
        // handled before any new roll this tick.
        processPendingCalls(server);

        for (class_3222 player : server.method_3760().method_14571()) {
            // A player with a pending transition is left alone until processPendingCalls removes
            // the entry.
            if (PENDING_CALLS.containsKey(player.method_5667())) continue;

            PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
            if (!isEligibleSingleWildBattle(battle)) continue;

            UUID battleId = battle.getBattleId();
            // Recorded before the attempted check, so a battle that already rolled keeps its
            // timestamp fresh and is not pruned while it is still running.
            LAST_SEEN_BATTLE_TICK.put(battleId, ticks);
            if (ATTEMPTED_BATTLES.contains(battleId)) continue;

            PokemonBattleActor wildActor = findSingleWildActor(battle);
            if (wildActor == null) continue;

            BattlePokemon callerBattlePokemon = wildActor.getPokemon();
            int health = callerBattlePokemon.getHealth();
            int maxHealth = callerBattlePokemon.getMaxHealth();
            // Proceeds only below half health: with maxHealth 40, health 19 gives 38 < 40 and
            // continues, while health 20 gives 40 >= 40 and is skipped; fainted callers and a zero
            // maximum are skipped too.
            if (health <= 0 || maxHealth <= 0 || health * 2 >= maxHealth) continue;
            // Checked before the battle is marked, so while the patch is not ready the battle
            // keeps its chance for later ticks.
            if (!ShowdownHordePatch.isReady()) continue;

            // Each battle gets a single roll once the wild Pokémon drops below half health.
            ATTEMPTED_BATTLES.add(battleId);

            // A drawn value of CALL_CHANCE or more ends the attempt; the battle stays marked and
            // is not retried.
            if (player.method_37908().method_8409().method_43057() >= CALL_CHANCE) {
                continue;
            }

            Pokemon caller = callerBattlePokemon.getOriginalPokemon();
            String callerName = caller.getDisplayName(false).getString();
            battle.broadcastChatMessage(class_2561.method_43470(callerName + " called for help!"));
            // The transition waits until the battle reports clear, and beginTransition rechecks
            // its inputs because the battle or entities may have changed by then.
            battle.doWhenClear(() -> {
                beginTransition(player, battle, wildActor);
                return Unit.INSTANCE;
            });
        }

        if (ticks % 1_200L == 0L) pruneOldAttempts();
    }

    /**
     * A battle qualifies only when it is started and not ended, player-versus-wild with exactly
     * one player, and has exactly one PokemonBattleActor and no WildHordeBattleActor, so horde
     * battles started here never call for help again.
     */
    private static boolean isEligibleSingleWildBattle(PokemonBattle battle) {
        if (battle == null || !battle.getStarted() || battle.getEnded()) return false;
        if (!battle.isPvW() || battle.getPlayers().size() != 1) return false;

        int wildActors = 0;
        for (BattleActor actor : battle.getActors()) {
            if (actor instanceof WildHordeBattleActor) return false;
            if (actor instanceof PokemonBattleActor) wildActors++;
        }
        return wildActors == 1;
    }

    /**
     * Returns null when there are two wild actors or when the one actor fields more than one
     * Pokémon, because tick reads the caller's health through getPokemon.
     */
    private static PokemonBattleActor findSingleWildActor(PokemonBattle battle) {
        PokemonBattleActor found = null;
        for (BattleActor actor : battle.getActors()) {
            if (actor instanceof PokemonBattleActor wildActor) {
                if (found != null || wildActor.getPokemonList().size() != 1) return null;
                found = wildActor;
            }
        }
        return found;
    }

    private static void beginTransition(class_3222 player, PokemonBattle battle, PokemonBattleActor wildActor) {
        // Each guard returns before anything is recorded: an ended battle, an existing pending
        // call, a caller entity that is gone or not in a class_3218 world, or a player with no
        // living active Pokémon.
        if (battle.getEnded() || PENDING_CALLS.containsKey(player.method_5667())) return;

        PokemonEntity callerEntity = wildActor.getEntity();
        if (callerEntity == null || callerEntity.method_31481()) return;
        if (!(callerEntity.method_37908() instanceof class_3218)) return;

        BattlePokemon playerBattlePokemon = findLeadingBattlePokemon(battle, player);
        if (playerBattlePokemon == null || playerBattlePokemon.getHealth() <= 0) return;

        BattlePokemon callerBattlePokemon = wildActor.getPokemon();
        Pokemon caller = callerBattlePokemon.getOriginalPokemon();
        Pokemon playerPokemon = playerBattlePokemon.getOriginalPokemon();
        class_2960 battleTheme = callerEntity.getBattleTheme();

        // HP is floored at 1, so a restore never leaves either Pokémon fainted; executeAtTick is
        // ticks + 2, so a call scheduled at tick 500 runs when ticks reaches 502.
        PendingCall pending = new PendingCall(
                player.method_5667(),
                callerEntity,
                caller,
                Math.max(1, callerBattlePokemon.getHealth()),
                callerBattlePokemon.getEffectedPokemon().getStatus(),
                playerPokemon,
                Math.max(1, playerBattlePokemon.getHealth()),
                playerBattlePokemon.getEffectedPokemon().getStatus(),
                battleTheme,
                ticks + 2L
        );
        // Registered before the battle is stopped, so from here on the player is skipped by tick
        // and by any repeated beginTransition.
        PENDING_CALLS.put(player.method_5667(), pending);

        // Stop the original battle, then put back the HP/status captured above.
        battle.stop();
        restoreParticipantState(pending);
    }

    /**
     * Returns the first active Pokémon with HP above zero, or null if the player has no actor or
     * every active Pokémon is at zero.
     */
    private static BattlePokemon findLeadingBattlePokemon(PokemonBattle battle, class_3222 player) {
        BattleActor actor = battle.getActor(player);
        if (actor == null) return null;

        for (ActiveBattlePokemon active : actor.getActivePokemon()) {
            BattlePokemon battlePokemon = active.getBattlePokemon();
            if (battlePokemon != null && battlePokemon.getHealth() > 0) return battlePokemon;
        }
        return null;
    }

    private static void processPendingCalls(MinecraftServer server) {
        if (PENDING_CALLS.isEmpty()) return;

        // Due calls are copied to a list first, so entries can be removed from PENDING_CALLS
        // without changing it mid-iteration.
        List<PendingCall> due = new ArrayList<>();
        for (PendingCall pending : PENDING_CALLS.values()) {
            if (pending.executeAtTick <= ticks) due.add(pending);
        }

        for (PendingCall pending : due) {
            // Removed before handling, so each call runs at most once even if it fails.
            PENDING_CALLS.remove(pending.playerUuid);
            class_3222 player = server.method_3760().method_14602(pending.playerUuid);
            // For an offline player only the stored HP and status are written back; no message can
            // be sent.
            if (player == null) {
                restoreParticipantState(pending);
                continue;
            }

            // A battle that started during the two-tick gap takes precedence, and the horde is
            // abandoned rather than replacing it.
            if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
                restoreParticipantState(pending);
                player.method_7353(
                        class_2561.method_43470("The helping Pokémon could not join because another battle started."),
                        false
                );
                continue;
            }

            // Exceptions from startHordeBattle, including those it rethrows after its own cleanup,
            // end here with a log entry, another restore and a message to the player.
            try {
                startHordeBattle(player, pending);
            } catch (Exception exception) {
                LOGGER.error("Failed to start a variable-size wild horde battle", exception);
                restoreParticipantState(pending);
                player.method_7353(
                        class_2561.method_43470("The call for help failed, so the original wild battle ended safely."),
                        false
                );
            }
        }
    }

    private static void startHordeBattle(class_3222 player, PendingCall pending) {
        PokemonEntity callerEntity = pending.callerEntity;
        if (callerEntity.method_31481() || !(callerEntity.method_37908() instanceof class_3218 world)) {
            player.method_7353(
                    class_2561.method_43470("The wild Pokémon was no longer available to receive help."),
                    false
            );
            return;
        }

        if (!ShowdownHordePatch.isReady()) {
            player.method_7353(
                    class_2561.method_43470("The variable-size horde battle engine was not available."),
                    false
            );
            return;
        }

        // Restore both participants before building teams and spawning helpers.
        restoreParticipantState(pending);

        // Built before any helper spawns, so a player with an empty battle team throws here and
        // leaves nothing to despawn.
        List<BattlePokemon> playerTeam = createPlayerTeam(player, pending.playerPokemon);

        // Asks for between MIN_HELPERS_ON_SUCCESS and MAX_HELPERS_ON_SUCCESS helpers; spawnHelpers
        // may return fewer when spawning fails.
        int requestedHelpers = world.method_8409().method_39332(MIN_HELPERS_ON_SUCCESS, MAX_HELPERS_ON_SUCCESS);
        List<PokemonEntity> helperEntities = spawnHelpers(world, callerEntity, requestedHelpers);
        // From here on, each failure path despawns the helpers and writes the stored state back,
        // so spawned Pokémon are not left outside a battle.
        if (helperEntities.isEmpty()) {
            cleanupFailedStart(callerEntity, helperEntities);
            restoreParticipantState(pending);
            player.method_7353(
                    class_2561.method_43470("No helping Pokémon could find room to appear."),
                    false
            );
            return;
        }

        // Clamping keeps the total among the format map's keys: 1..3 helpers give totals of 2..4,
        // so three requested but two spawned gives 1 + 2 = 3 and the size-3 format.
        int helperCount = Math.clamp(helperEntities.size(), MIN_HELPERS_ON_SUCCESS, MAX_HELPERS_ON_SUCCESS);
        int totalWildPokemon = 1 + helperCount;
        BattleFormat hordeBattleFormat = HORDE_BATTLE_FORMATS.get(totalWildPokemon);
        if (hordeBattleFormat == null) {
            cleanupFailedStart(callerEntity, helperEntities);
            restoreParticipantState(pending);
            throw new IllegalStateException("Unsupported horde size: " + totalWildPokemon);
        }

        // Set only once the registry reports success, so the outer catch does not despawn helpers
        // or rewrite the HP of a battle that is already live.
        boolean battleStarted = false;
        try {
            List<PokemonEntity> wildEntities = new ArrayList<>();
            wildEntities.add(callerEntity);
            wildEntities.addAll(helperEntities);

            List<BattlePokemon> wildTeam = new ArrayList<>();
            // The caller enters as the first wild team member, matching its place at the head of
            // wildEntities.
            wildTeam.add(toBattlePokemon(pending.callerPokemon));
            for (PokemonEntity helper : helperEntities)
                wildTeam.add(toBattlePokemon(helper.getPokemon()));

            PlayerBattleActor playerActor = new PlayerBattleActor(player.method_5667(), playerTeam);
            playerActor.setBattleTheme(pending.battleTheme);

            WildHordeBattleActor wildActor = new WildHordeBattleActor(
                    wildTeam,
                    wildEntities,
                    Cobblemon.INSTANCE.getConfig().getDefaultFleeDistance()
            );

            BattleStartResult result = BattleRegistry.startBattle(
                    hordeBattleFormat,
                    new BattleSide(playerActor),
                    new BattleSide(wildActor),
                    true
            );

            if (result instanceof SuccessfulBattleStart success) {
                battleStarted = true;
                PokemonBattle hordeBattle = success.getBattle();
                QuestManager.incrementHelperBattlesStarted(player);
                AchievementManager.onHelperBattleStarted(player, helperCount);
                // A win is counted only if the player's actor is among the winners when the horde
                // battle ends.
                hordeBattle.getOnEndHandlers().add(endedBattle -> {
                    if (endedBattle.getWinners().contains(playerActor))
                        QuestManager.incrementHelperBattlesWon(player);
                    return Unit.INSTANCE;
                });

                try {
                    hordeBattle.broadcastChatMessage(
                            class_2561.method_43470(helperCount + " wild Pokémon answered the call! A 1-v-"
                                    + totalWildPokemon + " Wild Horde Battle began!")
                    );
                } catch (Exception messageException) {
                    // The battle is already running; a failed announcement is only logged.
                    LOGGER.error("The horde battle started, but its announcement failed", messageException);
                }
            } else {
                cleanupFailedStart(callerEntity, helperEntities);
                restoreParticipantState(pending);
                player.method_7353(
                        class_2561.method_43470("The helping Pokémon appeared, but the horde battle could not start."),
                        false
                );
            }
        } catch (Exception exception) {
            // Cleanup is skipped once the battle is live; the exception still propagates to
            // processPendingCalls.
            if (!battleStarted) {
                cleanupFailedStart(callerEntity, helperEntities);
                restoreParticipantState(pending);
            }
            throw exception;
        }
    }

    /**
     * Each helper copies the caller's species and any non-blank form, with a level offset between
     * -2 and 2 clamped to 1..100, so level 100 + 2 stays 100 and level 1 - 2 becomes 1. It is
     * placed at the centre of its block, and only helpers for which method_8649 returns true are
     * returned.
     */
    private static List<PokemonEntity> spawnHelpers(class_3218 world, PokemonEntity callerEntity, int requestedCount) {
        List<PokemonEntity> helpers = new ArrayList<>();
        Pokemon caller = callerEntity.getPokemon();
        class_5819 random = world.method_8409();
        class_2338 center = callerEntity.method_24515();

        for (int index = 0; index < requestedCount; index++) {
            PokemonProperties properties = new PokemonProperties();
            properties.setSpecies(caller.getSpecies().getResourceIdentifier().toString());
            String formName = caller.getForm().getName();
            if (formName != null && !formName.isBlank()) properties.setForm(formName);
            properties.setLevel(Math.clamp(caller.getLevel() + random.method_39332(-2, 2), 1, 100));

            PokemonEntity helper = properties.createEntity(world);
            class_2338 spawnPos = findLocalSpawnPosition(world, center, random, index);
            helper.method_5808(
                    spawnPos.method_10263() + 0.5,
                    spawnPos.method_10264(),
                    spawnPos.method_10260() + 0.5,
                    random.method_43057() * 360.0f,
                    0.0f
            );
            if (world.method_8649(helper)) helpers.add(helper);
        }
        return helpers;
    }

    /**
     * Tries 18 random columns within a radius of at least 2 around the centre and scans seven
     * heights in each, from 3 above to 3 below. It returns the first spot whose feet and head
     * blocks pass method_26215 and whose floor block does not.
     */
    private static class_2338 findLocalSpawnPosition(class_3218 world, class_2338 center, class_5819 random, int helperIndex) {
        for (int attempt = 0; attempt < 18; attempt++) {
            int radius = 2 + random.method_43048(5);
            int x = center.method_10263() + random.method_39332(-radius, radius);
            int z = center.method_10260() + random.method_39332(-radius, radius);

            for (int yOffset = 3; yOffset >= -3; yOffset--) {
                class_2338 candidate = new class_2338(x, center.method_10264() + yOffset, z);
                class_2680 feet = world.method_8320(candidate);
                class_2680 head = world.method_8320(candidate.method_10084());
                class_2680 floor = world.method_8320(candidate.method_10074());
                if (feet.method_26215() && head.method_26215() && !floor.method_26215()) {
                    return candidate;
                }
            }
        }
        // With no match, the helper is placed beside the caller by index: x offset (index % 2) * 2
        // - 1 and z offset (index / 2) * 2 + 1, so index 0 gets (-1, 0, 1), index 1 gets (1, 0, 1)
        // and index 2 gets (-1, 0, 3); this spot is not checked for room.
        return center.method_10069(helperIndex % 2 * 2 - 1, 0, helperIndex / 2 * 2 + 1);
    }

    private static List<BattlePokemon> createPlayerTeam(class_3222 player, Pokemon activePokemon) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        List<BattlePokemon> team = party.toBattleTeam(false, false, activePokemon == null ? null : activePokemon.getUuid());
        // An empty team throws, and processPendingCalls turns that into a restore and a failure
        // message.
        if (team.isEmpty()) throw new IllegalStateException("The player has no Pokémon available for the horde battle");
        return team;
    }

    private static BattlePokemon toBattlePokemon(Pokemon pokemon) {
        // The same Pokemon object is passed as both the original and the effected Pokémon,
        // together with two new empty lists.
        return new BattlePokemon(pokemon, pokemon, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Clears the battle link on the caller and on every helper, and removes helpers not already
     * flagged by method_31481; the caller entity itself stays in the world.
     */
    private static void cleanupFailedStart(PokemonEntity caller, List<PokemonEntity> helpers) {
        caller.setBattleId(null);
        for (PokemonEntity helper : helpers) {
            helper.setBattleId(null);
            if (!helper.method_31481()) helper.method_31472();
        }
    }

    /**
     * Writes the stored HP (at least 1) and status back onto both Pokémon and detaches the caller
     * entity from its battle id; it only copies stored values, so calling it several times on one
     * path gives the same result.
     */
    private static void restoreParticipantState(PendingCall pending) {
        pending.callerPokemon.setCurrentHealth(Math.max(1, pending.callerHealth));
        pending.callerPokemon.setStatus(pending.callerStatus);
        pending.callerEntity.setBattleId(null);

        pending.playerPokemon.setCurrentHealth(Math.max(1, pending.playerHealth));
        pending.playerPokemon.setStatus(pending.playerStatus);
    }

    /**
     * Runs every 1,200 ticks and drops ids last seen more than ATTEMPT_MEMORY_TICKS ago: at tick
     * 13,200, an id last seen at tick 1,000 is 12,200 ticks old, so it goes, along with its
     * ATTEMPTED_BATTLES mark.
     */
    private static void pruneOldAttempts() {
        LAST_SEEN_BATTLE_TICK.entrySet().removeIf(entry -> {
            boolean expired = ticks - entry.getValue() > ATTEMPT_MEMORY_TICKS;
            if (expired) ATTEMPTED_BATTLES.remove(entry.getKey());
            return expired;
        });
    }

    /**
     * Snapshot taken in beginTransition and used by restoreParticipantState and startHordeBattle;
     * it holds the live Pokémon and entity objects, so restores act on them directly.
     */
    private record PendingCall(
            UUID playerUuid,
            PokemonEntity callerEntity,
            Pokemon callerPokemon,
            int callerHealth,
            PersistentStatusContainer callerStatus,
            Pokemon playerPokemon,
            int playerHealth,
            PersistentStatusContainer playerStatus,
            class_2960 battleTheme,
            long executeAtTick
    ) {
    }
}
