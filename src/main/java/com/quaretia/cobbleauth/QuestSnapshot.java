/*
 * A mutable data holder for a quest overview: top-level flags and counts plus a list of QuestView
 * rows, all public fields with non-null defaults. Only the full QuestView constructor bounds its
 * values; the no-argument constructor and direct field writes leave them as given.
 */
package com.quaretia.cobbleauth;

import java.util.ArrayList;
import java.util.List;

public final class QuestSnapshot {
	public boolean betterAdvancementsLoaded;
	public boolean radicalGymsLoaded;
	public boolean raidDensLoaded;
	public int completedQuestCount;
	public int totalQuestCount;
	public int maxPokemonLevel;
	public String nextUnlock = "";
	public List<QuestView> quests = new ArrayList<>();

	public static final class QuestView {
		public String id = "";
		public String title = "";
		public String description = "";
		public String category = "";
		public String tier = "";
		public String source = "";
		public String iconItemId = "minecraft:book";
		public String progressText = "";
		public String advancementId = "";
		public int minLevel;
		public int maxLevel;
		public int difficulty;
		public boolean completed;
		public boolean locked;

		public QuestView() {
		}

		/**
		 * Strings are cut to fixed maximum lengths. minLevel is clamped to 0..100 first, then
		 * maxLevel is clamped between minLevel and 100, so a reversed pair of 40 and 10 becomes 40
		 * and 40. Difficulty is forced into 1..5.
		 */
		public QuestView(
				String id,
				String title,
				String description,
				String category,
				String tier,
				String source,
				String iconItemId,
				String progressText,
				String advancementId,
				int minLevel,
				int maxLevel,
				int difficulty,
				boolean completed,
				boolean locked
		) {
			this.id = safe(id, 192);
			this.title = safe(title, 160);
			this.description = safe(description, 512);
			this.category = safe(category, 64);
			this.tier = safe(tier, 64);
			this.source = safe(source, 96);
			this.iconItemId = safe(iconItemId, 128);
			this.progressText = safe(progressText, 96);
			this.advancementId = safe(advancementId, 192);
			this.minLevel = Math.clamp(minLevel, 0, 100);
			this.maxLevel = Math.clamp(maxLevel, this.minLevel, 100);
			this.difficulty = Math.clamp(difficulty, 1, 5);
			this.completed = completed;
			this.locked = locked;
		}

		/**
		 * Null, empty or whitespace-only values are stored as ""; any other text is kept as is up
		 * to maxLength characters.
		 */
		private static String safe(String value, int maxLength) {
			if (value == null || value.isBlank()) {
				return "";
			}
			return value.length() <= maxLength ? value : value.substring(0, maxLength);
		}
	}
}
