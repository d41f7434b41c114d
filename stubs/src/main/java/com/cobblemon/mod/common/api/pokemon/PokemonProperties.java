// Stand-in for Cobblemon's PokemonProperties: "species key=value ..." text, read and applied.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.List;
import net.minecraft.class_1937;

public class PokemonProperties {
    public static final Companion Companion = new Companion();
    private String species;
    private String form;
    private Integer level;
    private Boolean shiny;
    private List<String> moves;

    public String getSpecies() { return species; }
    public void setSpecies(String species) { this.species = species; }
    public void setForm(String form) { this.form = form; }
    public Integer getLevel() { return level; }
    public void setLevel(Integer level) { this.level = level; }
    public void setShiny(Boolean shiny) { this.shiny = shiny; }
    public void setMoves(List<String> moves) { this.moves = moves; }

    /** A Pokémon with these properties; an unknown species is refused. */
    public Pokemon create() {
        Species found = species == null ? null : PokemonSpecies.getByName(species);
        if (found == null) throw new IllegalArgumentException("Unknown species: " + species);
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(found);
        if (form != null) pokemon.setForm(new FormData(form));
        pokemon.setLevel(level == null ? 10 : level);
        if (shiny != null) pokemon.setShiny(shiny);
        if (moves != null) {
            for (String move : moves) {
                MoveTemplate template = Moves.getByName(move);
                if (template != null) pokemon.getMoveSet().add(template.create());
            }
        }
        return pokemon;
    }

    public PokemonEntity createEntity(class_1937 world) { return new PokemonEntity(world, create()); }

    public static final class Companion {
        private Companion() {}

        /** The first word without '=' is the species; level=, shiny=, form= and moves= (comma list) are read, others kept aside. */
        public PokemonProperties parse(String text) {
            PokemonProperties properties = new PokemonProperties();
            for (String word : text.trim().split("\\s+")) {
                int equals = word.indexOf('=');
                if (equals < 0) {
                    if (properties.species == null) properties.species = word;
                    continue;
                }
                String key = word.substring(0, equals);
                String value = word.substring(equals + 1);
                // Only these keys take effect; others that Cobblemon's parser accepts, such as
                // gender= or nature=, are dropped here.
                switch (key) {
                    case "species" -> properties.species = value;
                    case "level", "lvl" -> properties.level = Integer.parseInt(value);
                    case "shiny" -> properties.shiny = Boolean.parseBoolean(value);
                    case "form" -> properties.form = value;
                    case "moves" -> properties.moves = List.of(value.split(","));
                    default -> { }
                }
            }
            return properties;
        }
    }
}
