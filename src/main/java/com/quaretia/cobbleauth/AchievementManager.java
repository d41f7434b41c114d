/*
 * Awards cobbleauthentic advancements to players from three kinds of input: direct hooks called
 * with a player (journal, jobs, hidden items, helper battles, shiny beacon), Cobblemon battle
 * events subscribed in initialize, and a full re-check in checkAll. Every award goes through
 * grant, which resolves the path under the cobbleauthentic namespace and completes its single
 * criterion only when the advancement is not yet done. Counter achievements read per-player
 * QuestStats kept in CobbleAuthentic's state, and the job hooks bump a counter and save before
 * re-checking. Kanto badges come either from mirroring rctmod leader advancements or from the
 * leaders found among a battle's losers, and both paths end in the gym_champion check.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

public final class AchievementManager {
    /**
     * The one criterion that grant awards on any advancement it completes.
     */
    private static final String CRITERION = "earned";
    /**
     * Exact NPC class id compared by containsRival; an NPC whose class id differs in any way is
     * not treated as the rival.
     */
    private static final net.minecraft.class_2960 RIVAL_NPC_ID = net.minecraft.class_2960.method_60655("cobbleauthentic", "rival");
    private static final List<String> GYM_ADVANCEMENTS = List.of(
        "rctmod:trainers/defeat_leader_brock",
        "rctmod:trainers/defeat_leader_misty",
        "rctmod:trainers/defeat_leader_lt_surge",
        "rctmod:trainers/defeat_leader_erika",
        "rctmod:trainers/defeat_leader_koga",
        "rctmod:trainers/defeat_leader_sabrina",
        "rctmod:trainers/defeat_leader_blaine",
        "rctmod:trainers/defeat_leader_giovanni"
    );

    /**
     * All eight Kanto gym leaders, mapping each rctmod badge advancement to the
     * corresponding cobbleauthentic badge achievement.
     */
    private static final Map<String, String> KANTO_BADGE_ADVANCEMENTS = Map.ofEntries(
        Map.entry("rctmod:trainers/defeat_leader_brock",     "kanto_brock"),
        Map.entry("rctmod:trainers/defeat_leader_misty",     "kanto_misty"),
        Map.entry("rctmod:trainers/defeat_leader_lt_surge",  "kanto_lt_surge"),
        Map.entry("rctmod:trainers/defeat_leader_erika",     "kanto_erika"),
        Map.entry("rctmod:trainers/defeat_leader_koga",      "kanto_koga"),
        Map.entry("rctmod:trainers/defeat_leader_sabrina",   "kanto_sabrina"),
        Map.entry("rctmod:trainers/defeat_leader_blaine",    "kanto_blaine"),
        Map.entry("rctmod:trainers/defeat_leader_giovanni",  "kanto_giovanni")
    );

    /** Derived from KANTO_BADGE_ADVANCEMENTS values. */
    private static final List<String> KANTO_LOCAL_ADVANCEMENTS = KANTO_BADGE_ADVANCEMENTS.values().stream()
        .map(id -> "cobbleauthentic:" + id)
        .toList();
    /**
     * Used by checkAll for raid_master: all seven must be done, and an id whose advancement cannot
     * be found counts as not done, so raid_master stays unearned.
     */
    private static final List<String> RAID_ADVANCEMENTS = List.of(
        "cobblemonraiddens:tier_one",
        "cobblemonraiddens:tier_two",
        "cobblemonraiddens:tier_three",
        "cobblemonraiddens:tier_four",
        "cobblemonraiddens:tier_five",
        "cobblemonraiddens:tier_six",
        "cobblemonraiddens:tier_seven"
    );

    private AchievementManager() {
    }

    /**
     * Registers the battle handlers and hands capture events to LegendaryRespawnManager; until
     * this runs, the rival and badge-by-battle awards never fire.
     */
    public static void initialize() {
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(AchievementManager::onBattleStarted);
        CobblemonEvents.BATTLE_VICTORY.subscribe(AchievementManager::onBattleVictory);
        CobblemonEvents.POKEMON_CAPTURED.subscribe(LegendaryRespawnManager::onPokemonCaptured);
    }

    public static void onQuestJournalGranted(class_3222 player) {
        grant(player, "adventure");
        checkAll(player);
    }

    /**
     * Like onQuestJournalGranted but also grants open_journal; both re-run checkAll so any
     * achievement whose condition is already met is caught up at that moment.
     */
    public static void onQuestJournalOpened(class_3222 player) {
        grant(player, "adventure");
        grant(player, "open_journal");
        checkAll(player);
    }

    /**
     * Does not touch hiddenItemsFound; it only re-evaluates the thresholds against the count
     * already stored, so the count has to be raised before this is called.
     */
    public static void onHiddenItemFound(class_3222 player) {
        checkCounters(player);
    }

    /**
     * The counter is incremented and saved before checkCounters runs, so the first call takes
     * jobsStarted from 0 to 1 and grants job_started right away.
     */
    public static void onJobStarted(class_3222 player) {
        CobbleAuthentic.QuestStats stats = stats(player);
        stats.jobsStarted++;
        CobbleAuthentic.save();
        checkCounters(player);
    }

    public static void onJobCompleted(class_3222 player) {
        CobbleAuthentic.QuestStats stats = stats(player);
        stats.jobsCompleted++;
        CobbleAuthentic.save();
        checkCounters(player);
    }

    public static void onHelperBattleStarted(class_3222 player, int helperCount) {
        checkCounters(player);
        // A helperCount of 3 or more grants max_horde; 2 does not. The helper counters are not
        // changed here, only re-checked.
        if (helperCount >= 3) {
            grant(player, "max_horde");
        }
    }

    public static void onHelperBattleWon(class_3222 player) {
        checkCounters(player);
    }

    public static void onShinyBeaconActivated(class_3222 player) {
        grant(player, "shiny_beacon");
    }

    /**
     * Full re-evaluation of every condition this class knows; a null player, or one whose
     * method_5682 is null, is skipped, matching the guard in grant.
     */
    public static void checkAll(class_3222 player) {
        if (player == null || player.method_5682() == null) {
            return;
        }

        CobbleAuthentic.QuestStats stats = stats(player);
        // Re-grants adventure from the stored flag, so it is awarded even when neither journal
        // hook has been called.
        if (stats.questJournalGranted) {
            grant(player, "adventure");
        }

        checkCounters(player);

        // Any positive count returned for ModItems.ITEMFINDER grants itemfinder.
        if (player.method_31548().method_18861(ModItems.ITEMFINDER) > 0) {
            grant(player, "itemfinder");
        }

        // level_100_endgame needs a progression level of 100 or more; 99 does not qualify.
        if (QuestManager.getProgressionLevel(player) >= 100) {
            grant(player, "level_100_endgame");
        }

        // Grant individual Kanto badge advancements from the player's existing rctmod data,
        // then check for the Champion achievement (all 8 cobbleauthentic badges earned).
        syncKantoBadgeAdvancements(player);
        if (allAdvancementsDone(player, KANTO_LOCAL_ADVANCEMENTS)) {
            grant(player, "gym_champion");
        }

        if (allAdvancementsDone(player, RAID_ADVANCEMENTS)) {
            grant(player, "raid_master");
        }
    }

    /**
     * Each threshold is checked on its own, so one call can grant several tiers: with
     * jobsCompleted at 12, job_complete_1 and job_complete_10 are granted and job_complete_25 is
     * not. Tiers already earned are skipped inside grant.
     */
    private static void checkCounters(class_3222 player) {
        CobbleAuthentic.QuestStats stats = stats(player);

        if (stats.hiddenItemsFound >= 1) {
            grant(player, "hidden_item_1");
        }
        if (stats.hiddenItemsFound >= 10) {
            grant(player, "hidden_item_10");
        }
        if (stats.hiddenItemsFound >= 50) {
            grant(player, "hidden_item_50");
        }
        if (stats.hiddenItemsFound >= 100) {
            grant(player, "hidden_item_100");
        }

        if (stats.jobsStarted >= 1) {
            grant(player, "job_started");
        }
        if (stats.jobsCompleted >= 1) {
            grant(player, "job_complete_1");
        }
        if (stats.jobsCompleted >= 10) {
            grant(player, "job_complete_10");
        }
        if (stats.jobsCompleted >= 25) {
            grant(player, "job_complete_25");
        }

        if (stats.helperBattlesStarted >= 1) {
            grant(player, "helper_call");
        }
        if (stats.helperBattlesWon >= 1) {
            grant(player, "helper_win");
        }
        if (stats.helperBattlesWon >= 10) {
            grant(player, "helper_win_10");
        }
    }

    /**
     * When any actor is the rival NPC, every player in the battle gets rival_challenge, whichever
     * side the player is on.
     */
    private static void onBattleStarted(BattleStartedEvent.Post event) {
        if (event == null || !containsRival(event.getBattle().getActors())) {
            return;
        }

        for (class_3222 player : event.getBattle().getPlayers()) {
            grant(player, "rival_challenge");
        }
    }

    private static void onBattleVictory(BattleVictoryEvent event) {
        if (event == null) return;

        // These three run for every victory, before the rival filter below, so badge, legendary
        // and rival-system handling do not depend on a rival being present.
        grantKantoBadgeForBattle(event);
        LegendaryRespawnManager.onBattleVictory(event);
        RivalSystem.onBattleVictory(event);

        if (!containsRival(event.getLosers())) {
            return;
        }

        // Only player actors on the winning side earn rival_victory; NPC winners are skipped.
        for (BattleActor winner : event.getWinners()) {
            if (winner instanceof PlayerBattleActor playerActor) {
                grant(playerActor.getEntity(), "rival_victory");
            }
        }
    }

    /**
     * Grants the cobbleauthentic Kanto badge advancement for every rctmod gym leader
     * advancement the player has already completed.
     */
    private static void syncKantoBadgeAdvancements(class_3222 player) {
        // Keys are the rctmod ids checked on the player; values are the local paths passed to
        // grant.
        for (Map.Entry<String, String> entry : KANTO_BADGE_ADVANCEMENTS.entrySet()) {
            if (isAdvancementDone(player, entry.getKey())) {
                grant(player, entry.getValue());
            }
        }
    }

    /**
     * When any Kanto gym leader is defeated, grants each winning player the specific
     * cobbleauthentic badge advancement and re-checks whether the set is now complete.
     */
    private static void grantKantoBadgeForBattle(BattleVictoryEvent event) {
        // Collect the badge advancements for the gym leaders defeated in this battle.
        Set<String> earnedBadges = new HashSet<>();
        // Only NPC losers that have a class id are inspected; the set drops duplicates when the
        // same leader appears more than once.
        for (BattleActor loser : event.getLosers()) {
            if (!(loser instanceof NPCBattleActor npcActor)) continue;
            NPCClass npcClass = npcActor.getNpc().getNpc();
            if (npcClass == null || npcClass.getId() == null) continue;
            String badgePath = badgeAdvancementForNpcPath(npcClass.getId().method_12832());
            if (badgePath != null) earnedBadges.add(badgePath);
        }
        // Battles with no Kanto leader among the losers stop here, so no champion check runs for
        // them.
        if (earnedBadges.isEmpty()) return;

        for (BattleActor winner : event.getWinners()) {
            if (!(winner instanceof PlayerBattleActor playerActor)) continue;
            for (String id : earnedBadges) {
                grant(playerActor.getEntity(), id);
            }
            // Checking after the grants means that defeating the eighth leader awards gym_champion
            // in the same victory, without waiting for checkAll.
            if (allAdvancementsDone(playerActor.getEntity(), KANTO_LOCAL_ADVANCEMENTS)) {
                grant(playerActor.getEntity(), "gym_champion");
            }
        }
    }

    /**
     * Maps an NPC class path to the cobbleauthentic Kanto badge advancement path, or null.
     * Only paths containing "leader_" followed by a Kanto gym leader name match.
     */
    private static String badgeAdvancementForNpcPath(String path) {
        if (path == null) return null;
        // Locale.ROOT keeps the lowercase fold independent of the default locale. Example: the
        // path "trainers/Leader_Brock_Rematch" lowercases to text containing "leader_brock" and
        // maps to kanto_brock.
        String lowerPath = path.toLowerCase(Locale.ROOT);
        if (lowerPath.contains("leader_brock"))     return "kanto_brock";
        if (lowerPath.contains("leader_misty"))     return "kanto_misty";
        if (lowerPath.contains("leader_lt_surge"))  return "kanto_lt_surge";
        if (lowerPath.contains("leader_erika"))     return "kanto_erika";
        if (lowerPath.contains("leader_koga"))      return "kanto_koga";
        if (lowerPath.contains("leader_sabrina"))   return "kanto_sabrina";
        if (lowerPath.contains("leader_blaine"))    return "kanto_blaine";
        if (lowerPath.contains("leader_giovanni"))  return "kanto_giovanni";
        return null;
    }

    /** Returns true if the player has already completed the given advancement by its string id. */
    private static boolean isAdvancementDone(class_3222 player, String rawId) {
        // A null result from method_12829 is treated as not done, as are a null player, a null
        // method_5682 and an advancement that cannot be found.
        net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(rawId);
        if (id == null || player == null || player.method_5682() == null) return false;
        net.minecraft.class_8779 entry = player.method_5682().method_3851().method_12896(id);
        return entry != null && player.method_14236().method_12882(entry).method_740();
    }

    /**
     * Returns on the first rival match; non-NPC actors and NPCs without a class never match, and
     * an empty iterable gives false.
     */
    private static boolean containsRival(Iterable<? extends BattleActor> actors) {
        for (BattleActor actor : actors) {
            if (!(actor instanceof NPCBattleActor npcActor)) {
                continue;
            }

            NPCClass npcClass = npcActor.getNpc().getNpc();
            if (npcClass != null && RIVAL_NPC_ID.equals(npcClass.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first id that is not done; an empty list returns true.
     */
    private static boolean allAdvancementsDone(class_3222 player, List<String> ids) {
        for (String raw : ids) {
            net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(raw);
            if (id == null) return false; // a malformed id counts as not done
            net.minecraft.class_8779 entry = player.method_5682().method_3851().method_12896(id);
            if (entry == null || !player.method_14236().method_12882(entry).method_740()) {
                return false;
            }
        }
        return true;
    }

    private static CobbleAuthentic.QuestStats stats(class_3222 player) {
        // Creates and stores an empty QuestStats for a player with no entry, keyed by method_5845;
        // the new entry is only persisted when a caller such as onJobStarted saves.
        return CobbleAuthentic.getState().questStats.computeIfAbsent(player.method_5845(), ignored -> new CobbleAuthentic.QuestStats());
    }

    private static void grant(class_3222 player, String path) {
        if (player == null || player.method_5682() == null) {
            return;
        }
        // The path is always resolved in the cobbleauthentic namespace, so rctmod or raid ids
        // cannot be granted through this method; a path that resolves to no advancement returns
        // silently.
        net.minecraft.class_8779 entry = player.method_5682().method_3851().method_12896(net.minecraft.class_2960.method_60655("cobbleauthentic", path));
        if (entry == null) {
            return;
        }
        // The criterion is awarded only while the advancement is not done, so repeated calls from
        // the hooks and checkAll award nothing further.
        if (!player.method_14236().method_12882(entry).method_740()) {
            player.method_14236().method_12878(entry, CRITERION);
        }
    }
}
