/*
 * Item holding a loot tier and a star count clamped to 1–5. Using it on the server rolls rewards
 * from QuestLootPool and keeps only valid ones. It then consumes one ball unless the player's
 * method_31549().field_7477 is set, gives each reward, plays particles and two sounds scaled by
 * stars, and reports what was received. When no valid reward remains, the ball is kept and the use
 * returns method_22431.
 */
package com.quaretia.cobbleauth;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class QuestLootBallItem extends class_1792 {
    private final QuestLootPool.Tier tier;
    private final int stars;

    public QuestLootBallItem(class_1792.class_1793 settings, QuestLootPool.Tier tier, int stars) {
        super(settings);
        this.tier = tier;
        // Out-of-range values are clamped: 0 becomes 1 and 7 becomes 5.
        this.stars = Math.clamp(stars, 1, 5);
    }

    public QuestLootPool.Tier tier() { return tier; }
    public int stars() { return stars; }

    @Override
    public boolean method_7886(class_1799 stack) {
        // Returns true for five-star balls and every NETHER_STAR tier ball, regardless of the
        // stack.
        return stars >= 5 || tier == QuestLootPool.Tier.NETHER_STAR || super.method_7886(stack);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client returns at once, so rolling and granting run only on the server.
        if (world.method_8608()) return class_1271.method_29237(stack, true);
        if (!(user instanceof class_3222 player)) return class_1271.method_22430(stack);

        List<class_1799> rolledRewards = QuestLootPool.roll(tier, stars, world.method_8409());
        // Drops null or empty stacks, class_1802.field_8162 and non-positive counts before
        // anything is consumed.
        List<class_1799> rewards = rolledRewards.stream()
                .filter(reward -> reward != null && !reward.method_7960() && !reward.method_31574(class_1802.field_8162) && reward.method_7947() > 0)
                .map(class_1799::method_7972)
                .toList();
        if (rewards.isEmpty()) {
            player.method_7353(class_2561.method_43470("This Quest Loot Ball could not find a valid item reward. It was not consumed."), false);
            return class_1271.method_22431(stack);
        }

        // Produces text such as "name x3, name x1"; rewards is non-empty here, so the orElse text
        // is never used.
        String rewardText = rewards.stream()
                .map(reward -> reward.method_7964().getString() + " x" + reward.method_7947())
                .reduce((left, right) -> left + ", " + right)
                .orElse("No reward");

        // The ball is used up before rewards are handed out.
        if (!player.method_31549().field_7477) stack.method_7934(1);

        for (class_1799 reward : rewards) {
            class_1799 toGive = reward.method_7972();
            // If method_7394 does not accept the whole stack and something remains, the rest is
            // dropped at the player with method_7328.
            if (!player.method_31548().method_7394(toGive) && !toGive.method_7960()) player.method_7328(toGive, false);
        }

        if (world instanceof class_3218 serverWorld) {
            // Three stars give 25 particles; four or more switch to class_2398.field_11207.
            // NETHER_STAR tier adds a second burst of 30 + 8 per star, 70 at five stars.
            int baseParticles = 10 + stars * 5;
            serverWorld.method_14199(
                    stars >= 4 ? class_2398.field_11207 : class_2398.field_11211,
                    player.method_23317(), player.method_23318() + 1.0D, player.method_23321(),
                    baseParticles, 0.45D, 0.65D, 0.45D, 0.025D);
            if (tier == QuestLootPool.Tier.NETHER_STAR) {
                serverWorld.method_14199(
                        class_2398.field_11215,
                        player.method_23317(), player.method_23318() + 1.0D, player.method_23321(),
                        30 + stars * 8, 0.65D, 0.85D, 0.65D, 0.05D);
            }
        }

        // Pitch climbs with stars: 0.93 at one star up to 1.25 at five, and the second sound goes
        // from 1.08 to 1.40.
        world.method_8396(null, player.method_24515(), class_3417.field_26980,
                class_3419.field_15248, 0.9F, 0.85F + stars * 0.08F);
        world.method_8396(null, player.method_24515(), class_3417.field_14627,
                class_3419.field_15248, 0.7F, 1.0F + stars * 0.08F);
        player.method_7353(class_2561.method_43470(tier.displayName() + " Quest Loot Ball " + starsText(stars)
                + " opened: " + rewardText), false);
        return class_1271.method_29237(stack, false);
    }

    private static String starsText(int stars) {
        // Clamps again, so any int prints between one and five stars.
        return "★".repeat(Math.clamp(stars, 1, 5));
    }
}
