// Stand-in for Minecraft's class_1308 (MobEntity): only the members this mod calls.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408(this);

    protected class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1408 method_5942() { return navigation; }
}
