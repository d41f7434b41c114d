package com.quaretia.cobbleauth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One player's skill tree, saved by Gson. Ranks are keyed by SkillTreeDefinition.id(); a skill
 * with no entry has rank 0.
 */
public final class SkillTreeData {
    public int availablePoints;
    public int pokemonLevelsGained;
    private Map<String, Integer> ranks = new HashMap<>();

    public int rank(SkillTreeDefinition skill) {
        return ranks.getOrDefault(skill.id(), 0);
    }

    public void setRank(SkillTreeDefinition skill, int rank) {
        ranks.put(skill.id(), rank);
    }

    /**
     * Every battle-earned Pokémon level raises the Tamer level by one, starting from 1.
     */
    public int tamerLevel() {
        return 1 + pokemonLevelsGained;
    }

    /**
     * A loaded record may lack the rank map, hold ids no skill has any more, ranks outside 0..40
     * or negative counters. Returns true when anything was changed, so the caller saves.
     */
    public boolean migrateIfNeeded() {
        boolean changed = false;
        if (ranks == null) {
            ranks = new HashMap<>();
            changed = true;
        }
        Iterator<Map.Entry<String, Integer>> entries = ranks.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Integer> entry = entries.next();
            if (SkillTreeDefinition.byId(entry.getKey()) == null || entry.getValue() == null) {
                entries.remove();
                changed = true;
            } else if (entry.getValue() < 0 || entry.getValue() > 40) {
                entry.setValue(Math.clamp(entry.getValue(), 0, 40));
                changed = true;
            }
        }
        if (availablePoints < 0) {
            availablePoints = 0;
            changed = true;
        }
        if (pokemonLevelsGained < 0) {
            pokemonLevelsGained = 0;
            changed = true;
        }
        return changed;
    }
}
