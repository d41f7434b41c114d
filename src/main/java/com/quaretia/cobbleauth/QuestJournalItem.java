/*
 * Item whose use, on the server and for a class_3222 user, reports the opening to
 * AchievementManager and then sends quest state through QuestManager.sendState with true. Both
 * sides return the held stack via method_29237, passing whether the world is client-side.
 */
package com.quaretia.cobbleauth;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public final class QuestJournalItem extends class_1792 {
    public QuestJournalItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.method_8608() && user instanceof class_3222 player) {
            AchievementManager.onQuestJournalOpened(player);
            QuestManager.sendState(player, true);
        }
        return class_1271.method_29237(stack, world.method_8608());
    }
}
