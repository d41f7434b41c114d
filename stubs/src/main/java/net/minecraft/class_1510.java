// Stand-in for Minecraft's class_1510 (EnderDragonEntity): only the members this mod calls.
package net.minecraft;

public class class_1510 extends class_1308 {
    public float field_7019;
    public float field_7030;

    public class_1510(class_1299<? extends class_1510> type, class_1937 world) {
        super(type, world);
    }
}
