// Part of the host stand-in: finds the data files that the game would load from every mod on the class path.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.class_2960;

public final class DataFiles {
    private DataFiles() {}

    /** Every data/<namespace>/<folder>/**.json, keyed by namespace:path-without-extension. */
    public static Map<class_2960, JsonObject> load(String folder) {
        Map<class_2960, JsonObject> files = new LinkedHashMap<>();
        try {
            for (URL root : Collections.list(DataFiles.class.getClassLoader().getResources("data"))) {
                URI uri = root.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
                        collect(jar.getPath("data"), folder, files);
                    }
                } else {
                    collect(Path.of(uri), folder, files);
                }
            }
        } catch (IOException | java.net.URISyntaxException failure) {
            throw new IllegalStateException(failure);
        }
        return files;
    }

    private static void collect(Path data, String folder, Map<class_2960, JsonObject> files) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.toList()) {
                Path base = namespace.resolve(folder);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> walk = Files.walk(base)) {
                    for (Path file : walk.filter(p -> p.toString().endsWith(".json")).toList()) {
                        String path = base.relativize(file).toString().replace('\\', '/');
                        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            // A file that fails to parse or is not a JSON object throws here and
                            // ends the whole load; the game logs such a file and skips it.
                            files.put(class_2960.method_60655(namespace.getFileName().toString().replace("/", ""),
                                    path.substring(0, path.length() - 5)), JsonParser.parseReader(reader).getAsJsonObject());
                        } catch (IOException failure) {
                            throw new UncheckedIOException(failure);
                        }
                    }
                }
            }
        }
    }
}
