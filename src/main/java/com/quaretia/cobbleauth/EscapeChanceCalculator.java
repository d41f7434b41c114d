/*
 * Maps player and enemy levels to the chance that an escape fails: 50% plus 1% per level the enemy
 * is above the player, clamped to 5%..95%. successPercent gives the rounded complement.
 */
package com.quaretia.cobbleauth;

public final class EscapeChanceCalculator {
    public static final double BASE_FAILURE_CHANCE = 0.50D;
    public static final double FAILURE_PER_LEVEL = 0.01D;
    public static final double MIN_FAILURE_CHANCE = 0.05D;
    public static final double MAX_FAILURE_CHANCE = 0.95D;

    private EscapeChanceCalculator() {}

    public static double failureChance(int playerLevel, int enemyLevel) {
        double chance = BASE_FAILURE_CHANCE + ((enemyLevel - playerLevel) * FAILURE_PER_LEVEL);
        return Math.clamp(chance, MIN_FAILURE_CHANCE, MAX_FAILURE_CHANCE);
    }

    /**
     * For example, player 20 against enemy 30 gives 0.60 failure, so 40 percent.
     */
    public static int successPercent(int playerLevel, int enemyLevel) {
        return (int) Math.round((1.0D - failureChance(playerLevel, enemyLevel)) * 100.0D);
    }
}
