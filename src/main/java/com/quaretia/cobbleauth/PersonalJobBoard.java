/*
 * Derives a repeatable seed per player and refresh period: the UUID's halves are folded into one
 * long, mixed with a fixed constant, then XORed with the period and world salt and mixed again.
 * Equal inputs always give the same seed.
 */
package com.quaretia.cobbleauth;

import java.util.UUID;

/** Seed derivation for the personal job board refresh. */
public final class PersonalJobBoard {
    private PersonalJobBoard() {}

    public static long seedForPeriod(long refreshPeriod, long worldSalt, UUID playerUuid) {
        if (playerUuid == null) throw new IllegalArgumentException("playerUuid cannot be null");
        long playerIdentity = playerUuid.getMostSignificantBits()
                ^ Long.rotateLeft(playerUuid.getLeastSignificantBits(), 23);
        long personalSalt = mix64(playerIdentity ^ 0x504F4B454A4F4253L);
        return mix64(refreshPeriod ^ worldSalt ^ personalSalt);
    }

    private static long mix64(long value) {
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }
}
