/*
 * Builds a per-player quest journal from fixed quest tables, stored per-player counters and
 * advancement progress, sends it to the client as JSON, and hands out loot-ball rewards for
 * finished quests. createSnapshot calls a fixed chain of add*Quests methods that append QuestView
 * entries to one list, then sorts and counts them. sendState serializes that snapshot, and
 * processQuestRewards walks the same snapshot to pay each completed, unlocked quest id once.
 * Counters live in CobbleAuthentic.QuestStats keyed by UUID string and are persisted through
 * CobbleAuthentic.save(). A progression level, the highest Pokémon level ever recorded for the
 * player, decides which tier bands are locked, and the counter-changing entry points are
 * synchronized on the class.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.network.QuestStatePayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_161;
import net.minecraft.class_167;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_185;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8779;

public final class QuestManager {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Each gym pairs an rctmod trainer advancement with a cobbleauthentic one, and either counts
     * as a defeat. minLevel is the gym's own lock threshold and can sit below its tier band: Brock
     * locks below 10 while LEATHER starts at 1. The rctmod ids and the kanto_* ids are also placed
     * in SPECIAL_ADVANCEMENTS, so the generic advancement list does not repeat them.
     */
    private static final List<GymQuest> GYM_QUESTS = List.of(
            new GymQuest("Brock", "rctmod:trainers/defeat_leader_brock", "cobbleauthentic:kanto_brock", 10, Tier.LEATHER, 2, "cobbleauthentic:badge_boulder"),
            new GymQuest("Misty", "rctmod:trainers/defeat_leader_misty", "cobbleauthentic:kanto_misty", 18, Tier.CHAINMAIL, 2, "cobbleauthentic:badge_cascade"),
            new GymQuest("Lt. Surge", "rctmod:trainers/defeat_leader_lt_surge", "cobbleauthentic:kanto_lt_surge", 24, Tier.CHAINMAIL, 3, "cobbleauthentic:badge_thunder"),
            new GymQuest("Erika", "rctmod:trainers/defeat_leader_erika", "cobbleauthentic:kanto_erika", 35, Tier.IRON, 3, "cobbleauthentic:badge_rainbow"),
            new GymQuest("Koga", "rctmod:trainers/defeat_leader_koga", "cobbleauthentic:kanto_koga", 50, Tier.GOLD, 4, "cobbleauthentic:badge_soul"),
            new GymQuest("Sabrina", "rctmod:trainers/defeat_leader_sabrina", "cobbleauthentic:kanto_sabrina", 60, Tier.DIAMOND, 4, "cobbleauthentic:badge_marsh"),
            new GymQuest("Blaine", "rctmod:trainers/defeat_leader_blaine", "cobbleauthentic:kanto_blaine", 75, Tier.DIAMOND, 5, "cobbleauthentic:badge_volcano"),
            new GymQuest("Giovanni", "rctmod:trainers/defeat_leader_giovanni", "cobbleauthentic:kanto_giovanni", 90, Tier.NETHERITE, 5, "cobbleauthentic:badge_earth"));

    /**
     * Each raid quest completes only through its cobblemonraiddens advancement; the path after ':'
     * becomes the quest id, so "cobblemonraiddens:tier_one" gives "raid:tier_one".
     */
    private static final List<RaidQuest> RAID_QUESTS = List.of(
            new RaidQuest("Enter a Raid Den", "cobblemonraiddens:join_raid", 15, Tier.CHAINMAIL, 2),
            new RaidQuest("Clear a Tier 1 Raid", "cobblemonraiddens:tier_one", 15, Tier.CHAINMAIL, 2),
            new RaidQuest("Clear a Tier 2 Raid", "cobblemonraiddens:tier_two", 25, Tier.IRON, 2),
            new RaidQuest("Clear a Tier 3 Raid", "cobblemonraiddens:tier_three", 35, Tier.IRON, 3),
            new RaidQuest("Clear a Tier 4 Raid", "cobblemonraiddens:tier_four", 45, Tier.GOLD, 3),
            new RaidQuest("Clear a Tier 5 Raid", "cobblemonraiddens:tier_five", 60, Tier.DIAMOND, 4),
            new RaidQuest("Clear a Tier 6 Raid", "cobblemonraiddens:tier_six", 80, Tier.NETHERITE, 5),
            new RaidQuest("Clear a Tier 7 Raid", "cobblemonraiddens:tier_seven", 100, Tier.NETHER_STAR, 5),
            new RaidQuest("Find a Shiny Raid Boss", "cobblemonraiddens:raid_shiny", 80, Tier.NETHERITE, 5),
            new RaidQuest("Win a Mega Raid", "cobblemonraiddens:raid_mega", 60, Tier.DIAMOND, 4),
            new RaidQuest("Win a Tera Raid", "cobblemonraiddens:raid_tera", 60, Tier.DIAMOND, 4),
            new RaidQuest("Win a Dynamax Raid", "cobblemonraiddens:raid_dynamax", 80, Tier.NETHERITE, 5));


    /**
     * Each species id stands for the advancement "cobbleauthentic:legendary_structure_<species>".
     * Across the nine regions there are 52 species, which is the full total used by the Monument
     * Master series.
     */
    private static final List<LegendaryRegion> LEGENDARY_REGIONS = List.of(
            new LegendaryRegion("Kanto", Tier.GOLD, 3, "minecraft:red_dye", List.of("articuno", "moltres", "zapdos", "mew")),
            new LegendaryRegion("Johto", Tier.GOLD, 3, "minecraft:gold_ingot", List.of("raikou", "entei", "suicune", "ho_oh", "lugia", "celebi")),
            new LegendaryRegion("Hoenn", Tier.GOLD, 3, "minecraft:emerald", List.of("regirock", "regice", "registeel", "latias", "latios")),
            new LegendaryRegion("Sinnoh", Tier.DIAMOND, 4, "minecraft:diamond", List.of("uxie", "mesprit", "azelf", "dialga", "palkia", "giratina", "cresselia", "darkrai", "heatran", "regigigas", "arceus")),
            new LegendaryRegion("Unova", Tier.DIAMOND, 4, "minecraft:coal", List.of("cobalion", "virizion", "terrakion", "keldeo", "reshiram", "zekrom", "kyurem", "victini", "meloetta")),
            new LegendaryRegion("Kalos", Tier.DIAMOND, 4, "minecraft:amethyst_shard", List.of("xerneas", "yveltal", "hoopa")),
            new LegendaryRegion("Alola", Tier.NETHERITE, 4, "minecraft:prismarine_crystals", List.of("cosmog", "marshadow")),
            new LegendaryRegion("Galar", Tier.NETHERITE, 5, "minecraft:netherite_ingot", List.of("zacian", "zamazenta", "eternatus", "regieleki", "regidrago", "glastrier", "spectrier", "calyrex")),
            new LegendaryRegion("Paldea", Tier.NETHERITE, 5, "minecraft:echo_shard", List.of("chien_pao", "chi_yu", "ting_lu", "wo_chien")));

    /** Every species id of the legendary regions, the limited legendaries. */
    static List<String> limitedLegendaries() {
        // Flattens the regions in declaration order into an unmodifiable list of 52 ids;
        // duplicates would be kept, since nothing dedupes here.
        return LEGENDARY_REGIONS.stream().flatMap(region -> region.speciesIds().stream()).toList();
    }

    /**
     * Each structure id maps to the advancement "cobbleauthentic:extra_structure_<id>", eight in
     * all across both groups.
     */
    private static final List<StructureQuestGroup> EXTRA_STRUCTURE_GROUPS = List.of(
            new StructureQuestGroup("Historic Landmarks", Tier.IRON, 2, "minecraft:spyglass", List.of(
                    "bell_tower", "sea_mauville", "snowpoint_temple", "sky_pillar")),
            new StructureQuestGroup("Remote Ruins", Tier.GOLD, 3, "minecraft:chiseled_stone_bricks", List.of(
                    "desert_ruins", "cave_island", "ancient_tomb", "the_under")));

    /**
     * Static fields initialise in textual order, so this must stay below the four tables that
     * buildSpecialAdvancementSet reads; above them, those tables would still be null when it runs.
     */
    private static final Set<String> SPECIAL_ADVANCEMENTS = buildSpecialAdvancementSet();
    /**
     * Never instantiated; every member is static.
     */
    private QuestManager() {
    }

    /**
     * Sends one player the full journal, carrying openScreen through in the payload. It returns
     * silently when the player is null or the client cannot receive QuestStatePayload, so no
     * achievement check or snapshot work is done for such clients.
     */
    public static void sendState(class_3222 player, boolean openScreen) {
        if (player == null || !ServerPlayNetworking.canSend(player, QuestStatePayload.ID)) {
            return;
        }
        // Runs before createSnapshot, so the snapshot reads advancement state after this check has
        // had its turn.
        AchievementManager.checkAll(player);
        // Building the snapshot can itself save, because progressionLevel persists a new high
        // level.
        QuestSnapshot snapshot = createSnapshot(player);
        ServerPlayNetworking.send(player, new QuestStatePayload(openScreen, GSON.toJson(snapshot)));
    }

    /**
     * Grants one quest loot ball per newly completed quest. A quest qualifies only when it is
     * completed, unlocked, has a non-blank id, and that id is not yet in claimedQuestRewards; ids
     * are stored permanently, so each id pays once for the life of the save. Synchronized together
     * with the counter methods so claims and increments do not interleave on the shared stats
     * object.
     */
    public static synchronized void processQuestRewards(class_3222 player) {
        if (player == null) {
            return;
        }
        CobbleAuthentic.QuestStats stats = stats(player);
        // Stats read from older saves can lack this list; creating it here lets the add() calls
        // below work.
        if (stats.claimedQuestRewards == null) {
            stats.claimedQuestRewards = new ArrayList<>();
        }
        QuestSnapshot snapshot = createSnapshot(player);
        // A HashSet copy gives fast membership checks; both it and the stored list are updated on
        // each grant, so an id that appears twice in one snapshot is paid only once.
        Set<String> claimed = new HashSet<>(stats.claimedQuestRewards);
        int grantedThisPass = 0;
        boolean changed = false;
        for (QuestSnapshot.QuestView quest : snapshot.quests) {
            if (quest == null || !quest.completed || quest.locked || quest.id == null || quest.id.isBlank() || claimed.contains(quest.id)) {
                continue;
            }
            // The item is chosen from the quest's tier text and difficulty; a null result skips
            // the quest without recording it, so it is tried again on the next call.
            class_1792 rewardItem = ModItems.questLootBall(quest.tier, quest.difficulty);
            if (rewardItem == null) {
                continue;
            }
            class_1799 reward = new class_1799(rewardItem);
            // If method_7394 reports false, the same stack is passed to method_7328 so the reward
            // is still handed over rather than lost.
            if (!player.method_31548().method_7394(reward)) {
                player.method_7328(reward, false);
            }
            // Recorded right after the item is given, so an exception later in the pass cannot
            // cause this quest to be paid again.
            stats.claimedQuestRewards.add(quest.id);
            claimed.add(quest.id);
            changed = true;
            grantedThisPass++;
            // Difficulty is clamped to 1..5 before drawing stars: difficulty 4 gives "★★★★", and 0
            // or a negative value still shows one star.
            String stars = "★".repeat(Math.clamp(quest.difficulty, 1, 5));
            player.method_7353(class_2561.method_43470("Quest complete: " + quest.title + " — received a "
                    + quest.tier + " Quest Loot Ball " + stars + "."), false);
            // At most eight rewards per pass; the rest stay unclaimed for a later call.
            if (grantedThisPass >= 8) {
                break;
            }
        }
        // Saves once per pass, and only when at least one reward was granted.
        if (changed) {
            CobbleAuthentic.save();
        }
    }


    /**
     * Increments the stored counter, saves at once, then notifies AchievementManager, so the hook
     * sees the new count already stored.
     */
    public static synchronized void incrementHiddenItemsFound(class_3222 player) {
        if (player == null) return;
        stats(player).hiddenItemsFound++;
        CobbleAuthentic.save();
        AchievementManager.onHiddenItemFound(player);
    }
    /**
     * No achievement hook here; quests read helperBattlesStarted on the next snapshot.
     */
    public static synchronized void incrementHelperBattlesStarted(class_3222 player) {
        if (player == null) return;
        stats(player).helperBattlesStarted++;
        CobbleAuthentic.save();
    }
    /**
     * Same order as the hidden-item counter: increment, save, then notify AchievementManager.
     */
    public static synchronized void incrementHelperBattlesWon(class_3222 player) {
        if (player == null) return;
        stats(player).helperBattlesWon++;
        CobbleAuthentic.save();
        AchievementManager.onHelperBattleWon(player);
    }

    /**
     * Overload for callers that hold only the UUID; it creates stats if absent and, unlike the
     * player overload, does not call AchievementManager.
     */
    public static synchronized void incrementHelperBattlesWon(UUID playerUuid) {
        if (playerUuid == null) return;
        stats(playerUuid).helperBattlesWon++;
        CobbleAuthentic.save();
    }

    /**
     * Assembles the journal in a fixed order of add calls. addCompletionistQuests must stay last,
     * because it copies the list as it stands to build its checklist and mirror entries. The
     * totals at the end include the Nether Star entries it adds.
     */
    private static QuestSnapshot createSnapshot(class_3222 player) {
        QuestSnapshot snapshot = new QuestSnapshot();
        snapshot.maxPokemonLevel = progressionLevel(player);
        snapshot.betterAdvancementsLoaded = FabricLoader.getInstance().isModLoaded("betteradvancements");
        // Gym integration needs both rgs and rctmod; if either is missing every gym quest is
        // locked.
        snapshot.radicalGymsLoaded = FabricLoader.getInstance().isModLoaded("rgs") && FabricLoader.getInstance().isModLoaded("rctmod");
        snapshot.raidDensLoaded = FabricLoader.getInstance().isModLoaded("cobblemonraiddens");
        // Picks the message from the same thresholds as the Tier minimum levels.
        snapshot.nextUnlock = nextUnlock(snapshot.maxPokemonLevel);

        // Stats are fetched once and their counters passed by value, so the whole snapshot
        // reflects the counters at this moment.
        CobbleAuthentic.QuestStats questStats = stats(player);
        addJourneyQuests(snapshot.quests, player, snapshot.maxPokemonLevel);
        addOverviewQuests(snapshot.quests, snapshot.maxPokemonLevel);
        addItemFinderQuests(snapshot.quests, player, snapshot.maxPokemonLevel, questStats.hiddenItemsFound);
        addJobQuests(snapshot.quests, player, snapshot.maxPokemonLevel, questStats.jobsStarted, questStats.jobsCompleted);
        addHelperQuests(snapshot.quests, player, snapshot.maxPokemonLevel, questStats.helperBattlesStarted, questStats.helperBattlesWon);
        addRivalQuests(snapshot.quests, player, snapshot.maxPokemonLevel);
        addGymQuests(snapshot.quests, player, snapshot.maxPokemonLevel, snapshot.radicalGymsLoaded);
        addRaidQuests(snapshot.quests, player, snapshot.maxPokemonLevel, snapshot.raidDensLoaded);
        addMajorChallengeQuests(snapshot.quests, player, snapshot.maxPokemonLevel);
        addLegendaryStructureQuests(snapshot.quests, player, snapshot.maxPokemonLevel);
        addExtraStructureQuests(snapshot.quests, player, snapshot.maxPokemonLevel);
        addAdvancementQuests(snapshot.quests, player, snapshot.maxPokemonLevel);
        addCompletionistQuests(snapshot.quests, player, snapshot.maxPokemonLevel, questStats);

        // Orders by category rank, then difficulty ascending, then title ignoring case. Generic
        // advancement quests use their tier name as category, so they fall into ranks 1–6 ahead of
        // the named sections.
        snapshot.quests.sort(Comparator
                .comparingInt((QuestSnapshot.QuestView quest) -> categoryOrder(quest.category))
                .thenComparingInt(quest -> quest.difficulty)
                .thenComparing(quest -> quest.title, String.CASE_INSENSITIVE_ORDER));
        // Counted after sorting and after every section is added, including mirrored checklist
        // entries, which are never completed.
        snapshot.totalQuestCount = snapshot.quests.size();
        snapshot.completedQuestCount = (int) snapshot.quests.stream().filter(quest -> quest.completed).count();
        return snapshot;
    }

    /**
     * Public entry to the same calculation, with the same side effect of saving a new high.
     */
    public static int getProgressionLevel(class_3222 player) {
        return progressionLevel(player);
    }
    /**
     * Returns the larger of the current best owned level and the stored record, clamped to 1..100.
     * The record only rises: if the level-60 Pokémon is released and the next best is 30, the
     * stored 60 stays and the result is 60. It saves only when a new high is seen.
     */
    private static int progressionLevel(class_3222 player) {
        int currentHighest = highestOwnedPokemonLevel(player);
        CobbleAuthentic.QuestStats stats = stats(player);
        if (currentHighest > stats.highestPokemonLevelReached) {
            stats.highestPokemonLevelReached = currentHighest;
            CobbleAuthentic.save();
        }
        return Math.clamp(Math.max(currentHighest, stats.highestPokemonLevelReached), 1, 100);
    }


    /**
     * Scans both party and PC, skipping null slots. Starting at 1 means a player with no Pokémon
     * reads as level 1, and the result is capped at 100.
     */
    private static int highestOwnedPokemonLevel(class_3222 player) {
        int highest = 1;
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        for (Pokemon pokemon : party) {
            if (pokemon != null) {
                highest = Math.max(highest, pokemon.getLevel());
            }
        }
        for (Pokemon pokemon : pc) {
            if (pokemon != null) {
                highest = Math.max(highest, pokemon.getLevel());
            }
        }
        return Math.clamp(highest, 1, 100);
    }

    /**
     * Delegates to the UUID lookup using the player's method_5667() id.
     */
    private static CobbleAuthentic.QuestStats stats(class_3222 player) {
        return stats(player.method_5667());
    }

    /**
     * Stats are keyed by the UUID string; computeIfAbsent inserts a fresh QuestStats for an unseen
     * player, which is written out only when something later calls save.
     */
    private static CobbleAuthentic.QuestStats stats(UUID playerUuid) {
        return CobbleAuthentic.getState().questStats.computeIfAbsent(playerUuid.toString(), ignored -> new CobbleAuthentic.QuestStats());
    }

    /**
     * Both journal quests depend on those advancements being registered with display data;
     * otherwise addLocalAdvancementQuest adds nothing.
     */
    private static void addJourneyQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level) {
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:adventure", "Overview", Tier.LEATHER, "CobbleAuthentic Quest Journal", 1, level);
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:open_journal", "Overview", Tier.LEATHER, "CobbleAuthentic Quest Journal", 1, level);
    }

    /**
     * Level milestones where current and level are both the progression level. Each completes at
     * its threshold and locks below its tier minimum. At level 30: level_15 and level_25 complete,
     * level_40 (IRON, unlocks at 25) shows "30 / 40", and level_60 (GOLD, unlocks at 40) is
     * locked.
     */
    private static void addOverviewQuests(List<QuestSnapshot.QuestView> quests, int level) {
        addCounterQuest(quests, "level_15", "Raise a Pokémon to Level 15", "Unlock the Chainmail quest section.", "Overview", Tier.LEATHER, "Cobblemon Progression", "cobblemon:rare_candy", level, 15, 1, level);
        addCounterQuest(quests, "level_25", "Raise a Pokémon to Level 25", "Unlock the Iron quest section.", "Overview", Tier.CHAINMAIL, "Cobblemon Progression", "minecraft:iron_ingot", level, 25, 2, level);
        addCounterQuest(quests, "level_40", "Raise a Pokémon to Level 40", "Unlock the Gold quest section.", "Overview", Tier.IRON, "Cobblemon Progression", "minecraft:gold_ingot", level, 40, 2, level);
        addCounterQuest(quests, "level_60", "Raise a Pokémon to Level 60", "Unlock the Diamond quest section.", "Overview", Tier.GOLD, "Cobblemon Progression", "minecraft:diamond", level, 60, 3, level);
        addCounterQuest(quests, "level_80", "Raise a Pokémon to Level 80", "Unlock the Netherite quest section.", "Overview", Tier.DIAMOND, "Cobblemon Progression", "minecraft:netherite_scrap", level, 80, 4, level);
        addCounterQuest(quests, "level_100", "Raise a Pokémon to Level 100", "Unlock the Nether Star end-game section and every remaining achievement quest.", "Overview", Tier.NETHERITE, "Cobblemon Progression", "minecraft:nether_star", level, 100, 5, level);
    }

    /**
     * Quests with an advancement id complete when either the counter reaches its target or that
     * advancement is done; plain counter quests complete by count alone. With found = 7, finder_1
     * and finder_5 are complete and finder_10 shows "7 / 10".
     */
    private static void addItemFinderQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level, int found) {
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:itemfinder", "ItemFinder", Tier.LEATHER, "CobbleAuthentic ItemFinder", 1, level);
        addCounterAchievementQuest(quests, player, "finder_1", "The First Signal", "Use the ItemFinder and collect one hidden item.", "ItemFinder", Tier.LEATHER, "CobbleAuthentic ItemFinder", "cobbleauthentic:itemfinder", found, 1, 1, level, "cobbleauthentic:hidden_item_1");
        addCounterQuest(quests, "finder_5", "Hidden Item Hunter", "Collect five hidden items with the ItemFinder.", "ItemFinder", Tier.CHAINMAIL, "CobbleAuthentic ItemFinder", "cobbleauthentic:itemfinder", found, 5, 2, level);
        addCounterAchievementQuest(quests, player, "finder_10", "Treasure Tracker", "Collect ten hidden items.", "ItemFinder", Tier.IRON, "CobbleAuthentic ItemFinder", "minecraft:emerald", found, 10, 3, level, "cobbleauthentic:hidden_item_10");
        addCounterQuest(quests, "finder_30", "Treasure Radar", "Collect thirty hidden items across your travels.", "ItemFinder", Tier.GOLD, "CobbleAuthentic ItemFinder", "cobbleauthentic:itemfinder", found, 30, 3, level);
        addCounterAchievementQuest(quests, player, "finder_50", "Master Searcher", "Collect fifty hidden items.", "ItemFinder", Tier.DIAMOND, "CobbleAuthentic ItemFinder", "minecraft:diamond", found, 50, 4, level, "cobbleauthentic:hidden_item_50");
        addCounterAchievementQuest(quests, player, "finder_100", "Every Tile Checked", "Collect one hundred hidden items.", "ItemFinder", Tier.NETHERITE, "CobbleAuthentic ItemFinder", "minecraft:nether_star", found, 100, 5, level, "cobbleauthentic:hidden_item_100");
    }

    /**
     * started drives the start quests and won drives the win quests; max_horde depends on its
     * advancement alone.
     */
    private static void addHelperQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level, int started, int won) {
        addCounterAchievementQuest(quests, player, "helper_start_1", "A Cry for Help", "Trigger your first wild Pokémon helper battle.", "Helper Battles", Tier.LEATHER, "CobbleAuthentic SOS Battles", "cobblemon:poke_ball", started, 1, 2, level, "cobbleauthentic:helper_call");
        addCounterAchievementQuest(quests, player, "helper_win_1", "Outnumbered, Not Outmatched", "Win one battle after wild helpers arrive.", "Helper Battles", Tier.CHAINMAIL, "CobbleAuthentic SOS Battles", "cobblemon:great_ball", won, 1, 3, level, "cobbleauthentic:helper_win");
        addCounterQuest(quests, "helper_start_5", "Answering the Call", "Encounter five wild helper battles.", "Helper Battles", Tier.IRON, "CobbleAuthentic SOS Battles", "cobblemon:great_ball", started, 5, 3, level);
        addCounterAchievementQuest(quests, player, "helper_win_10", "Horde Breaker", "Win ten wild helper battles.", "Helper Battles", Tier.GOLD, "CobbleAuthentic SOS Battles", "cobblemon:ultra_ball", won, 10, 4, level, "cobbleauthentic:helper_win_10");
        addCounterQuest(quests, "helper_win_25", "SOS Champion", "Win twenty-five wild helper battles.", "Helper Battles", Tier.NETHERITE, "CobbleAuthentic SOS Battles", "cobblemon:master_ball", won, 25, 5, level);
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:max_horde", "Helper Battles", Tier.GOLD, "CobbleAuthentic SOS Battles", 4, level);
    }

    /**
     * started feeds only job_started; every completion quest reads completed.
     */
    private static void addJobQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level, int started, int completed) {
        addCounterAchievementQuest(quests, player, "job_started", "Clocking In", "Send a Pokémon on its first Poké Job.", "Poké Jobs", Tier.LEATHER, "CobbleAuthentic Poké Jobs", "minecraft:clock", started, 1, 1, level, "cobbleauthentic:job_started");
        addCounterAchievementQuest(quests, player, "job_complete_1", "A Job Well Done", "Complete your first Poké Job.", "Poké Jobs", Tier.CHAINMAIL, "CobbleAuthentic Poké Jobs", "minecraft:iron_ingot", completed, 1, 2, level, "cobbleauthentic:job_complete_1");
        addCounterAchievementQuest(quests, player, "job_complete_10", "Reliable Partner", "Complete ten Poké Jobs.", "Poké Jobs", Tier.GOLD, "CobbleAuthentic Poké Jobs", "minecraft:gold_ingot", completed, 10, 3, level, "cobbleauthentic:job_complete_10");
        addCounterAchievementQuest(quests, player, "job_complete_25", "Poké Job Professional", "Complete twenty-five Poké Jobs.", "Poké Jobs", Tier.DIAMOND, "CobbleAuthentic Poké Jobs", "minecraft:diamond", completed, 25, 4, level, "cobbleauthentic:job_complete_25");
    }

    /**
     * Both rival quests come purely from cobbleauthentic advancements and show only if those
     * advancements are registered.
     */
    private static void addRivalQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level) {
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:rival_challenge", "Rivals", Tier.CHAINMAIL, "CobbleAuthentic Rival System", 2, level);
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:rival_victory", "Rivals", Tier.IRON, "CobbleAuthentic Rival System", 4, level);
    }

    /**
     * Adds one quest per gym and a summary. defeated counts gyms with either advancement done; the
     * summary completes at 8 and locks below level 80 or without integration. The slug lowercases
     * the name and collapses each run of other characters to one underscore, so "Lt. Surge"
     * becomes "gym:lt_surge".
     */
    private static void addGymQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level, boolean integrationLoaded) {
        int defeated = 0;
        for (GymQuest gym : GYM_QUESTS) {
            boolean done = isAdvancementDone(player, gym.advancementId) || isAdvancementDone(player, gym.localAdvancementId);
            if (done) defeated++;
            String description = integrationLoaded
                    ? "Find " + gym.name + " in the Radical Gyms & Structures gym and win the trainer battle."
                    : "Requires Radical Cobblemon Trainers and Radical Gyms & Structures from this modpack.";
            quests.add(new QuestSnapshot.QuestView(
                    "gym:" + gym.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_"),
                    "Defeat Gym Leader " + gym.name,
                    description,
                    "Gym Leaders",
                    gym.tier.displayName,
                    "Radical Gyms & Structures",
                    gym.icon,
                    done ? "Defeated" : "Not defeated",
                    gym.localAdvancementId,
                    gym.minLevel,
                    gym.tier.maxLevel,
                    gym.difficulty,
                    done,
                    level < gym.minLevel || !integrationLoaded));
        }
        // The summary carries cobbleauthentic:gym_champion as its advancement id, but completion
        // comes from the defeated count, not from that advancement.
        quests.add(new QuestSnapshot.QuestView(
                "gym:all_eight",
                "Collect All Eight Gym Victories",
                "Defeat Brock, Misty, Lt. Surge, Erika, Koga, Sabrina, Blaine, and Giovanni.",
                "Gym Leaders",
                Tier.NETHERITE.displayName,
                "Radical Gyms & Structures",
                "cobbleauthentic:badge_earth",
                defeated + " / 8 leaders",
                "cobbleauthentic:gym_champion",
                80,
                100,
                5,
                defeated >= 8,
                level < 80 || !integrationLoaded));
    }

    /**
     * When Raid Dens is missing every raid quest is locked with the requirement text, while done
     * is still read from the advancement.
     */
    private static void addRaidQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level, boolean integrationLoaded) {
        for (RaidQuest raid : RAID_QUESTS) {
            boolean done = isAdvancementDone(player, raid.advancementId);
            quests.add(new QuestSnapshot.QuestView(
                    "raid:" + raid.advancementId.substring(raid.advancementId.indexOf(':') + 1),
                    raid.title,
                    integrationLoaded ? "Complete the matching Cobblemon Raid Dens advancement." : "Requires Cobblemon Raid Dens from this modpack.",
                    "Raid Dens",
                    raid.tier.displayName,
                    "Cobblemon Raid Dens",
                    "cobblemonraiddens:raid_shard",
                    done ? "Completed" : "Incomplete",
                    raid.advancementId,
                    raid.minLevel,
                    raid.tier.maxLevel,
                    raid.difficulty,
                    done,
                    level < raid.minLevel || !integrationLoaded));
        }
    }


    /**
     * These three ids are in SPECIAL_ADVANCEMENTS, so they appear here and not again in the
     * generic list.
     */
    private static void addMajorChallengeQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level) {
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:shiny_beacon", "Challenges", Tier.NETHERITE, "CobbleAuthentic Beacon System", 4, level);
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:raid_master", "Challenges", Tier.NETHERITE, "Cobblemon Raid Dens", 5, level);
        addLocalAdvancementQuest(quests, player, "cobbleauthentic:level_100_endgame", "Challenges", Tier.NETHER_STAR, "CobbleAuthentic Progression", 5, level);
    }

    /**
     * Builds a root quest, a summary and per-species quests for each region, and a master quest.
     * Everything locks without the legendarymonuments mod; a species quest is skipped entirely
     * when its advancement is not registered, while the summary still counts it toward the total.
     */
    private static void addLegendaryStructureQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level) {
        boolean loaded = FabricLoader.getInstance().isModLoaded("legendarymonuments");
        boolean rootDone = isAdvancementDone(player, "cobbleauthentic:legendary_structure_root");
        quests.add(new QuestSnapshot.QuestView(
                "legendary:first_landmark",
                "Begin the Legendary Monument Survey",
                loaded ? "Discover any landmark connected to a Legendary or Mythical Pokémon." : "Requires Cobblemon: Legendary Monuments from this modpack.",
                "Legendary Sites", Tier.GOLD.displayName, "Cobblemon: Legendary Monuments", "legendarymonuments:arc_phone",
                rootDone ? "First landmark discovered" : "No landmark discovered", "cobbleauthentic:legendary_structure_root",
                Tier.GOLD.minLevel, Tier.GOLD.maxLevel, 3, rootDone, level < Tier.GOLD.minLevel || !loaded));

        for (LegendaryRegion region : LEGENDARY_REGIONS) {
            // Counts species advancements done in this region; the summary completes when all are
            // done, for example Kalos at 3 / 3.
            int completed = countCompleted(player, region.advancementIds("legendary_structure_"));
            int total = region.speciesIds.size();
            // The summary's advancement id is empty, so in the completionist mirror it is keyed by
            // its quest id instead.
            quests.add(new QuestSnapshot.QuestView(
                    "legendary:region:" + region.name.toLowerCase(Locale.ROOT),
                    region.name + " Landmark Survey",
                    "Discover every Legendary Monuments location represented by the " + region.name + " Pokémon in this journal.",
                    "Legendary Sites", region.tier.displayName, "Legendary Monuments · " + region.name,
                    region.icon, completed + " / " + total + " landmarks", "", region.tier.minLevel,
                    region.tier.maxLevel, region.difficulty, completed >= total,
                    level < region.tier.minLevel || !loaded));

            for (String speciesId : region.speciesIds) {
                addLocalAdvancementQuest(quests, player, "cobbleauthentic:legendary_structure_" + speciesId,
                        "Legendary Sites", region.tier, "Legendary Monuments · " + region.name,
                        region.difficulty, level, loaded);
            }
        }

        addLocalAdvancementQuest(quests, player, "cobbleauthentic:legendary_structure_master",
                "Legendary Sites", Tier.NETHER_STAR, "Cobblemon: Legendary Monuments", 5, level, loaded);
    }

    /**
     * Same layout as the legendary section. The group slug replaces spaces only, so "Historic
     * Landmarks" becomes "extra_structures:group:historic_landmarks".
     */
    private static void addExtraStructureQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level) {
        boolean loaded = FabricLoader.getInstance().isModLoaded("cobblemonextrastructures");
        boolean rootDone = isAdvancementDone(player, "cobbleauthentic:extra_structure_root");
        quests.add(new QuestSnapshot.QuestView(
                "extra_structures:first_landmark",
                "Begin the Extra Structures Survey",
                loaded ? "Discover any requested landmark from Cobblemon: Extra Structures." : "Requires Cobblemon: Extra Structures from this modpack.",
                "Extra Structures", Tier.IRON.displayName, "Cobblemon: Extra Structures", "minecraft:filled_map",
                rootDone ? "First landmark discovered" : "No landmark discovered", "cobbleauthentic:extra_structure_root",
                Tier.IRON.minLevel, Tier.IRON.maxLevel, 2, rootDone, level < Tier.IRON.minLevel || !loaded));

        for (StructureQuestGroup group : EXTRA_STRUCTURE_GROUPS) {
            int completed = countCompleted(player, group.advancementIds("extra_structure_"));
            int total = group.structureIds.size();
            quests.add(new QuestSnapshot.QuestView(
                    "extra_structures:group:" + group.name.toLowerCase(Locale.ROOT).replace(' ', '_'),
                    group.name + " Survey",
                    "Discover every location in the " + group.name + " branch of the Extra Structures quest line.",
                    "Extra Structures", group.tier.displayName, "Cobblemon: Extra Structures · " + group.name,
                    group.icon, completed + " / " + total + " landmarks", "", group.tier.minLevel,
                    group.tier.maxLevel, group.difficulty, completed >= total,
                    level < group.tier.minLevel || !loaded));

            for (String structureId : group.structureIds) {
                addLocalAdvancementQuest(quests, player, "cobbleauthentic:extra_structure_" + structureId,
                        "Extra Structures", group.tier, "Cobblemon: Extra Structures · " + group.name,
                        group.difficulty, level, loaded);
            }
        }

        addLocalAdvancementQuest(quests, player, "cobbleauthentic:extra_structure_master",
                "Extra Structures", Tier.DIAMOND, "Cobblemon: Extra Structures", 5, level, loaded);
    }

    /**
     * Lists every server advancement not handled elsewhere. An entry is skipped when
     * method_53630() is true, comp_1913() is empty, the display's method_824() is true, or its id
     * is in SPECIAL_ADVANCEMENTS. scoreAdvancement drives tier and stars, and lock depends only on
     * level.
     */
    private static void addAdvancementQuests(List<QuestSnapshot.QuestView> quests, class_3222 player, int level) {
        for (class_8779 entry : player.method_5682().method_3851().method_12893()) {
            class_161 advancement = entry.comp_1920();
            if (advancement.method_53630() || advancement.comp_1913().isEmpty()) continue;
            class_185 display = advancement.comp_1913().get();
            if (display.method_824()) continue;
            String advancementId = entry.comp_1919().toString();
            if (SPECIAL_ADVANCEMENTS.contains(advancementId)) continue;

            class_167 progress = player.method_14236().method_12882(entry);
            boolean done = progress.method_740();
            // method_734 yields an Iterable, so count() walks it; total is at least 1, so an
            // advancement without criteria shows "0 / 1 criteria".
            int obtained = count(progress.method_734());
            int total = Math.max(1, advancement.comp_1915().size());
            int rawDifficulty = scoreAdvancement(entry, advancement, display);
            Tier tier = tierForScore(rawDifficulty);
            // Stars halve the score rounding up: 1 or 2 gives one star, 7 gives four, 9 or 10
            // gives five.
            int stars = Math.clamp((rawDifficulty + 1) / 2, 1, 5);
            class_1799 icon = display.method_821();
            // An empty icon stack falls back to "minecraft:book"; otherwise the item's registry id
            // string is sent.
            String iconId = icon.method_7960() ? "minecraft:book" : class_7923.field_41178.method_10221(icon.method_7909()).toString();
            // The "advancement:" prefix keeps these ids apart from the "achievement:" ids of
            // addLocalAdvancementQuest, so claimed rewards do not collide.
            quests.add(new QuestSnapshot.QuestView(
                    "advancement:" + advancementId,
                    display.method_811().getString(),
                    display.method_817().getString(),
                    tier.displayName,
                    tier.displayName,
                    "Advancement · " + entry.comp_1919().method_12836(),
                    iconId,
                    done ? "Completed" : obtained + " / " + total + " criteria",
                    advancementId,
                    tier.minLevel,
                    tier.maxLevel,
                    stars,
                    done,
                    level < tier.minLevel));
        }
    }


    /**
     * Builds the Nether Star chapter. The unlock entry is always added; everything else needs
     * level 100: checklist counters, percentage milestones, counter series, and a mirror of every
     * unfinished unlocked quest.
     */
    private static void addCompletionistQuests(
            List<QuestSnapshot.QuestView> quests,
            class_3222 player,
            int level,
            CobbleAuthentic.QuestStats stats) {
        // Copied before this method adds anything, so the checklist counts and the mirror loop see
        // only the other sections' quests.
        List<QuestSnapshot.QuestView> checklistSource = new ArrayList<>(quests);
        boolean unlocked = level >= 100;
        int checklistTotal = 0;
        int checklistDone = 0;
        // Every non-Nether Star quest in the copy counts toward the checklist, locked ones
        // included.
        for (QuestSnapshot.QuestView quest : checklistSource) {
            if (quest == null || "Nether Star".equals(quest.category)) continue;
            checklistTotal++;
            if (quest.completed) checklistDone++;
        }

        // Shows "Unlocked · done / total core quests complete" at level 100, otherwise "level /
        // 100 levels"; it is complete exactly when it unlocks.
        quests.add(new QuestSnapshot.QuestView(
                "endgame:unlock",
                "The Nether Star Chapter",
                "Reach level 100 to unlock the Completionist chapter. It contains a live checklist of unfinished journal objectives plus long-term postgame mastery quests.",
                "Nether Star", Tier.NETHER_STAR.displayName, "CobbleAuthentic Quest Journal",
                "minecraft:nether_star",
                unlocked ? "Unlocked · " + checklistDone + " / " + Math.max(1, checklistTotal) + " core quests complete"
                        : level + " / 100 levels", "", 100, 100, 5, unlocked, !unlocked));
        if (!unlocked) return;

        // Each array is {completed, total}, first over every visible advancement, then only over
        // the cobbleauthentic namespace.
        int[] visibleAdvancements = countVisibleAdvancements(player, null);
        int[] cobbleAuthenticAdvancements = countVisibleAdvancements(player, "cobbleauthentic");
        // Gym wins are recounted the same way as in addGymQuests: either advancement counts.
        int gymWins = 0;
        for (GymQuest gym : GYM_QUESTS) {
            if (isAdvancementDone(player, gym.advancementId) || isAdvancementDone(player, gym.localAdvancementId)) {
                gymWins++;
            }
        }

        int legendarySites = 0, legendarySiteTotal = 0;
        for (LegendaryRegion region : LEGENDARY_REGIONS) {
            List<String> ids = region.advancementIds("legendary_structure_");
            legendarySites += countCompleted(player, ids);
            legendarySiteTotal += ids.size();
        }

        int extraStructures = 0, extraStructureTotal = 0;
        for (StructureQuestGroup group : EXTRA_STRUCTURE_GROUPS) {
            List<String> ids = group.advancementIds("extra_structure_");
            extraStructures += countCompleted(player, ids);
            extraStructureTotal += ids.size();
        }

        int raidWins = countCompleted(player, RAID_QUESTS.stream().map(RaidQuest::advancementId).toList());
        // Duplicate species in caughtLimitedLegendaries collapse to one, and a null list counts as
        // zero.
        int limitedLegendaryCatches = stats.caughtLimitedLegendaries == null
                ? 0 : new HashSet<>(stats.caughtLimitedLegendaries).size();
        // legendaryRespawnCycles, floored at zero, drives the League Repeater series.
        int eliteFourClears = Math.max(0, stats.legendaryRespawnCycles);

        addEndgameCounterQuest(quests, "core_checklist_25", "Completionist I", "Complete at least 25 core journal quests.", "minecraft:experience_bottle", checklistDone, Math.min(25, Math.max(1, checklistTotal)), 4);
        addEndgameCounterQuest(quests, "core_checklist_50", "Completionist II", "Complete at least 50 core journal quests.", "minecraft:emerald", checklistDone, Math.min(50, Math.max(1, checklistTotal)), 4);
        addEndgameCounterQuest(quests, "core_checklist_75", "Completionist III", "Complete at least 75 core journal quests.", "minecraft:diamond", checklistDone, Math.min(75, Math.max(1, checklistTotal)), 5);
        addEndgameCounterQuest(quests, "core_checklist_100", "Completionist IV", "Complete at least 100 core journal quests.", "minecraft:netherite_ingot", checklistDone, Math.min(100, Math.max(1, checklistTotal)), 5);
        addEndgameCounterQuest(quests, "core_checklist_all", "Nothing Left Unchecked", "Complete every core quest currently represented in the journal.", "minecraft:nether_star", checklistDone, Math.max(1, checklistTotal), 5);
        addPercentageMilestones(quests, "advancement_mastery", "Advancement Mastery", "Complete visible advancements from the installed modpack.", "minecraft:totem_of_undying", visibleAdvancements[0], visibleAdvancements[1]);
        addPercentageMilestones(quests, "cobbleauthentic_mastery", "CobbleAuthentic Mastery", "Complete visible CobbleAuthentic advancements.", "cobbleauthentic:quest_journal", cobbleAuthenticAdvancements[0], cobbleAuthenticAdvancements[1]);
        addEndgameSeries(quests, "hidden_items", "Treasure Seeker", "Collect hidden ItemFinder rewards", "cobbleauthentic:itemfinder", stats.hiddenItemsFound, new int[]{125, 150, 200, 250, 350, 500, 750, 1000});
        addEndgameSeries(quests, "jobs", "Poké Job Veteran", "Complete Poké Jobs", "minecraft:clock", stats.jobsCompleted, new int[]{50, 75, 100, 150, 200, 300, 500});
        addEndgameSeries(quests, "helper_encounters", "SOS Survivor", "Trigger wild helper battles", "cobblemon:poke_ball", stats.helperBattlesStarted, new int[]{50, 100, 150, 250, 500});
        addEndgameSeries(quests, "helper_wins", "Horde Conqueror", "Win battles after wild helpers arrive", "minecraft:diamond_sword", stats.helperBattlesWon, new int[]{25, 50, 75, 100, 150, 250, 500});
        addEndgameSeries(quests, "elite_four", "League Repeater", "Complete Elite Four cycles", "cobbleauthentic:badge_earth", eliteFourClears, new int[]{1, 2, 3, 5, 10, 20, 30, 50});
        addEndgameSeries(quests, "legendary_catches", "Legendary Collector", "Catch different limited legendary species", "cobblemon:ultra_ball", limitedLegendaryCatches, new int[]{1, 5, 10, 15, 20, 30, 40, 52});
        // With the 52 legendary sites this gives 10, 20, 30, 40, 52; the eight extra structures
        // give 2, 4, 6, 8.
        addEndgameSeries(quests, "legendary_sites", "Monument Master", "Complete Legendary Monument encounter achievements", "minecraft:recovery_compass", legendarySites, boundedMilestones(legendarySiteTotal, 10, 20, 30, 40, 52));
        addEndgameSeries(quests, "extra_structures", "World Surveyor", "Complete Extra Structures encounter achievements", "minecraft:filled_map", extraStructures, boundedMilestones(extraStructureTotal, 2, 4, 6, 8));
        addEndgameSeries(quests, "kanto_gyms", "Kanto Rematch Record", "Complete Kanto Gym Leader achievements", "cobbleauthentic:badge_earth", gymWins, boundedMilestones(GYM_QUESTS.size(), 2, 4, 6, 8));
        addEndgameSeries(quests, "raid_advancements", "Raid Specialist", "Complete Raid Dens advancement objectives", "cobblemonraiddens:raid_shard", raidWins, boundedMilestones(RAID_QUESTS.size(), 3, 6, 9, 12));

        // Mirror every unfinished, unlocked journal objective into the endgame chapter,
        // keeping only one entry per advancement id (or quest id when there is none).
        Set<String> mirrored = new HashSet<>();
        for (QuestSnapshot.QuestView original : checklistSource) {
            if (original == null || original.completed || original.locked || "Nether Star".equals(original.category)) continue;
            // Keying by advancement id means two quests backed by one advancement are mirrored
            // once; quests without an advancement id fall back to their own quest id.
            String key = original.advancementId.isBlank()
                    ? original.id : original.advancementId;
            if (!mirrored.add(key)) continue;
            quests.add(new QuestSnapshot.QuestView(
                    "endgame:todo:" + Integer.toUnsignedString(key.hashCode(), 36) + ":" + original.id,
                    "Finish: " + original.title, original.description,
                    "Nether Star", Tier.NETHER_STAR.displayName,
                    "Completionist Checklist · " + original.source, original.iconItemId,
                    original.progressText, original.advancementId, 100, 100,
                    Math.max(4, original.difficulty), false, false));
        }
    }

    /**
     * Every mastery entry goes through here: required is floored at 1 and the shown count clamped
     * to 0..required, so 130 of 125 reads "125 / 125". Difficulty is forced to 4 or 5, and the
     * entry is never locked because callers only add it at level 100.
     */
    private static void addEndgameCounterQuest(
            List<QuestSnapshot.QuestView> quests, String id, String title,
            String description, String icon, int current, int required, int difficulty) {
        int safeRequired = Math.max(1, required);
        quests.add(new QuestSnapshot.QuestView(
                "endgame:mastery:" + id, title, description, "Nether Star",
                Tier.NETHER_STAR.displayName, "Completionist Mastery", icon,
                Math.min(Math.max(0, current), safeRequired) + " / " + safeRequired,
                "", 100, 100, Math.clamp(difficulty, 4, 5), current >= safeRequired, false));
    }

    /**
     * Adds one counter per milestone, titled with its Roman step; the id uses the required value,
     * so 150 in the jobs series is "endgame:mastery:jobs_150", titled "Poké Job Veteran IV".
     * Non-positive milestones are skipped but still use up a step number; the first two steps have
     * difficulty 4, the rest 5.
     */
    private static void addEndgameSeries(
            List<QuestSnapshot.QuestView> quests, String idPrefix, String titlePrefix,
            String action, String icon, int current, int[] milestones) {
        for (int index = 0; index < milestones.length; index++) {
            int required = milestones[index];
            if (required <= 0) continue;
            addEndgameCounterQuest(
                    quests, idPrefix + "_" + required, titlePrefix + " " + roman(index + 1),
                    action + " " + required + " times as part of your level-100 mastery run.", icon,
                    current, required, index < 2 ? 4 : 5);
        }
    }

    /**
     * Each target is the ceiling of that share of the total, at least 1. With 37 visible
     * advancements: 10, 19, 28, 34 and 37. A total of 0 is treated as 1, so every step needs one
     * completion; steps below 75% get difficulty 4.
     */
    private static void addPercentageMilestones(
            List<QuestSnapshot.QuestView> quests, String idPrefix, String titlePrefix,
            String description, String icon, int completed, int total) {
        int safeTotal = Math.max(1, total);
        int[] percentages = {25, 50, 75, 90, 100};
        for (int percentage : percentages) {
            int required = Math.max(1, (int) Math.ceil(safeTotal * (percentage / 100.0)));
            addEndgameCounterQuest(quests, idPrefix + "_" + percentage,
                    titlePrefix + " · " + percentage + "%",
                    description + " Reach " + percentage + "% completion.", icon,
                    completed, required, percentage < 75 ? 4 : 5);
        }
    }

    /**
     * Uses the same visibility filter as the generic list, without the SPECIAL_ADVANCEMENTS
     * exclusion; a null namespace counts everything, otherwise only matching namespaces.
     */
    private static int[] countVisibleAdvancements(class_3222 player, String namespace) {
        int completed = 0, total = 0;
        for (class_8779 entry : player.method_5682().method_3851().method_12893()) {
            class_161 advancement = entry.comp_1920();
            if (advancement.method_53630() || advancement.comp_1913().isEmpty()) continue;
            if (advancement.comp_1913().get().method_824()) continue;
            if (namespace != null && !namespace.equals(entry.comp_1919().method_12836())) continue;
            total++;
            if (player.method_14236().method_12882(entry).method_740()) completed++;
        }
        return new int[]{completed, total};
    }

    /**
     * Caps each requested milestone at the maximum, drops non-positive and repeated values, keeps
     * the given order, and appends the maximum if missing so a series always ends at the full
     * total. Maximum 5 with 2, 4, 6, 8 gives 2, 4, 5; maximum 0 is treated as 1 and gives just 1.
     */
    private static int[] boundedMilestones(int maximum, int... requested) {
        List<Integer> values = new ArrayList<>();
        int safeMaximum = Math.max(1, maximum);
        for (int value : requested) {
            int bounded = Math.min(safeMaximum, value);
            if (bounded > 0 && !values.contains(bounded)) values.add(bounded);
        }
        if (!values.contains(safeMaximum)) values.add(safeMaximum);
        return values.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Numerals cover 1 to 10, other values print as decimals; the series here have at most eight
     * steps.
     */
    private static String roman(int value) {
        return switch (value) {
            case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV";
            case 5 -> "V"; case 6 -> "VI"; case 7 -> "VII"; case 8 -> "VIII";
            case 9 -> "IX"; case 10 -> "X"; default -> Integer.toString(value);
        };
    }

    /**
     * Overload for sections without an optional mod: integration counts as loaded, so only level
     * can lock the quest.
     */
    private static boolean addLocalAdvancementQuest(List<QuestSnapshot.QuestView> quests, class_3222 player,
                                                    String advancementId, String category, Tier tier, String source,
                                                    int difficulty, int level) {
        return addLocalAdvancementQuest(quests, player, advancementId, category, tier, source, difficulty, level, true);
    }

    /**
     * Adds an "achievement:" quest for a registered advancement and returns its done flag. Nothing
     * is added and false is returned when the id does not parse, the advancement is not
     * registered, or comp_1913() is empty, so such quests vanish instead of showing as locked.
     * Title and description come from the display text; lock uses the tier minimum and the
     * integration flag.
     */
    private static boolean addLocalAdvancementQuest(List<QuestSnapshot.QuestView> quests, class_3222 player,
                                                    String advancementId, String category, Tier tier, String source,
                                                    int difficulty, int level, boolean integrationLoaded) {
        class_2960 id = class_2960.method_12829(advancementId);
        class_8779 entry = id == null ? null : player.method_5682().method_3851().method_12896(id);
        if (entry == null || entry.comp_1920().comp_1913().isEmpty()) return false;
        class_161 advancement = entry.comp_1920();
        class_185 display = advancement.comp_1913().get();
        class_167 progress = player.method_14236().method_12882(entry);
        boolean done = progress.method_740();
        int obtained = count(progress.method_734());
        int total = Math.max(1, advancement.comp_1915().size());
        class_1799 icon = display.method_821();
        String iconId = icon.method_7960() ? "minecraft:book" : class_7923.field_41178.method_10221(icon.method_7909()).toString();
        quests.add(new QuestSnapshot.QuestView(
                "achievement:" + advancementId,
                display.method_811().getString(),
                display.method_817().getString(),
                category,
                tier.displayName,
                source,
                iconId,
                done ? "Completed" : obtained + " / " + total + " criteria",
                advancementId,
                tier.minLevel,
                tier.maxLevel,
                difficulty,
                done,
                level < tier.minLevel || !integrationLoaded));
        return done;
    }

    /**
     * Unknown or unparsable ids count as not done, so absent optional content lowers the count
     * instead of failing.
     */
    private static int countCompleted(class_3222 player, List<String> advancementIds) {
        int completed = 0;
        for (String advancementId : advancementIds) {
            if (isAdvancementDone(player, advancementId)) completed++;
        }
        return completed;
    }


    /**
     * Scores 1..10: a base of 1, 3 or 6 by the method_815() case, plus a criteria bonus, then
     * keyword adjustments on the lowercased "id title description" text. Example: case field_1249
     * with five criteria gives 3 + 2 = 5, and text containing "raid" adds 2 for 7, which maps to
     * DIAMOND with four stars.
     */
    private static int scoreAdvancement(class_8779 entry, class_161 advancement, class_185 display) {
        int score = switch (display.method_815()) {
            case field_1254 -> 1;
            case field_1249 -> 3;
            case field_1250 -> 6;
        };
        // Criteria bonus is (size − 1) / 2 capped at 3: one criterion adds 0, three add 1, seven
        // or more add 3.
        score += Math.min(3, Math.max(0, advancement.comp_1915().size() - 1) / 2);
        String text = (entry.comp_1919() + " " + display.method_811().getString() + " " + display.method_817().getString()).toLowerCase(Locale.ROOT);
        // Plain substring tests, so "nether" also matches "netherite"; each group applies at most
        // once, but several groups can apply to one advancement.
        if (containsAny(text, "root", "welcome", "first", "crafting_table", "stone_age")) score--;
        if (containsAny(text, "nether", "raid", "gym", "boss", "mega", "tera")) score += 2;
        if (containsAny(text, "wither", "dragon", "legendary", "mythical", "champion", "elite", "all_", "complete")) score += 3;
        return Math.clamp(score, 1, 10);
    }

    private static boolean containsAny(String text, String... needles) {
        for (String needle : needles) {
            if (text.contains(needle)) return true;
        }
        return false;
    }

    /**
     * Bands: 1–2 Leather, 3 Chainmail, 4–5 Iron, 6 Gold, 7–8 Diamond, 9–10 Netherite; a scored
     * advancement never reaches Nether Star.
     */
    private static Tier tierForScore(int score) {
        if (score <= 2) return Tier.LEATHER;
        if (score <= 3) return Tier.CHAINMAIL;
        if (score <= 5) return Tier.IRON;
        if (score <= 6) return Tier.GOLD;
        if (score <= 8) return Tier.DIAMOND;
        return Tier.NETHERITE;
    }

    /**
     * An unparsable id or an unregistered advancement reads as not done, so quests tied to missing
     * mods simply stay incomplete.
     */
    private static boolean isAdvancementDone(class_3222 player, String idText) {
        class_2960 id = class_2960.method_12829(idText);
        if (id == null) return false;
        class_8779 entry = player.method_5682().method_3851().method_12896(id);
        return entry != null && player.method_14236().method_12882(entry).method_740();
    }

    /**
     * Counts elements by iteration because the source is only an Iterable.
     */
    private static int count(Iterable<String> values) {
        int count = 0;
        for (String ignored : values) {
            count++;
        }
        return count;
    }


    /**
     * Counter quest without an advancement: it completes only when current reaches required, and
     * progress is capped, so 12 of 10 shows "10 / 10". Its empty advancement id makes the
     * completionist mirror key on the quest id.
     */
    private static void addCounterQuest(List<QuestSnapshot.QuestView> quests, String id, String title,
                                        String description, String category, Tier tier, String source,
                                        String icon, int current, int required, int difficulty, int level) {
        quests.add(new QuestSnapshot.QuestView(
                "custom:" + id, title, description, category, tier.displayName, source, icon,
                Math.min(current, required) + " / " + required, "", tier.minLevel, tier.maxLevel,
                difficulty, current >= required, level < tier.minLevel));
    }

    /**
     * Also completes when the advancement is done even if the counter lags: found 0 with
     * hidden_item_1 done is complete while still showing "0 / 1".
     */
    private static void addCounterAchievementQuest(List<QuestSnapshot.QuestView> quests, class_3222 player, String id, String title,
                                                   String description, String category, Tier tier, String source,
                                                   String icon, int current, int required, int difficulty, int level,
                                                   String advancementId) {
        boolean completed = current >= required || isAdvancementDone(player, advancementId);
        quests.add(new QuestSnapshot.QuestView(
                "custom:" + id, title, description, category, tier.displayName, source, icon,
                Math.min(current, required) + " / " + required, advancementId, tier.minLevel,
                tier.maxLevel, difficulty, completed, level < tier.minLevel));
    }

    /**
     * Each message names the next threshold above the given level; from 100 on the chapter reads
     * as unlocked.
     */
    private static String nextUnlock(int level) {
        if (level < 15) return "Chainmail quests unlock at level 15";
        if (level < 25) return "Iron quests unlock at level 25";
        if (level < 40) return "Gold quests unlock at level 40";
        if (level < 60) return "Diamond quests unlock at level 60";
        if (level < 80) return "Netherite quests unlock at level 80";
        if (level < 100) return "Completionist quests unlock at level 100";
        return "Completionist chapter unlocked";
    }

    /**
     * Rank used by the sort; tier-named categories come from generic advancement quests, and any
     * unknown category gets 99 and sorts last.
     */
    private static int categoryOrder(String category) {
        return switch (category) {
            case "Overview" -> 0;
            case "Leather" -> 1;
            case "Chainmail" -> 2;
            case "Iron" -> 3;
            case "Gold" -> 4;
            case "Diamond" -> 5;
            case "Netherite" -> 6;
            case "Nether Star" -> 7;
            case "Gym Leaders" -> 8;
            case "Legendary Sites" -> 9;
            case "Extra Structures" -> 10;
            case "Poké Jobs" -> 11;
            case "Rivals" -> 12;
            case "Challenges" -> 13;
            case "ItemFinder" -> 14;
            case "Raid Dens" -> 15;
            case "Helper Battles" -> 16;
            default -> 99;
        };
    }

    /**
     * Collects ids that a dedicated section already shows, or that stay out of the generic list:
     * both gym id sets, raid ids, local achievement ids, per-region legendary_gen ids, and every
     * species and structure id. Returned as an immutable copy.
     */
    private static Set<String> buildSpecialAdvancementSet() {
        Set<String> ids = new HashSet<>();
        for (GymQuest gym : GYM_QUESTS) ids.add(gym.advancementId);
        for (RaidQuest raid : RAID_QUESTS) ids.add(raid.advancementId);
        ids.addAll(List.of(
                "cobbleauthentic:adventure",
                "cobbleauthentic:open_journal",
                "cobbleauthentic:itemfinder",
                "cobbleauthentic:hidden_item_1",
                "cobbleauthentic:hidden_item_10",
                "cobbleauthentic:hidden_item_50",
                "cobbleauthentic:hidden_item_100",
                "cobbleauthentic:helper_call",
                "cobbleauthentic:helper_win",
                "cobbleauthentic:helper_win_10",
                "cobbleauthentic:max_horde",
                "cobbleauthentic:job_started",
                "cobbleauthentic:job_complete_1",
                "cobbleauthentic:job_complete_10",
                "cobbleauthentic:job_complete_25",
                "cobbleauthentic:rival_challenge",
                "cobbleauthentic:rival_victory",
                "cobbleauthentic:shiny_beacon",
                "cobbleauthentic:raid_master",
                "cobbleauthentic:level_100_endgame",
                "cobbleauthentic:gym_champion",
                "cobbleauthentic:branch_battles",
                "cobbleauthentic:branch_challenges",
                "cobbleauthentic:branch_kanto_league",
                "cobbleauthentic:branch_trainer_activities",
                "cobbleauthentic:legendary_structure_root",
                "cobbleauthentic:legendary_structure_master",
                "cobbleauthentic:extra_structure_root",
                "cobbleauthentic:extra_structure_landmarks",
                "cobbleauthentic:extra_structure_ruins",
                "cobbleauthentic:extra_structure_master"));
        ids.addAll(List.of(
                "cobbleauthentic:kanto_brock", "cobbleauthentic:kanto_misty", "cobbleauthentic:kanto_lt_surge",
                "cobbleauthentic:kanto_erika", "cobbleauthentic:kanto_koga", "cobbleauthentic:kanto_sabrina",
                "cobbleauthentic:kanto_blaine", "cobbleauthentic:kanto_giovanni"));
        for (LegendaryRegion region : LEGENDARY_REGIONS) {
            ids.add("cobbleauthentic:legendary_gen_" + region.name.toLowerCase(Locale.ROOT));
            ids.addAll(region.advancementIds("legendary_structure_"));
        }
        for (StructureQuestGroup group : EXTRA_STRUCTURE_GROUPS) {
            ids.addAll(group.advancementIds("extra_structure_"));
        }
        return Set.copyOf(ids);
    }

    /**
     * Level bands: a quest locks while the progression level is below minLevel, and maxLevel is
     * only sent as the band's upper bound. displayName is the tier text and, for generic
     * advancements, also the category.
     */
    private enum Tier {
        LEATHER("Leather", 1, 15),
        CHAINMAIL("Chainmail", 15, 25),
        IRON("Iron", 25, 40),
        GOLD("Gold", 40, 60),
        DIAMOND("Diamond", 60, 80),
        NETHERITE("Netherite", 80, 100),
        NETHER_STAR("Nether Star", 100, 100);

        private final String displayName;
        private final int minLevel;
        private final int maxLevel;

        Tier(String displayName, int minLevel, int maxLevel) {
            this.displayName = displayName;
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
        }
    }

    /**
     * Gym row: advancementId is the rctmod trainer id and localAdvancementId the cobbleauthentic
     * one; minLevel overrides the tier minimum for locking.
     */
    private record GymQuest(String name, String advancementId, String localAdvancementId, int minLevel, Tier tier, int difficulty, String icon) {
    }

    /**
     * Raid row: minLevel sets locking, while tier supplies the display name and upper level.
     */
    private record RaidQuest(String title, String advancementId, int minLevel, Tier tier, int difficulty) {
    }


    private record LegendaryRegion(String name, Tier tier, int difficulty, String icon, List<String> speciesIds) {
        /**
         * Builds fresh "cobbleauthentic:" + prefix + species ids in species order, so callers may
         * change the returned list.
         */
        private List<String> advancementIds(String prefix) {
            List<String> ids = new ArrayList<>();
            for (String speciesId : speciesIds) ids.add("cobbleauthentic:" + prefix + speciesId);
            return ids;
        }
    }

    private record StructureQuestGroup(String name, Tier tier, int difficulty, String icon, List<String> structureIds) {
        /**
         * Same id building as for regions, applied to structure ids.
         */
        private List<String> advancementIds(String prefix) {
            List<String> ids = new ArrayList<>();
            for (String structureId : structureIds) ids.add("cobbleauthentic:" + prefix + structureId);
            return ids;
        }
    }
}
