// Stand-in for Minecraft's class_2499 (NbtList): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;

public class class_2499 extends ArrayList<Object> implements class_2520 {
    public class_2487 method_10602(int index) {
        return get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    public String method_10608(int index) {
        return get(index) instanceof String text ? text : "";
    }

    /** The element type id: 10 for compounds, 8 for strings, 0 when empty. */
    public int method_10601() {
        if (isEmpty()) return 0;
        return get(0) instanceof class_2487 ? 10 : get(0) instanceof String ? 8 : get(0) instanceof class_2499 ? 9 : 1;
    }

    @Override public String method_10714() {
        StringBuilder text = new StringBuilder("[");
        for (Object value : this) {
            if (text.length() > 1) text.append(',');
            text.append(class_2522.write(value));
        }
        return text.append(']').toString();
    }

    @Override public String toString() { return method_10714(); }
}
