// Stand-in for Minecraft's class_3449 (StructureStart): only the members this mod calls.
package net.minecraft;

public class class_3449 {
    public static final class_3449 field_16713 = new class_3449(null, null);
    private final class_3195 structure;
    private final class_3341 box;

    public class_3449(class_3195 structure, class_3341 box) {
        this.structure = structure;
        this.box = box;
    }

    public class_3195 method_16656() { return structure; }
    public boolean method_16657() { return structure != null; }
    public class_3341 method_14969() { return box; }
}
