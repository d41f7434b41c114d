/*
 * Builds one fixed weighted pool per tier when the class loads. roll then filters that pool by
 * star rating and by what the item registry resolves, draws entries with replacement by weight,
 * sizes each stack and merges repeats into the returned list. The pools map never changes after it
 * is built, and all randomness comes from the class_5819 passed in. isForbidden is applied both
 * while filtering and again for each drawn entry, and it is public so other code can apply the
 * same exclusion.
 */
package com.quaretia.cobbleauth;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/**
 * Rarity loot tables for quest rewards.
 *
 * <p>Each {@link Tier} is a self-contained weighted pool tuned so the higher tiers
 * read as progressively better (specific Pokéballs, evolution stones, candies).
 * Difficulty stars scale the number of rolls and stack count, so the same
 * {@link Tier} yields a small reward at ★1 and a larger one at ★5.</p>
 *
 * <p>Items are addressed by namespaced id and resolved lazily through the
 * registry; unknown ids are skipped silently. Master Balls and the quest loot
 * balls are always excluded.</p>
 */
public final class QuestLootPool {
	private QuestLootPool() {
	}

	/** Reward pool tiers, ordered from weakest to strongest. */
	public enum Tier {
		/**
		 * The id string is what fromQuestTier compares against after normalising, so it must stay
		 * lower-case with underscores.
		 */
		LEATHER("Leather", "leather"),
		CHAINMAIL("Chainmail", "chainmail"),
		IRON("Iron", "iron"),
		GOLD("Gold", "gold"),
		DIAMOND("Diamond", "diamond"),
		NETHERITE("Netherite", "netherite"),
		NETHER_STAR("Nether Star", "nether_star");

		private final String displayName;
		private final String id;

		Tier(String displayName, String id) {
			this.displayName = displayName;
			this.id = id;
		}

		public String displayName() {
			return this.displayName;
		}

		public String id() {
			return this.id;
		}

		/**
		 * Null input and any text that matches no id fall back to LEATHER instead of failing. For
		 * example, "Nether-Star" normalises to "nether_star" and gives NETHER_STAR, while
		 * "netherstar" gives LEATHER.
		 */
		public static Tier fromQuestTier(String value) {
			if (value == null) {
				return LEATHER;
			}
			// Locale.ROOT keeps lower-casing independent of the server's default locale.
			String normalized = value.toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
			for (Tier tier : values()) {
				if (tier.id.equals(normalized)) {
					return tier;
				}
			}
			return LEATHER;
		}
	}

	/**
	 * Built once during class initialisation, and buildPools returns it through Map.copyOf.
	 */
	private static final Map<Tier, List<LootEntry>> POOLS = buildPools();

