/*
 * Pins EscapeChanceCalculator's figures. A 10-level gap either way moves failure 0.10 from 0.50,
 * the result stays within 0.05–0.95, and the success percent is 100 minus failure in percent.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EscapeChanceCalculatorTest {
    @Test
    void failureFollowsTheLevelGapWithinItsBounds() {
        assertEquals(0.60D, EscapeChanceCalculator.failureChance(20, 30), 1e-9);
        assertEquals(0.40D, EscapeChanceCalculator.failureChance(30, 20), 1e-9);
        assertEquals(0.05D, EscapeChanceCalculator.failureChance(100, 1), 1e-9);
        assertEquals(0.95D, EscapeChanceCalculator.failureChance(1, 100), 1e-9);
        assertEquals(40, EscapeChanceCalculator.successPercent(20, 30));
        assertEquals(95, EscapeChanceCalculator.successPercent(100, 1));
        assertEquals(5, EscapeChanceCalculator.successPercent(1, 100));
    }
}
