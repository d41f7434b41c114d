// Stand-in for Cobblemon's PokemonSpecies: the species that the mod names (the host's own data is not
// here) and every data/<namespace>/species/**.json on the class path.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonObject;
import host.DataFiles;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.class_2960;

public final class PokemonSpecies {
    private static final String HOST_SPECIES = "bulbasaur:grass/poison charmander:fire squirtle:water chikorita:grass cyndaquil:fire "
            + "totodile:water treecko:grass torchic:fire mudkip:water turtwig:grass chimchar:fire piplup:water snivy:grass "
            + "tepig:fire oshawott:water chespin:grass fennekin:fire froakie:water rowlet:grass/flying litten:fire popplio:water "
            + "grookey:grass scorbunny:fire sobble:water sprigatito:grass fuecoco:fire quaxly:water pikachu:electric eevee:normal "
            + "riolu:fighting zorua:dark ralts:psychic/fairy lucario:fighting/steel gyarados:water/flying gardevoir:psychic/fairy "
            + "garchomp:dragon/ground arcanine:fire hooh:fire/flying groudon:ground kyogre:water spiritomb:ghost/dark "
            + "shroomish:grass ludicolo:water/grass magmar:fire bellsprout:grass/poison flamigo:flying/fighting regirock:rock "
            + "regice:ice registeel:steel regigigas:normal rayquaza:dragon/flying dratini:dragon farfetchd:normal/flying "
            + "munchlax:normal elekid:electric mr_mime:psychic/fairy articuno:ice/flying mew:psychic";
    private static final Map<class_2960, Species> SPECIES = new LinkedHashMap<>();

    static {
        for (String entry : HOST_SPECIES.split(" ")) {
            String[] parts = entry.split(":");
            register(class_2960.method_60655("cobblemon", parts[0]), parts[0], List.of(parts[1].split("/")));
        }
        DataFiles.load("species").forEach((file, json) -> {
            String path = file.method_12832().substring(file.method_12832().lastIndexOf('/') + 1);
            List<String> types = new ArrayList<>(List.of(json.get("primaryType").getAsString()));
            if (json.has("secondaryType")) types.add(json.get("secondaryType").getAsString());
            register(class_2960.method_60655(file.method_12836(), path), json.get("name").getAsString(), types);
        });
    }

    private PokemonSpecies() {}

    private static void register(class_2960 id, String name, List<String> types) {
        String display = name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1).replace('_', ' ');
        SPECIES.put(id, new Species(id, display, types.stream().map(ElementalType::new).toList()));
    }

    public static Species getByIdentifier(class_2960 id) { return SPECIES.get(id); }

    /** A bare name is looked up in the cobblemon namespace, as Cobblemon's own properties do. */
    public static Species getByName(String name) {
        class_2960 id = class_2960.method_12829(name.contains(":") ? name : "cobblemon:" + name.toLowerCase(Locale.ROOT));
        return id == null ? null : SPECIES.get(id);
    }

    /**
     * Always the first species registered, bulbasaur from the list above, while Cobblemon's own
     * picks one at random.
     */
    public static Species random() { return SPECIES.values().iterator().next(); }
}
