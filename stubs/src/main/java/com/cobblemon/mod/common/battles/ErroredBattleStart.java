// Stand-in for Cobblemon's ErroredBattleStart: a start that was refused, with the reason.
package com.cobblemon.mod.common.battles;

import net.minecraft.class_2561;

public record ErroredBattleStart(class_2561 getReason) implements BattleStartResult {
}
