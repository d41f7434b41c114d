/*
 * Runs the Poké Job lifecycle for each player. startJob checks a job against the player's current
 * personal board, snapshots the chosen Pokémon's data and removes it from storage, then stores a
 * JobData record keyed by player in the shared persisted state. claimOrComplete and forceReturn
 * later rebuild the Pokémon from that snapshot and put it back, with rewards only on a normal
 * claim. The state's jobs map (one active job per player) and completedJobs map (player to job id
 * to board seed) are read and written here, and each change to them is followed by
 * CobbleAuthentic.save(). sendState pushes the current picture to the client after each step.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.experience.SidemodExperienceSource;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.network.JobStatePayload;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class JobManager {
    /**
     * Source tag passed with the experience granted when a job completes.
     */
    private static final SidemodExperienceSource EXPERIENCE_SOURCE = new SidemodExperienceSource("cobbleauthentic");
    /**
     * Boards rotate every 21600 seconds, and each rotation period gets its own seed.
     */
    private static final long BOARD_REFRESH_SECONDS = 21600L;

    private JobManager() {
    }

    /**
     * Integer division turns the current time into a period index, so every call within the same
     * 21600-second window yields the same seed for a given player; the saved salt and the player's
     * method_5667 value are mixed in so the seed differs per player.
     */
    public static long currentBoardSeed(class_3222 player) {
        long period = Instant.now().getEpochSecond() / BOARD_REFRESH_SECONDS;
        return PersonalJobBoard.seedForPeriod(period, CobbleAuthentic.getState().jobBoardSalt, player.method_5667());
    }

    /**
     * Returns the epoch second when the current window ends: at now = 50000, 50000 / 21600 = 2, so
     * the next refresh is 3 × 21600 = 64800.
     */
    public static long currentBoardRefreshAt() {
        long now = Instant.now().getEpochSecond();
        return ((now / BOARD_REFRESH_SECONDS) + 1L) * BOARD_REFRESH_SECONDS;
    }

    /**
     * Runs every rejection check before touching storage, so a refused request leaves the Pokémon
     * and the saved state unchanged apart from a possible legacy-record cleanup. The client's seed
     * must equal the current one, so a selection made on a board that has since rotated is refused
     * instead of being read against the new board.
     */
    public static void startJob(class_3222 player, String jobId, UUID pokemonUuid, long requestedBoardSeed) {
        JobDefinition definition = JobDefinition.byId(jobId);
        if (definition == null) {
            sendState(player, "That Poké Job does not exist.");
            return;
        }

        long currentSeed = currentBoardSeed(player);
        if (requestedBoardSeed != currentSeed) {
            sendState(player, "The Poké Job board refreshed. Select the job again.");
            return;
        }

        if (!JobDefinition.isOnBoard(definition.id(), currentSeed)) {
            sendState(player, "That Poké Job is not one of the six current listings.");
            return;
        }

        JobOffer offer = definition.createOffer(currentSeed);
        String playerId = player.method_5845();
        // Dropping an old timer-only record here means it cannot trip the one-active-job check
        // below.
        clearLegacyTimerOnlyJob(playerId);

        if (CobbleAuthentic.getState().jobs.containsKey(playerId)) {
            sendState(player, "You already have a Pokémon assigned to a Poké Job.");
            return;
        }

        // Each job can be done once per board seed and reopens when the seed changes.
        if (isJobCompletedForBoard(playerId, definition.id(), currentSeed)) {
            sendState(player, "You already completed " + definition.displayName() + " on this board. It becomes available after the next refresh.");
            return;
        }

        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        // The Pokémon is looked up in the party first and then in the PC; either way it must still
        // belong to this player.
        Pokemon pokemon = party.get(pokemonUuid);
        if (pokemon == null) {
            pokemon = pc.get(pokemonUuid);
        }
        if (pokemon == null || !pokemon.belongsTo(player)) {
            sendState(player, "That Pokémon is no longer in your party or PC.");
            return;
        }

        if (!offer.acceptsLevel(pokemon.getLevel())) {
            sendState(player, definition.displayName() + " requires a level " + offer.requiredLevel() + " or higher Pokémon.");
            return;
        }

        StoreCoordinates<?> coordinates = pokemon.getStoreCoordinates().get();
        if (coordinates == null) {
            sendState(player, "That Pokémon cannot be assigned right now.");
            return;
        }

        // Refuses to take the last occupied party slot, so the party never becomes empty.
        if (coordinates.getStore() instanceof PlayerPartyStore && party.occupied() <= 1) {
            sendState(player, "You must keep at least one Pokémon in your party.");
            return;
        }

        // The offer's values are frozen into the record, so a job already running keeps the terms
        // it was started with.
        JobData job = new JobData();
        job.jobId = definition.id();
        job.boardSeed = currentSeed;
        job.doneAt = Instant.now().getEpochSecond() + offer.durationSeconds();
        job.difficulty = offer.difficulty().displayName();
        job.typeRarity = offer.typeRarity().displayName();
        job.requiredLevel = offer.requiredLevel();
        job.durationSeconds = offer.durationSeconds();
        job.experienceAward = offer.experienceAward();
        job.rewardCount = offer.rewardCount();
        job.rewards = offer.rewards().stream().map(JobRewardData::new).collect(Collectors.toCollection(ArrayList::new));
        job.pokemonUuid = pokemon.getUuid().toString();
        job.pokemonName = pokemon.getDisplayName(false).getString();
        job.speciesId = pokemon.getSpecies().getResourceIdentifier().toString();
        job.pokemonLevel = pokemon.getLevel();
        job.preferredTypeMatched = hasPreferredType(pokemon, definition.preferredType());

        // The original position is recorded so restorePokemon can try the same slot on return; any
        // other kind of position is refused before anything is removed.
        if (coordinates.getPosition() instanceof PartyPosition partyPosition) {
            job.originalStore = "party";
            job.originalSlot = partyPosition.getSlot();
        } else if (coordinates.getPosition() instanceof PCPosition pcPosition) {
            job.originalStore = "pc";
            job.originalBox = pcPosition.getBox();
            job.originalSlot = pcPosition.getSlot();
        } else {
            sendState(player, "Only Pokémon in your party or PC can take Poké Jobs.");
            return;
        }

        // The snapshot is taken before removal because the job record must carry the Pokémon's
        // full data while it is out of storage; complete() rebuilds it from this string.
        class_2487 pokemonTag = pokemon.saveToNBT(player.method_5682().method_30611(), new class_2487());
        job.pokemonNbt = pokemonTag.toString();

        // If removal fails, nothing has been written to the state yet, so the request simply
        // aborts.
        if (!coordinates.remove()) {
            sendState(player, "The Pokémon could not be reserved for the job. Try reopening the PC.");
            return;
        }

        // The record is stored and saved only after a successful removal.
        CobbleAuthentic.getState().jobs.put(playerId, job);
        CobbleAuthentic.save();
        AchievementManager.onJobStarted(player);

        String bonus = job.preferredTypeMatched ? " Preferred-type bonus active." : "";
        player.method_7353(class_2561.method_43470(job.pokemonName + " left for " + definition.displayName()
                + " (" + job.difficulty + ", Lv." + job.requiredLevel + "+)." + bonus), false);
        sendState(player, "Job started. The assigned Pokémon is locked away until it returns.");
    }

    /**
     * Passing true for automatic suppresses the no-job and still-in-progress messages, so the
     * caller hears nothing unless the job actually completes; a finished job is completed with
     * rewards either way.
     */
    public static void claimOrComplete(class_3222 player, boolean automatic) {
        String playerId = player.method_5845();
        boolean clearedLegacyJob = clearLegacyTimerOnlyJob(playerId);
        JobData job = CobbleAuthentic.getState().jobs.get(playerId);
        if (job == null) {
            if (!automatic) {
                sendState(player, clearedLegacyJob
                        ? "An old timer-only job was cleared. Choose a Pokémon to start a new job."
                        : "You do not have an active Poké Job.");
            }
            return;
        }

        long now = Instant.now().getEpochSecond();
        if (now < job.doneAt) {
            if (!automatic) {
                sendState(player, "The job is still in progress.");
            }
            return;
        }

        complete(player, job, true);
    }

    /**
     * Returns the Pokémon without rewards and without marking the job completed, so the same job
     * stays available on the current board. Clearing a legacy timer-only record counts as success
     * because that record held no Pokémon.
     */
    public static boolean forceReturn(class_3222 player) {
        String playerId = player.method_5845();
        if (clearLegacyTimerOnlyJob(playerId)) {
            player.method_7353(class_2561.method_43470("Cleared an old timer-only job. No Pokémon had been removed by that old job."), false);
            sendState(player, "The broken old job was cleared. You can select a Pokémon now.");
            return true;
        }

        JobData job = CobbleAuthentic.getState().jobs.get(playerId);
        if (job == null) {
            player.method_7353(class_2561.method_43470("You do not have a reserved Poké Job Pokémon."), false);
            return false;
        }

        return complete(player, job, false);
    }

    /**
     * Every failure path returns false before the record is removed, so the saved job stays for a
     * later retry or recovery. The Pokémon is put back before any reward is granted, and the
     * record is removed and saved only after rewards.
     */
    private static boolean complete(class_3222 player, JobData job, boolean giveRewards) {
        JobDefinition definition = JobDefinition.byId(job.jobId);
        if (definition == null) {
            player.method_7353(class_2561.method_43470("The saved Poké Job is invalid. Use the recovery command."), false);
            return false;
        }

        Pokemon pokemon;
        try {
            class_2487 tag = class_2522.method_10718(job.pokemonNbt);
            pokemon = new Pokemon().loadFromNBT(player.method_5682().method_30611(), tag);
        } catch (CommandSyntaxException | RuntimeException exception) {
            player.method_7353(class_2561.method_43470("Could not restore the assigned Pokémon. The job data was kept for recovery."), false);
            return false;
        }

        if (!restorePokemon(player, pokemon, job)) {
            player.method_7353(class_2561.method_43470("Your party and PC are full. Free a slot so the job Pokémon can return."), false);
            sendState(player, "The job is complete, but the Pokémon needs an open storage slot.");
            return false;
        }

        String grantedRewards = "";
        int experienceAwarded = 0;
        int skillPointsAwarded = 0;
        if (giveRewards) {
            // Uses the stored award, or the definition's base value when the record has none,
            // never below 1; a preferred-type match multiplies it by 1.5 and rounds, so 100
            // becomes 150 and 1 becomes 2.
            int experience = Math.max(1, job.experienceAward > 0 ? job.experienceAward : definition.baseExperience());
            if (job.preferredTypeMatched) {
                experience = Math.max(1, Math.round(experience * 1.50F));
            }
            pokemon.addExperienceWithPlayer(player, EXPERIENCE_SOURCE, experience);
            experienceAwarded = experience;
            skillPointsAwarded = SkillTreeManager.awardCompletedPokeJob(player);

            List<JobReward> rewards = resolveRewards(job, definition);
            grantedRewards = giveRewardItems(player, rewards);
        }

        String playerId = player.method_5845();
        if (giveRewards) {
            // A seed of 0 means the record carries none, so the completion is credited to the
            // board current at claim time.
            long completedBoardSeed = job.boardSeed != 0L ? job.boardSeed : currentBoardSeed(player);
            markJobCompleted(playerId, definition.id(), completedBoardSeed);
        }
        CobbleAuthentic.getState().jobs.remove(playerId);
        CobbleAuthentic.save();
        if (giveRewards && skillPointsAwarded > 0) {
            SkillTreeManager.sendState(player, false, "");
        }
        if (giveRewards) {
            AchievementManager.onJobCompleted(player);
            player.method_7353(class_2561.method_43470(job.pokemonName + " returned from " + definition.displayName()
                    + "! EXP: +" + experienceAwarded + " • Tamer Skill Point: +" + skillPointsAwarded + " • Rewards: " + grantedRewards), false);
            sendState(player, job.pokemonName + " returned. EXP: +" + experienceAwarded + " • Tamer Skill Point: +" + skillPointsAwarded + " • Rewards: " + grantedRewards);
        } else {
            player.method_7353(class_2561.method_43470(job.pokemonName + " was safely returned without job rewards."), false);
            sendState(player, job.pokemonName + " was recovered.");
        }
        return true;
    }

    /**
     * Tries the recorded party slot, then the recorded PC box and slot, each only if valid and
     * empty; failing that, any free PC space and finally any free party space. A false result
     * leaves the job record in place for the caller.
     */
    private static boolean restorePokemon(class_3222 player, Pokemon pokemon, JobData job) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);

        if ("party".equals(job.originalStore) && job.originalSlot >= 0) {
            PartyPosition original = new PartyPosition(job.originalSlot);
            if (party.isValidPosition(original) && party.get(original) == null) {
                party.set(original, pokemon);
                return true;
            }
        }

        if ("pc".equals(job.originalStore) && job.originalBox >= 0 && job.originalSlot >= 0) {
            PCPosition original = new PCPosition(job.originalBox, job.originalSlot);
            if (pc.isValidPosition(original) && pc.get(original) == null) {
                pc.set(original, pokemon);
                return true;
            }
        }

        if (pc.add(pokemon)) {
            return true;
        }
        return party.add(pokemon);
    }


    /**
     * Prefers the reward list saved with the job, skipping null entries; if none remain,
     * regenerates the offer from the saved board seed, and with no seed falls back to a single
     * reward of the definition's item, using the saved count when positive.
     */
    private static List<JobReward> resolveRewards(JobData job, JobDefinition definition) {
        if (job.rewards != null && !job.rewards.isEmpty()) {
            List<JobReward> saved = new ArrayList<>();
            for (JobRewardData reward : job.rewards) {
                if (reward != null) {
                    saved.add(reward.toReward());
                }
            }
            if (!saved.isEmpty()) {
                return saved;
            }
        }

        if (job.boardSeed != 0L) {
            return definition.createOffer(job.boardSeed).rewards();
        }

        int legacyCount = job.rewardCount > 0 ? job.rewardCount : definition.rewardCount();
        return List.of(new JobReward(definition.rewardItemId(), legacyCount));
    }

    /**
     * A reward id that cannot be parsed or is not in the registry is replaced by a fallback item
     * with at least 4 units. Items are split into stacks no larger than the item's method_7914
     * value (a count of 100 with a value of 64 gives 64 then 36), and any stack that method_7394
     * refuses is passed to method_7328.
     */
    private static String giveRewardItems(class_3222 player, List<JobReward> rewards) {
        List<String> granted = new ArrayList<>();
        for (JobReward reward : rewards) {
            class_2960 rewardId = class_2960.method_12829(reward.itemId());
            class_1792 item = class_1802.field_8687;
            int count = reward.count();
            if (rewardId != null && class_7923.field_41178.method_10250(rewardId)) {
                item = class_7923.field_41178.method_10223(rewardId);
            } else {
                count = Math.max(4, count);
            }

            int remaining = Math.max(1, count);
            class_1799 prototype = new class_1799(item);
            String displayName = prototype.method_7964().getString();
            while (remaining > 0) {
                class_1799 stack = new class_1799(item, Math.min(remaining, prototype.method_7914()));
                remaining -= stack.method_7947();
                if (!player.method_31548().method_7394(stack)) {
                    player.method_7328(stack, false);
                }
            }
            granted.add(displayName + " x" + count);
        }
        return granted.isEmpty() ? "No item reward" : String.join(", ", granted);
    }

    /**
     * Used only for the client payload; a missing definition yields a placeholder instead of
     * resolving rewards.
     */
    private static String rewardSummary(JobData job, JobDefinition definition) {
        if (definition == null) {
            return "Unknown reward";
        }
        return resolveRewards(job, definition).stream()
                .map(JobReward::summary)
                .collect(Collectors.joining(", "));
    }

    /**
     * Compares the species' type names against the preferred type, ignoring case.
     */
    private static boolean hasPreferredType(Pokemon pokemon, String preferredType) {
        for (ElementalType type : pokemon.getSpecies().getTypes()) {
            if (type.getName().equalsIgnoreCase(preferredType)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true when the saved record was removed because it is a legacy timer-only record,
     * saving the removal immediately. Called from startJob, claimOrComplete, forceReturn and
     * sendState, so such a record is cleared on the player's next interaction.
     */
    private static boolean clearLegacyTimerOnlyJob(String playerId) {
        JobData savedJob = CobbleAuthentic.getState().jobs.get(playerId);
        if (savedJob != null && savedJob.isLegacyTimerOnlyRecord()) {
            CobbleAuthentic.getState().jobs.remove(playerId);
            CobbleAuthentic.save();
            System.out.println("[CobbleAuthentic] Cleared legacy timer-only Poké Job for " + playerId);
            return true;
        }
        return false;
    }

    /**
     * Without the client channel, only a text warning is sent and no state is pushed. Otherwise it
     * builds either an inactive payload or a full one for the active job, filling fields older
     * records lack with defaults: the job id as name, Legacy difficulty, the definition's type
     * rarity, and the current board seed when the record holds 0.
     */
    public static void sendState(class_3222 player, String message) {
        if (!ServerPlayNetworking.canSend(player, JobStatePayload.ID)) {
            player.method_7353(class_2561.method_43470("CobbleAuthentic client networking is unavailable. Make sure the same mod version is installed on both client and server."), false);
            return;
        }

        String playerId = player.method_5845();
        // This may clear a legacy record as a side effect, which is why the job is read only after
        // it.
        boolean clearedLegacyJob = clearLegacyTimerOnlyJob(playerId);
        JobData job = CobbleAuthentic.getState().jobs.get(playerId);
        long boardSeed = currentBoardSeed(player);
        long boardRefreshAt = currentBoardRefreshAt();
        String completedJobIds = completedJobIdsForBoard(playerId, boardSeed);
        if (job == null) {
            String stateMessage = message == null ? "" : message;
            // An explicit message takes priority over the legacy-cleared notice.
            if (clearedLegacyJob && stateMessage.isBlank()) {
                stateMessage = "An old timer-only job was cleared. Choose a Pokémon to start a new job.";
            }
            ServerPlayNetworking.send(player, JobStatePayload.inactive(stateMessage, boardSeed, boardRefreshAt, completedJobIds));
            return;
        }

        JobDefinition definition = JobDefinition.byId(job.jobId);
        String displayName = definition == null ? (job.jobId == null ? "Unknown Poké Job" : job.jobId) : definition.displayName();
        String preferredType = definition == null ? "Unknown" : definition.preferredType();
        String difficulty = isBlank(job.difficulty) ? "Legacy" : job.difficulty;
        String typeRarity = isBlank(job.typeRarity) ? (definition == null ? "Unknown" : definition.typeRarity().displayName()) : job.typeRarity;
        ServerPlayNetworking.send(player, new JobStatePayload(
                true,
                job.jobId == null ? "" : job.jobId,
                displayName,
                job.doneAt,
                job.pokemonName == null ? "Pokémon" : job.pokemonName,
                job.pokemonLevel,
                preferredType,
                job.preferredTypeMatched,
                job.boardSeed != 0L ? job.boardSeed : boardSeed,
                boardRefreshAt,
                difficulty,
                typeRarity,
                Math.max(0, job.requiredLevel),
                Math.max(0, job.durationSeconds),
                rewardSummary(job, definition),
                completedJobIds,
                message == null ? "" : message
        ));
    }


    /**
     * Only one seed is kept per job, so a completion on an older board never matches the current
     * seed.
     */
    private static boolean isJobCompletedForBoard(String playerId, String jobId, long boardSeed) {
        Map<String, Long> completedByJob = CobbleAuthentic.getState().completedJobs.get(playerId);
        if (completedByJob == null) {
            return false;
        }
        Long completedSeed = completedByJob.get(jobId);
        return completedSeed != null && completedSeed == boardSeed;
    }

    /**
     * Overwrites any earlier seed for the job, creating the player's map on first use.
     */
    private static void markJobCompleted(String playerId, String jobId, long boardSeed) {
        CobbleAuthentic.getState().completedJobs
                .computeIfAbsent(playerId, ignored -> new HashMap<>())
                .put(jobId, boardSeed);
    }

    /**
     * Returns the ids completed on this board, sorted and comma-joined: with a → S, b → S and c →
     * an older seed, it returns "a,b"; an empty string means none.
     */
    private static String completedJobIdsForBoard(String playerId, long boardSeed) {
        Map<String, Long> completedByJob = CobbleAuthentic.getState().completedJobs.get(playerId);
        if (completedByJob == null || completedByJob.isEmpty()) {
            return "";
        }
        return completedByJob.entrySet().stream()
                .filter(entry -> entry.getValue() != null && entry.getValue() == boardSeed)
                .map(Map.Entry::getKey)
                .sorted()
                .collect(Collectors.joining(","));
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}
