/*
 * Gives each player the Quest Journal once, records the grant in a per-UUID QuestStats flag that
 * is saved immediately, then notifies AchievementManager and messages the player.
 */
package com.quaretia.cobbleauth;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class FirstJoinJournalManager {
    private FirstJoinJournalManager() {
    }

    /**
     * Synchronized so two concurrent calls for the same player cannot both see the flag unset.
     */
    public static synchronized void giveJournalIfNeeded(class_3222 player) {
        if (player == null) {
            return;
        }

        CobbleAuthentic.QuestStats stats = CobbleAuthentic.getState().questStats.computeIfAbsent(player.method_5667().toString(), ignored -> new CobbleAuthentic.QuestStats());
        if (stats.questJournalGranted) {
            return;
        }

        class_1799 journalCopy = new class_1799(ModItems.QUEST_JOURNAL);
        // If the player already holds a journal, none is added, but the flag is still set and the
        // other message is sent.
        boolean alreadyOwned = player.method_31548().method_7379(journalCopy);
        if (!alreadyOwned) {
            boolean inserted = player.method_7270(journalCopy);
            // A stack left over after a failed insert is passed to method_7328 rather than
            // discarded.
            if (!inserted && !journalCopy.method_7960()) {
                player.method_7328(journalCopy, false);
            }
        }

        stats.questJournalGranted = true;
        CobbleAuthentic.save();
        AchievementManager.onQuestJournalGranted(player);

        player.method_7353(class_2561.method_43470(alreadyOwned
                ? "Your Quest Journal is ready. Right-click it to open your quests."
                : "You received a Quest Journal! Right-click it to open your quests."), false);
    }
}
