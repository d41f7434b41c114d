/*
 * Mutable record of one job: the Pokémon taking part and where it was stored, plus the board,
 * difficulty, timing and rewards; all fields are public for direct reading and writing.
 */
package com.quaretia.cobbleauth;

import java.util.ArrayList;
import java.util.List;

public final class JobData {
    public String type;
    public String jobId;
    public long doneAt;
    public String pokemonUuid;
    public String pokemonName;
    public String speciesId;
    public int pokemonLevel;
    public String pokemonNbt;
    public String originalStore;
    /**
     * -1 means no box or slot was recorded.
     */
    public int originalBox = -1;
    public int originalSlot = -1;
    public boolean preferredTypeMatched;
    public long boardSeed;
    public String difficulty;
    public String typeRarity;
    public int requiredLevel;
    public int durationSeconds;
    public int experienceAward;
    public int rewardCount;
    public List<JobRewardData> rewards = new ArrayList<>();

    /**
     * True when none of the four Pokémon-identifying strings has content, such as a record holding
     * only a job id and a done time.
     */
    public boolean isLegacyTimerOnlyRecord() {
        return isBlank(this.pokemonNbt) && isBlank(this.pokemonUuid) && isBlank(this.pokemonName) && isBlank(this.speciesId);
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}
