/*
 * Checks that bundled resources agree with the code and with each other. Every Puff Radio disc
 * must lead to a jukebox song file, a lang key, a sound event and existing .ogg files. The mixin
 * config must list each source file in the mixin package exactly once. A last test drives the
 * rival and Ender Dragon raid commands inside a village structure start added by hand, checking
 * only the start of their replies.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaretia.cobbleauth.network.SetRivalNamePayload;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ResourcesTest extends GameTest {
    private static JsonObject json(String resource) throws IOException {
        // Resources come from the test classpath; a missing one fails here with its path as the
        // message rather than with a null pointer later.
        var in = ResourcesTest.class.getClassLoader().getResourceAsStream(resource);
        assertNotNull(in, resource);
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void everyDiscCarriesItsSongWhoseDataAndSoundExist() throws IOException {
        JsonObject sounds = json("assets/cobbleauthentic/sounds.json");
        JsonObject lang = json("assets/cobbleauthentic/lang/en_us.json");
        assertEquals(17, ModItems.PUFF_RADIO_DISCS.size());
        for (class_1792 disc : ModItems.PUFF_RADIO_DISCS) {
            String item = class_7923.field_41178.method_10221(disc).method_12832();
            class_2960 song = disc.jukeboxSong().method_29177();
            // The song id is the disc's item path minus the music_disc_ prefix, in the
            // cobbleauthentic namespace: music_disc_route1 would give cobbleauthentic:route1.
            assertEquals(class_2960.method_60655("cobbleauthentic", item.substring("music_disc_".length())), song);

            JsonObject data = json("data/cobbleauthentic/jukebox_song/" + song.method_12832() + ".json");
            assertTrue(lang.has(data.getAsJsonObject("description").get("translate").getAsString()), item);
            JsonElement event = data.get("sound_event");
            // A plain id refers to a registered sound event; an inline one names its sound itself.
            String soundId = event.isJsonPrimitive() ? event.getAsString() : event.getAsJsonObject().get("sound_id").getAsString();
            class_2960 sound = class_2960.method_12829(soundId);
            // Only plain ids need a registry entry; an inline event is checked through sounds.json
            // alone.
            if (event.isJsonPrimitive()) assertTrue(class_7923.field_41172.method_10250(sound), soundId);
            assertEquals("cobbleauthentic", sound.method_12836());
            // The sound id's path is the key into sounds.json, which is why the namespace must be
            // cobbleauthentic.
            JsonObject entry = sounds.getAsJsonObject(sound.method_12832());
            assertNotNull(entry, soundId);
            for (JsonElement file : entry.getAsJsonArray("sounds")) {
                class_2960 name = class_2960.method_12829(file.getAsJsonObject().get("name").getAsString());
                // A name ns:path resolves to assets/ns/sounds/path.ogg on the classpath.
                String path = "assets/" + name.method_12836() + "/sounds/" + name.method_12832() + ".ogg";
                assertNotNull(ResourcesTest.class.getClassLoader().getResource(path), path);
            }
        }
    }

    @Test
    void everyMixinClassIsListedOnce() throws IOException {
        JsonObject config = json("cobbleauthentic.mixins.json");
        assertEquals("com.quaretia.cobbleauth.mixin", config.get("package").getAsString());
        List<String> listed = new ArrayList<>();
        for (String side : List.of("mixins", "client", "server")) {
            // A side array may be absent; every present name is added, so a duplicate shows up as
            // an extra entry and fails the comparison.
            if (config.has(side)) config.getAsJsonArray(side).forEach(name -> listed.add(name.getAsString()));
        }
        // The relative path needs the tests to run from the project root; Files.list sees only
        // files directly in the mixin directory, not subfolders.
        try (Stream<Path> files = Files.list(Path.of("src/main/java/com/quaretia/cobbleauth/mixin"))) {
            List<String> classes = files.map(file -> file.getFileName().toString().replace(".java", "")).sorted().toList();
            assertEquals(classes, listed.stream().sorted().toList());
        }
    }

    @Test
    void rivalFindsItsNpcClassAndTheRaidFindsItsBoss() {
        give("charmander level=5");
        server.playReady(player);
        send(new SetRivalNamePayload("Gary"));
        // Adds a bca:villages structure start spanning x and z from -64 to 64 and y from -64 to
        // 320, so the player counts as inside a village.
        server.method_30002().method_27056().add(new class_3449(new class_3195(Set.of(class_2960.method_60655("bca", "villages"))),
                new class_3341(-64, -64, -64, 64, 320, 64)));
        command("cobbleauth admin spawn_rival");
        assertTrue(lastMessage().startsWith("Gary appeared in the village with "), lastMessage());

        tick(1);
        command("cobbleauth enderraid");
        assertTrue(lastMessage().startsWith("Ender Dragon Raid Den: crystal at "), lastMessage());
    }
}
