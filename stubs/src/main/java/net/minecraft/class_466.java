// Stand-in for Minecraft's class_466 (BeaconScreen): only the members this mod calls.
package net.minecraft;

public class class_466 extends class_465<class_1704> {
    public class_466(class_1704 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