	/**
	 * Rolls a reward set for a tier and star rating. Higher stars add rolls and
	 * multiply stack counts; an empty list is returned if no entry resolves.
	 */
	public static List<class_1799> roll(Tier tier, int stars, class_5819 random) {
		// Out-of-range ratings are pulled in, so 0 behaves as ★1 and 9 as ★5.
		int safeStars = Math.clamp(stars, 1, 5);
		// buildPools puts every Tier value, so the empty default is not reached for a non-null
		// tier.
		List<LootEntry> pool = POOLS.getOrDefault(tier, List.of());
		List<LootEntry> available = new ArrayList<>();
		// Filtering happens on every call rather than at build time. Entries whose minStars is
		// above the clamped rating are dropped, so the CHAINMAIL rare_candy (minStars 5) can only
		// be drawn at ★5.
		for (LootEntry entry : pool) {
			if (entry.minStars <= safeStars && !isForbidden(entry.itemId)) {
				class_2960 id = class_2960.method_12829(entry.itemId);
				if (id != null && class_7923.field_41178.method_10250(id)) {
					class_1792 item = class_7923.field_41178.method_10223(id);
					// Ids that resolve to class_1802.field_8162 are also treated as absent.
					if (item != null && item != class_1802.field_8162) {
						available.add(entry);
					}
				}
			}
		}
		// With nothing eligible no rolls happen at all, which is how the empty result arises.
		if (available.isEmpty()) {
			return List.of();
		}

		// ★1 and ★2 give 1 roll, ★3 gives 2, ★4 gives 2 or 3, and ★5 gives 3 or 4.
		int rolls = 1;
		if (safeStars >= 3) {
			rolls++;
		}
		if (safeStars >= 5) {
			rolls++;
		}
		// ★4 and ★5 have a chance at one extra roll; ★5 more often.
		if (safeStars >= 4 && random.method_43057() < (safeStars == 5 ? 0.35f : 0.16f)) {
			rolls++;
		}

		List<class_1799> rewards = new ArrayList<>();
		// Each roll draws from the same list, so one entry can be drawn several times; mergeOrAdd
		// combines the repeats.
		for (int roll = 0; roll < rolls; roll++) {
			LootEntry chosen = chooseWeighted(available, random);
			if (chosen == null) {
				continue;
			}
			// The id is parsed and checked again even though available was already filtered. A
			// draw that fails here is skipped, not redrawn, so there can be fewer stacks than
			// rolls.
			class_2960 id = class_2960.method_12829(chosen.itemId);
			if (id == null || !class_7923.field_41178.method_10250(id) || isForbidden(chosen.itemId)) {
				continue;
			}
			class_1792 item = class_7923.field_41178.method_10223(id);
			// The bounds are normalised so min is at least 1 and max is never below min. A
			// reversed range such as 5..2 therefore always gives 5. The random extra is only drawn
			// when the range holds more than one value.
			int min = Math.max(1, chosen.minCount);
			int max = Math.max(min, chosen.maxCount);
			int count = min + (max > min ? random.method_43048(max - min + 1) : 0);
			// Scaling compounds. From ★3 the count gains half of itself (at least 1), and at ★5
			// the result gains a further third (at least 1). A base of 4 becomes 6 at ★3 or ★4 and
			// 8 at ★5; a base of 1 becomes 2, then 3. Entries built with scaleWithStars false keep
			// their rolled count.
			if (safeStars >= 3 && chosen.scaleWithStars) {
				count += Math.max(1, count / 2);
			}
			if (safeStars == 5 && chosen.scaleWithStars) {
				count += Math.max(1, count / 3);
			}
			// The count is capped by item.method_7882() before the stack is made, so star scaling
			// cannot go past that limit.
			class_1799 stack = new class_1799(item, Math.min(count, item.method_7882()));
			if (!stack.method_7960() && !stack.method_31574(class_1802.field_8162) && stack.method_7947() > 0) {
				mergeOrAdd(rewards, stack);
			}
		}
		// The returned list is unmodifiable, but the stacks inside it are the objects built and
		// merged here.
		return List.copyOf(rewards);
	}

	/**
	 * Each weight counts as at least 1. The needle from method_43048(total) is reduced by each
	 * weight in turn, and the first entry that takes it below zero wins. With weights 3 and 1
	 * (total 4), a needle of 0, 1 or 2 picks the first entry and 3 picks the second.
	 */
	private static LootEntry chooseWeighted(List<LootEntry> entries, class_5819 random) {
		int total = 0;
		for (LootEntry entry : entries) {
			total += Math.max(1, entry.weight);
		}
		// Because every weight counts as at least 1, total is zero only for an empty list, and
		// roll never passes one.
		if (total <= 0) {
			return null;
		}
		int needle = random.method_43048(total);
		for (LootEntry entry : entries) {
			needle -= Math.max(1, entry.weight);
			if (needle < 0) {
				return entry;
			}
		}
		// Reached only when the needle never drops below zero, that is, for a needle at or above
		// total.
		return entries.get(entries.size() - 1);
	}

	/**
	 * Each earlier stack that matches the new stack's item takes the smaller of its room
	 * (method_7914 minus method_7947) and the new stack's count. With room 2 and a new count of 5,
	 * the move is 2. Whatever is still left in the new stack is appended as its own stack.
	 */
	private static void mergeOrAdd(List<class_1799> rewards, class_1799 stack) {
		for (class_1799 existing : rewards) {
			if (existing.method_31574(stack.method_7909())) {
				int room = existing.method_7914() - existing.method_7947();
				int move = Math.min(room, stack.method_7947());
				existing.method_7933(move);
				stack.method_7934(move);
				if (stack.method_7960()) {
					return;
				}
			}
		}
		if (!stack.method_7960()) {
			rewards.add(stack);
		}
	}

	/** Master Balls and quest loot balls never enter public pools. */
	public static boolean isForbidden(String idText) {
		// Null counts as forbidden.
		if (idText == null) {
			return true;
		}
		// Because matching uses normalised text, "Master-Ball" and "cobblemon:master ball" both
		// match. The ball names are matched in any namespace, while the quest loot ball check
		// needs the full prefix.
		String normalized = idText.toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
		return normalized.contains("master_ball") || normalized.contains("masterball")
				|| normalized.startsWith("cobbleauthentic:quest_loot_ball_");
	}

