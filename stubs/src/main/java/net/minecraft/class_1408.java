// Stand-in for Minecraft's class_1408 (EntityNavigation): only the members this mod calls.
package net.minecraft;

/** No pathfinding here: a move order takes the mob straight to its target. */
public class class_1408 {
    private final class_1308 mob;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        mob.method_5814(x, y, z);
        return true;
    }
}
