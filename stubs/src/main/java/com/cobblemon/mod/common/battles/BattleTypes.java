// Stand-in for Cobblemon's BattleTypes: only the members this mod calls.
package com.cobblemon.mod.common.battles;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class BattleTypes {
    public static final BattleTypes INSTANCE = new BattleTypes();
    public final BattleType SINGLES = makeBattleType("singles", class_2561.method_43470("Singles"), 1, 1);

    private BattleTypes() {}

    public BattleType makeBattleType(String name, class_5250 displayName, int actorsPerSide, int slotsPerActor) {
        return new BattleType() {
            @Override public String getName() { return name; }
            @Override public class_5250 getDisplayName() { return displayName; }
            @Override public int getActorsPerSide() { return actorsPerSide; }
            @Override public int getSlotsPerActor() { return slotsPerActor; }
        };
    }
}
