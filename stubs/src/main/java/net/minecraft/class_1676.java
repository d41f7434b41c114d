// Stand-in for Minecraft's class_1676 (ProjectileEntity): only the members this mod calls.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private final class_1297 owner;

    protected class_1676(class_1299<?> type, class_1937 world, class_1297 owner) {
        super(type, world);
        this.owner = owner;
    }

    public class_1297 method_24921() { return owner; }
}
