/*
 * Immutable snapshot of one job as listed on a board: a definition plus the difficulty, level
 * gate, duration, experience and rewards rolled for it, with the definition's fixed fields passed
 * through and helpers that format duration and rewards for display.
 */
package com.quaretia.cobbleauth;

import java.util.List;
import java.util.stream.Collectors;

public record JobOffer(
        JobDefinition definition,
        JobDefinition.JobDifficulty difficulty,
        int requiredLevel,
        int durationSeconds,
        int experienceAward,
        int rewardCount,
        List<JobReward> rewards
) {
    /**
     * Null rewards become an empty list, and the list is copied so later changes to the caller's
     * list cannot reach the offer; List.copyOf also rejects null elements.
     */
    public JobOffer {
        rewards = rewards == null ? List.of() : List.copyOf(rewards);
    }

    public String id() {
        return definition.id();
    }

    public String displayName() {
        return definition.displayName();
    }

    public String category() {
        return definition.category();
    }

    public String description() {
        return definition.description();
    }

    public String preferredType() {
        return definition.preferredType();
    }

    public JobDefinition.TypeRarity typeRarity() {
        return definition.typeRarity();
    }

    /**
     * Rounds down to whole minutes with a minimum of 1: 30 seconds gives 1 min, 5400 gives 1 hr 30
     * min, 3600 gives 1 hour and 7200 gives 2 hours.
     */
    public String durationText() {
        int totalMinutes = Math.max(1, durationSeconds / 60);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (hours == 0) {
            return minutes + " min";
        }
        if (minutes == 0) {
            return hours + (hours == 1 ? " hour" : " hours");
        }
        return hours + " hr " + minutes + " min";
    }

    public String rewardSummary() {
        if (rewards.isEmpty()) {
            return "No item reward";
        }
        return rewards.stream()
                .map(JobReward::summary)
                .collect(Collectors.joining(", "));
    }

    /**
     * A Pokémon exactly at the required level qualifies.
     */
    public boolean acceptsLevel(int pokemonLevel) {
        return pokemonLevel >= requiredLevel;
    }
}
