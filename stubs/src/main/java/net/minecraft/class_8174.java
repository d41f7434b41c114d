// Stand-in for Minecraft's class_8174 (BrushableBlockEntity): only the members this mod calls.
package net.minecraft;

public class class_8174 extends class_2586 {
    public class_1799 field_42812 = class_1799.field_8037;

    public class_8174(class_2338 pos, class_2680 state) {
        super(pos, state);
    }
}
