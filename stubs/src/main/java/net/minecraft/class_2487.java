// Stand-in for Minecraft's class_2487 (NbtCompound): only the members this mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    /**
     * Values are kept as plain Java strings and numbers rather than tag objects.
     */
    final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10566(String key, class_2520 value) { values.put(key, value); }
    public void method_10582(String key, String value) { values.put(key, value); }
    public void method_10569(String key, int value) { values.put(key, value); }
    public void method_10544(String key, long value) { values.put(key, value); }
    public void method_10549(String key, double value) { values.put(key, value); }
    public void method_10556(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int method_10550(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long method_10537(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public double method_10574(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0.0; }
    public boolean method_10577(String key) { return values.get(key) instanceof Number n && n.byteValue() != 0; }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** The list under the key when it holds elements of the given type (10 = compound, 8 = string). */
    public class_2499 method_10554(String key, int type) {
        if (values.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == type)) return list;
        return new class_2499();
    }

    @Override public String method_10714() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (text.length() > 1) text.append(',');
            // Keys are always quoted here, while the game writes simple keys bare.
            text.append(class_2522.quote(entry.getKey())).append(':').append(class_2522.write(entry.getValue()));
        }
        return text.append('}').toString();
    }

    @Override public String toString() { return method_10714(); }
}
