/*
 * Turns a job offer into item rewards drawn from registered items whose namespace looks
 * Cobblemon-related. createRewards seeds a Random from the offer seed and the job's ordinal, and
 * takes the shared pool from collectRewardPool. It then picks one to five distinct items by
 * difficulty through selectDiverseItems and sizes each stack with rollCount. The pool is built
 * once, sorted and cached, so the same offer seed and job give the same rewards while the
 * registered items stay the same.
 */
package com.quaretia.cobbleauth;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class JobRewardTable {
    /**
     * Xored with the offer seed and the shifted job ordinal before mix64, so the reward Random
     * never starts from the raw offer seed.
     */
    private static final long REWARD_SEED_SALT = 0x52e7a4d91b6c3f08L;
    /**
     * Null until the first collectRewardPool call; volatile so a thread that sees the list also
     * sees it fully built.
     */
    private static volatile List<class_2960> cachedRewardPool;

    private static final Set<String> COBBLEMON_REWARD_NAMESPACES = Set.of(
            "cobblemon",
            "cobblecuisine",
            "cobbledollars",
            "cobblefurnies",
            "bca",
            "cobblemon-additions",
            "cobblemon-battle-extras",
            "cobblemonextrastructures",
            "cobblemonmovedex",
            "cobblemonraiddens",
            "cobblemonsizevariation",
            "cobblemon_knowlogy",
            "cobblenav",
            "cobbreeding",
            "fightorflight",
            "journeymount",
            "legendarymonuments",
            "cobblemon_drops",
            "mega_showdown",
            "itempack",
            "atmxmsd",
            "more_cobblemon_tweaks",
            "rctmod",
            "simpletms",
            "zamega",
            "catchindicator",
            "catchrate-display"
    );

    private JobRewardTable() {
    }

    public static List<JobReward> createRewards(JobDefinition definition, JobDefinition.JobDifficulty difficulty,
            long offerSeed) {
        // The ordinal lands in the high 32 bits, so two jobs sharing one offer seed get different
        // streams; mix64 then spreads even a one-bit seed change across the whole value.
        Random random = new Random(mix64(offerSeed ^ REWARD_SEED_SALT ^ ((long) definition.ordinal() << 32)));
        List<class_2960> pool = collectRewardPool();
        // With no qualifying items registered, the job's own reward item and count become the
        // single reward.
        if (pool.isEmpty()) {
            return List.of(new JobReward(definition.rewardItemId(), definition.rewardCount()));
        }

        int rewardSlots = switch (difficulty) {
            case EASY -> 1;
            case NORMAL -> 2;
            case HARD -> 3;
            case EXPERT -> 4;
            case MASTER -> 5;
        };
        // Slots can't exceed the distinct items on offer: MASTER asks for 5, but a pool of 3 items
        // yields 3.
        rewardSlots = Math.min(rewardSlots, pool.size());

        List<class_2960> selected = selectDiverseItems(pool, rewardSlots, random);
        List<JobReward> rewards = new ArrayList<>(selected.size());
        for (class_2960 itemId : selected) {
            class_1792 item = class_7923.field_41178.method_10223(itemId);
            rewards.add(new JobReward(itemId.toString(), rollCount(item, difficulty, random)));
        }
        return List.copyOf(rewards);
    }

    /**
     * Double-checked locking: the first read skips the lock once the pool exists, and the read
     * inside the lock stops two threads from both building it. Sorting by identifier makes the
     * order independent of registry iteration, which the seeded picks rely on. Items registered
     * after the first call never join the pool.
     */
    public static List<class_2960> collectRewardPool() {
        List<class_2960> existing = cachedRewardPool;
        if (existing != null) {
            return existing;
        }

        synchronized (JobRewardTable.class) {
            existing = cachedRewardPool;
            if (existing != null) {
                return existing;
            }

            List<class_2960> result = new ArrayList<>();
            for (class_2960 itemId : class_7923.field_41178.method_10235()) {
                if (!isCobblemonRewardNamespace(itemId.method_12836())) {
                    continue;
                }
                if (isMasterBall(itemId)) {
                    continue;
                }
                result.add(itemId);
            }
            result.sort(class_2960::method_12833);
            cachedRewardPool = List.copyOf(result);
            return cachedRewardPool;
        }
    }

    /**
     * Listed namespaces pass outright, and this mod's own namespace is refused before the
     * substring checks, which "cobble" would otherwise match. For example "Poke_X" lowercases to
     * "poke_x" and passes on its prefix.
     */
    private static boolean isCobblemonRewardNamespace(String namespace) {
        if (COBBLEMON_REWARD_NAMESPACES.contains(namespace)) {
            return true;
        }
        if (namespace == null || namespace.equals("cobbleauthentic")) {
            return false;
        }
        String value = namespace.toLowerCase(Locale.ROOT);
        return value.contains("cobble")
                || value.contains("pokemon")
                || value.startsWith("poke")
                || value.contains("showdown");
    }

    /**
     * The pool must be non-empty, as createRewards ensures. For pool a:x, a:y, b:z and amount 3, a
     * first pick of a:x leaves b:z as the only new-namespace candidate. With every namespace used,
     * the fallback then allows a:y. The loop ends early only when every pool item is taken.
     */
    private static List<class_2960> selectDiverseItems(List<class_2960> pool, int amount, Random random) {
        List<class_2960> selected = new ArrayList<>(amount);
        Set<class_2960> usedItems = new HashSet<>();
        Set<String> usedNamespaces = new HashSet<>();

        class_2960 first = pool.get(random.nextInt(pool.size()));
        selected.add(first);
        usedItems.add(first);
        usedNamespaces.add(first.method_12836());

        while (selected.size() < amount) {
            List<class_2960> candidates = new ArrayList<>();
            for (class_2960 itemId : pool) {
                if (usedItems.contains(itemId) || usedNamespaces.contains(itemId.method_12836())) {
                    continue;
                }
                candidates.add(itemId);
            }
            if (candidates.isEmpty()) {
                for (class_2960 itemId : pool) {
                    if (!usedItems.contains(itemId)) {
                        candidates.add(itemId);
                    }
                }
            }
            if (candidates.isEmpty()) {
                break;
            }
            class_2960 choice = candidates.get(random.nextInt(candidates.size()));
            selected.add(choice);
            usedItems.add(choice);
            usedNamespaces.add(choice.method_12836());
        }
        return selected;
    }

    /**
     * Unstackable items give 1. Otherwise the cap is the smaller of max stack and the difficulty
     * cap, and the count is uniform from half the cap to the full cap: HARD with a 64 stack gives
     * 8 to 16.
     */
    private static int rollCount(class_1792 item, JobDefinition.JobDifficulty difficulty, Random random) {
        int maxStack = Math.max(1, new class_1799(item).method_7914());
        if (maxStack <= 1) {
            return 1;
        }
        int difficultyCap = switch (difficulty) {
            case EASY -> 4;
            case NORMAL -> 8;
            case HARD -> 16;
            case EXPERT -> 24;
            case MASTER -> 32;
        };
        int maximum = Math.max(1, Math.min(maxStack, difficultyCap));
        int minimum = Math.max(1, maximum / 2);
        return minimum + random.nextInt(maximum - minimum + 1);
    }

    /**
     * Underscores and hyphens are stripped and case is folded, so "master_ball" and "Master-Ball"
     * both become "masterball" and stay out of the pool.
     */
    private static boolean isMasterBall(class_2960 itemId) {
        String compactPath = itemId.method_12832()
                .replace("_", "")
                .replace("-", "")
                .toLowerCase(Locale.ROOT);
        return compactPath.contains("masterball");
    }

    /**
     * Two xor-shift-multiply rounds and a final xor-shift scramble the input so neighbouring seeds
     * give unrelated outputs.
     */
    private static long mix64(long value) {
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }
}
