// Stand-in for Minecraft's class_2248 (Block): only the members this mod calls.
package net.minecraft;

import java.util.function.BiFunction;

public class class_2248 {
    private final class_2680 defaultState = new class_2680(this, java.util.Map.of());
    private final BiFunction<class_2338, class_2680, class_2586> blockEntity;

    public class_2248() {
        this(null);
    }

    /** A block that holds a block entity makes one when it is placed. */
    public class_2248(BiFunction<class_2338, class_2680, class_2586> blockEntity) {
        this.blockEntity = blockEntity;
    }

    public class_2680 method_9564() { return defaultState; }

    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return blockEntity == null ? null : blockEntity.apply(pos, state);
    }

    @Override public String toString() { return String.valueOf(class_7923.field_41175.method_10221(this)); }
}
