/*
 * Carries a job snapshot: the active flag, job identity and timing, the assigned Pokémon, the
 * board seed and refresh time, difficulty details, reward text, a comma-separated list of
 * completed job ids and a message. The compact constructor caps strings and floors the int counts.
 * write emits all seventeen fields and the buffer constructor reads them back in exactly that
 * order, so adding or moving a field requires editing all three in step. The inactive factories
 * blank the job fields but keep the board data, and isJobCompleted and hasCompletedJobs query the
 * completed-id list.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record JobStatePayload(
        boolean active,
        String jobId,
        String jobDisplayName,
        long doneAt,
        String pokemonName,
        int pokemonLevel,
        String preferredType,
        boolean preferredTypeMatched,
        long boardSeed,
        long boardRefreshAt,
        String difficulty,
        String typeRarity,
        int requiredLevel,
        int durationSeconds,
        String rewardSummary,
        String completedJobIds,
        String message) implements class_8710 {
    public static final class_8710.class_9154<JobStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "job_state"));
    public static final class_9139<class_2540, JobStatePayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), JobStatePayload::new);

    /**
     * The long fields doneAt, boardSeed and boardRefreshAt pass through unchanged; only strings
     * and int counts are normalized.
     */
    public JobStatePayload {
        jobId = safe(jobId, 64);
        jobDisplayName = safe(jobDisplayName, 128);
        pokemonName = safe(pokemonName, 128);
        pokemonLevel = Math.max(0, pokemonLevel);
        preferredType = safe(preferredType, 32);
        difficulty = safe(difficulty, 32);
        typeRarity = safe(typeRarity, 32);
        requiredLevel = Math.max(0, requiredLevel);
        durationSeconds = Math.max(0, durationSeconds);
        rewardSummary = safe(rewardSummary, 2048);
        // The 16,384-character cap bounds the whole comma-separated list, and an id cut off by the
        // cap no longer matches in isJobCompleted.
        completedJobIds = safe(completedJobIds, 16_384);
        message = safe(message, 256);
    }

    private JobStatePayload(class_2540 buffer) {
        // The argument order mirrors write: a boolean, two strings, a long, a string, an int, a
        // string, a boolean, two longs, two strings, two ints and three strings.
        this(buffer.readBoolean(), buffer.method_10800(64), buffer.method_10800(128), buffer.readLong(), buffer.method_10800(128), buffer.method_10816(),
                buffer.method_10800(32), buffer.readBoolean(), buffer.readLong(), buffer.readLong(), buffer.method_10800(32), buffer.method_10800(32), buffer.method_10816(),
                buffer.method_10816(), buffer.method_10800(2048), buffer.method_10800(16_384), buffer.method_10800(256));
    }

    private void write(class_2540 buffer) {
        buffer.method_52964(active);
        buffer.method_10788(jobId, 64);
        buffer.method_10788(jobDisplayName, 128);
        buffer.method_52974(doneAt);
        buffer.method_10788(pokemonName, 128);
        buffer.method_10804(pokemonLevel);
        buffer.method_10788(preferredType, 32);
        buffer.method_52964(preferredTypeMatched);
        buffer.method_52974(boardSeed);
        buffer.method_52974(boardRefreshAt);
        buffer.method_10788(difficulty, 32);
        buffer.method_10788(typeRarity, 32);
        buffer.method_10804(requiredLevel);
        buffer.method_10804(durationSeconds);
        buffer.method_10788(rewardSummary, 2048);
        buffer.method_10788(completedJobIds, 16_384);
        buffer.method_10788(message, 256);
    }

    /**
     * Builds a state with every job field blank or zero but keeps the board seed, refresh time and
     * completed ids so they still reach the reader.
     */
    public static JobStatePayload inactive(String message, long boardSeed, long boardRefreshAt, String completedJobIds) {
        return new JobStatePayload(false, "", "", 0L, "", 0, "", false, boardSeed, boardRefreshAt, "", "", 0, 0, "", completedJobIds, message);
    }

    /**
     * Delegates with an empty completed-id list.
     */
    public static JobStatePayload inactive(String message, long boardSeed, long boardRefreshAt) {
        return inactive(message, boardSeed, boardRefreshAt, "");
    }

    /**
     * Also zeroes both board values.
     */
    public static JobStatePayload inactive(String message) {
        return inactive(message, 0L, 0L, "");
    }

    /**
     * Splits on commas and compares each trimmed entry case-insensitively, so completedJobIds
     * "mine_1, Farm_2" with jobId "farm_2" returns true. A null or blank id, or an empty list,
     * returns false before any splitting.
     */
    public boolean isJobCompleted(String jobId) {
        if (jobId == null || jobId.isBlank() || completedJobIds.isBlank()) {
            return false;
        }
        for (String completedId : completedJobIds.split(",")) {
            if (jobId.equalsIgnoreCase(completedId.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCompletedJobs() {
        return !completedJobIds.isBlank();
    }

    /**
     * Unlike the helpers in the other payloads, this one does not trim, so surrounding spaces are
     * kept and count toward maxLength.
     */
    private static String safe(String value, int maxLength) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.length() <= maxLength ? value : value.substring(0, maxLength);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
