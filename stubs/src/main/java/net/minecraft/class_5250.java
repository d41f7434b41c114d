// Stand-in for Minecraft's class_5250 (MutableText): only the members this mod calls.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class class_5250 implements class_2561 {
    private static Map<String, String> language;
    private final String literal;
    private final String key;
    private final Object[] args;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** Translated text resolves through every en_us.json on the class path, as the game's language does. */
    @Override public String getString() {
        if (literal != null) return literal;
        String format = language().getOrDefault(key, key);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(format, values);
        } catch (RuntimeException invalid) {
            return format;
        }
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                // Only these three namespaces' en_us.json files are read, where the game's
                // language takes entries from every loaded namespace.
                for (String namespace : new String[]{"minecraft", "cobblemon", "cobbleauthentic"}) {
                    for (URL url : Collections.list(class_5250.class.getClassLoader()
                            .getResources("assets/" + namespace + "/lang/en_us.json"))) {
                        try (InputStream in = url.openStream()) {
                            Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                                    new TypeToken<Map<String, String>>() {}.getType());
                            loaded.putAll(entries);
                        }
                    }
                }
            } catch (java.io.IOException ignored) {
                // No language file: keys show as themselves, as in the game.
            }
            language = loaded;
        }
        return language;
    }

    /**
     * This gives the plain string, where the game's MutableText toString gives a debug form of
     * content, style and siblings.
     */
    @Override public String toString() { return getString(); }
}
