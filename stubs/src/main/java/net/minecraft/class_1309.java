// Stand-in for Minecraft's class_1309 (LivingEntity): only the members this mod calls.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    public float field_6283;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }

    /**
     * A null hand gives the off hand here; the game throws.
     */
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack; else offHand = stack;
    }
}