	/**
	 * Each e(...) reads as id, weight, min count, max count, minimum stars, and an optional
	 * scaleWithStars flag. Weights are only relative within one tier.
	 */
	private static Map<Tier, List<LootEntry>> buildPools() {
		Map<Tier, List<LootEntry>> pools = new EnumMap<>(Tier.class);

		// For example, at ★1 only the minStars 1 entries here can be drawn, with a weight total of
		// 176. If every id resolves, a poke_ball is drawn with chance 34/176 per roll.
		pools.put(Tier.LEATHER, List.of(
				e("minecraft:bread", 24, 2, 5, 1),
				e("minecraft:apple", 22, 2, 5, 1),
				e("minecraft:coal", 18, 2, 6, 1),
				e("minecraft:copper_ingot", 15, 1, 4, 2),
				e("cobblemon:poke_ball", 34, 2, 5, 1),
				e("cobblemon:potion", 22, 1, 2, 1),
				e("cobblemon:antidote", 16, 1, 2, 1),
				e("cobblemon:paralyze_heal", 14, 1, 2, 2),
				e("cobblemon:oran_berry", 22, 2, 5, 1),
				e("cobblemon:pecha_berry", 18, 2, 4, 1),
				e("cobblemon:cheri_berry", 18, 2, 4, 2),
				e("cobblemon:exp_candy_xs", 8, 1, 2, 4, false)
		));

		pools.put(Tier.CHAINMAIL, List.of(
				e("minecraft:iron_ingot", 20, 1, 4, 1),
				e("minecraft:redstone", 16, 2, 6, 1),
				e("minecraft:lapis_lazuli", 16, 2, 6, 1),
				e("cobblemon:poke_ball", 16, 4, 8, 1),
				e("cobblemon:great_ball", 32, 2, 5, 1),
				e("cobblemon:super_potion", 24, 1, 3, 1),
				e("cobblemon:revive", 18, 1, 2, 2),
				e("cobblemon:full_heal", 14, 1, 2, 2),
				e("cobblemon:sitrus_berry", 18, 2, 4, 1),
				e("cobblemon:exp_candy_xs", 16, 2, 4, 1),
				e("cobblemon:exp_candy_s", 9, 1, 2, 3, false),
				e("cobblemon:rare_candy", 2, 1, 1, 5, false)
		));

		pools.put(Tier.IRON, List.of(
				e("minecraft:iron_ingot", 16, 2, 6, 1),
				e("minecraft:gold_ingot", 16, 1, 4, 1),
				e("minecraft:emerald", 12, 1, 3, 2),
				e("cobblemon:great_ball", 26, 3, 7, 1),
				e("cobblemon:ultra_ball", 10, 1, 3, 4),
				e("cobblemon:super_potion", 20, 2, 4, 1),
				e("cobblemon:hyper_potion", 12, 1, 2, 3),
				e("cobblemon:revive", 18, 1, 3, 1),
				e("cobblemon:fire_stone", 5, 1, 1, 3, false),
				e("cobblemon:water_stone", 5, 1, 1, 3, false),
				e("cobblemon:thunder_stone", 5, 1, 1, 3, false),
				e("cobblemon:leaf_stone", 5, 1, 1, 3, false),
				e("cobblemon:exp_candy_m", 8, 1, 2, 3, false),
				e("cobblemon:rare_candy", 4, 1, 1, 5, false)
		));

		pools.put(Tier.GOLD, List.of(
				e("minecraft:gold_ingot", 18, 2, 6, 1),
				e("minecraft:emerald", 14, 2, 5, 1),
				e("minecraft:diamond", 5, 1, 2, 4, false),
				e("cobblemon:ultra_ball", 26, 2, 6, 1),
				e("cobblemon:quick_ball", 14, 1, 4, 2),
				e("cobblemon:dusk_ball", 14, 1, 4, 2),
				e("cobblemon:luxury_ball", 10, 1, 3, 3),
				e("cobblemon:hyper_potion", 20, 2, 4, 1),
				e("cobblemon:max_potion", 9, 1, 2, 4),
				e("cobblemon:max_revive", 6, 1, 1, 4, false),
				e("cobblemon:exp_candy_l", 9, 1, 2, 3, false),
				e("cobblemon:rare_candy", 7, 1, 2, 4, false),
				e("cobblemon:moon_stone", 5, 1, 1, 3, false),
				e("cobblemon:shiny_stone", 5, 1, 1, 3, false)
		));

		pools.put(Tier.DIAMOND, List.of(
				e("minecraft:diamond", 20, 1, 4, 1),
				e("minecraft:emerald", 10, 3, 7, 1),
				e("minecraft:experience_bottle", 12, 4, 12, 1),
				e("cobblemon:ultra_ball", 22, 3, 8, 1),
				e("cobblemon:quick_ball", 12, 2, 5, 1),
				e("cobblemon:dusk_ball", 12, 2, 5, 1),
				e("cobblemon:friend_ball", 7, 1, 3, 2),
				e("cobblemon:heavy_ball", 7, 1, 3, 2),
				e("cobblemon:moon_ball", 7, 1, 3, 3),
				e("cobblemon:max_potion", 18, 1, 3, 1),
				e("cobblemon:max_revive", 10, 1, 2, 2),
				e("cobblemon:rare_candy", 12, 1, 2, 2, false),
				e("cobblemon:exp_candy_l", 14, 1, 3, 1, false),
				e("cobblemon:exp_candy_xl", 6, 1, 1, 4, false),
				e("cobblemon:ability_capsule", 4, 1, 1, 5, false),
				e("cobblemon:bottle_cap", 4, 1, 1, 5, false)
		));

		pools.put(Tier.NETHERITE, List.of(
				e("minecraft:netherite_scrap", 15, 1, 3, 1),
				e("minecraft:diamond", 16, 2, 5, 1),
				e("minecraft:ancient_debris", 6, 1, 2, 4, false),
				e("cobblemon:ultra_ball", 18, 4, 10, 1),
				e("cobblemon:beast_ball", 8, 1, 3, 3),
				e("cobblemon:dream_ball", 8, 1, 3, 3),
				e("cobblemon:level_ball", 7, 1, 3, 2),
				e("cobblemon:love_ball", 7, 1, 3, 2),
				e("cobblemon:moon_ball", 7, 1, 3, 2),
				e("cobblemon:max_potion", 14, 2, 4, 1),
				e("cobblemon:max_revive", 12, 1, 3, 1),
				e("cobblemon:rare_candy", 15, 1, 3, 1, false),
				e("cobblemon:exp_candy_xl", 12, 1, 2, 2, false),
				e("cobblemon:ability_capsule", 8, 1, 1, 3, false),
				e("cobblemon:ability_patch", 3, 1, 1, 5, false),
				e("cobblemon:bottle_cap", 8, 1, 2, 3, false),
				e("cobblemon:gold_bottle_cap", 2, 1, 1, 5, false)
		));

		pools.put(Tier.NETHER_STAR, List.of(
				e("minecraft:netherite_ingot", 14, 1, 3, 1),
				e("minecraft:nether_star", 5, 1, 1, 4, false),
				e("minecraft:enchanted_golden_apple", 6, 1, 2, 3, false),
				e("minecraft:diamond_block", 8, 1, 2, 2, false),
				e("cobblemon:beast_ball", 16, 2, 5, 1),
				e("cobblemon:dream_ball", 14, 2, 5, 1),
				e("cobblemon:cherish_ball", 8, 1, 3, 3),
				e("cobblemon:love_ball", 9, 2, 4, 1),
				e("cobblemon:moon_ball", 9, 2, 4, 1),
				e("cobblemon:heavy_ball", 9, 2, 4, 1),
				e("cobblemon:max_revive", 12, 2, 4, 1),
				e("cobblemon:rare_candy", 18, 2, 5, 1, false),
				e("cobblemon:exp_candy_xl", 18, 2, 4, 1, false),
				e("cobblemon:ability_capsule", 12, 1, 2, 1, false),
				e("cobblemon:ability_patch", 10, 1, 1, 2, false),
				e("cobblemon:bottle_cap", 12, 1, 3, 1, false),
				e("cobblemon:gold_bottle_cap", 8, 1, 1, 3, false)
		));

		return Map.copyOf(pools);
	}

	/**
	 * This five-argument form defaults scaleWithStars to true. The candy, stone and other
	 * single-count entries pass false so their counts stay as rolled.
	 */
	private static LootEntry e(String itemId, int weight, int min, int max, int minStars) {
		return new LootEntry(itemId, weight, min, max, minStars, true);
	}

	private static LootEntry e(String itemId, int weight, int min, int max, int minStars, boolean scaleWithStars) {
		return new LootEntry(itemId, weight, min, max, minStars, scaleWithStars);
	}

	/**
	 * minCount and maxCount bound the base count before star scaling. minStars is the lowest
	 * clamped rating at which the entry can be drawn, and a weight below 1 is counted as 1.
	 */
	private record LootEntry(
			String itemId,
			int weight,
			int minCount,
			int maxCount,
			int minStars,
			boolean scaleWithStars
	) {
	}
}
