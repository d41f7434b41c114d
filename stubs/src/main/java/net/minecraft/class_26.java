// Stand-in for Minecraft's class_26 (PersistentStateManager): states kept as text tag files under <dimension>/data.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Path directory;
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory, class_7225.class_7874 registries) {
        this.directory = directory;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        return (T) loaded.computeIfAbsent(id, key -> {
            Path file = directory.resolve(key + ".dat");
            if (!Files.exists(file)) return type.comp_1963().get();
            try {
                return type.comp_1964().apply(class_2522.method_10718(Files.readString(file, StandardCharsets.UTF_8)), registries);
            } catch (IOException | CommandSyntaxException unreadable) {
                return type.comp_1963().get();
            }
        });
    }

    public void method_125() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            try {
                Files.createDirectories(directory);
                // Saved as plain text tags, without the game's compression, data wrapper or
                // DataVersion entry.
                Files.writeString(directory.resolve(id + ".dat"), state.method_75(new class_2487(), registries).method_10714());
                state.method_78(false);
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        });
    }
}
