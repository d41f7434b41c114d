// Stand-in for Minecraft's class_18 (PersistentState): only the members this mod calls.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    public void method_80() { dirty = true; }
    public boolean method_79() { return dirty; }
    public void method_78(boolean dirty) { this.dirty = dirty; }

    /**
     * The third component is a plain Object here, where Minecraft types it as DataFixTypes.
     */
    public record class_8645<T extends class_18>(Supplier<T> comp_1963, BiFunction<class_2487, class_7225.class_7874, T> comp_1964,
                                                 Object comp_1965) {
    }
}
