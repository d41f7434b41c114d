// Stand-in for Minecraft's class_2989 (ServerAdvancementLoader): reads data/<namespace>/advancement/**.json.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import host.DataFiles;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new LinkedHashMap<>();

    public class_2989() {
        DataFiles.load("advancement").forEach((id, json) -> {
            Optional<class_2960> parent = json.has("parent")
                    ? Optional.of(class_2960.method_12829(json.get("parent").getAsString())) : Optional.empty();
            Optional<class_185> display = Optional.empty();
            if (json.has("display")) {
                JsonObject shown = json.getAsJsonObject("display");
                class_1792 icon = class_7923.field_41178.method_10223(class_2960.method_12829(shown.getAsJsonObject("icon").get("id").getAsString()));
                String frame = shown.has("frame") ? shown.get("frame").getAsString() : "task";
                display = Optional.of(new class_185(new class_1799(icon), text(shown.get("title")), text(shown.get("description")),
                        frame.equals("challenge") ? class_189.field_1250 : frame.equals("goal") ? class_189.field_1249 : class_189.field_1254,
                        shown.has("hidden") && shown.get("hidden").getAsBoolean()));
            }
            // Keeps each criterion's trigger name only; conditions, rewards and requirements,
            // which Minecraft parses, are not read.
            Map<String, String> criteria = new LinkedHashMap<>();
            json.getAsJsonObject("criteria").entrySet().forEach(entry ->
                    criteria.put(entry.getKey(), entry.getValue().getAsJsonObject().get("trigger").getAsString()));
            advancements.put(id, new class_8779(id, new class_161(parent, display, criteria)));
        });
    }

    /**
     * Reads only a plain string or an object's translate or text key, a small part of the text
     * format Minecraft's codec accepts.
     */
    private static class_2561 text(JsonElement json) {
        if (json.isJsonPrimitive()) return class_2561.method_43470(json.getAsString());
        JsonObject object = json.getAsJsonObject();
        return object.has("translate") ? class_2561.method_43471(object.get("translate").getAsString())
                : class_2561.method_43470(object.get("text").getAsString());
    }

    public Collection<class_8779> method_12893() { return advancements.values(); }
    public class_8779 method_12896(class_2960 id) { return advancements.get(id); }
}
