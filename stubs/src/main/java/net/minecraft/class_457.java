// Stand-in for Minecraft's class_457 (AdvancementsScreen): only the members this mod calls.
package net.minecraft;

public class class_457 extends class_437 {
    private final class_437 parent;

    public class_457(class_632 advancementHandler, class_437 parent) {
        super(class_2561.method_43470("Advancements"));
        this.parent = parent;
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
