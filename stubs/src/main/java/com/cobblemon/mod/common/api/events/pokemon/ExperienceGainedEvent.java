// Stand-in for Cobblemon's ExperienceGainedEvent: only the members this mod calls.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.pokemon.Pokemon;

public interface ExperienceGainedEvent {
    Pokemon getPokemon();
    ExperienceSource getSource();

    final class Pre implements ExperienceGainedEvent {
        private final Pokemon pokemon;
        private final ExperienceSource source;
        private int experience;

        public Pre(Pokemon pokemon, ExperienceSource source, int experience) {
            this.pokemon = pokemon;
            this.source = source;
            this.experience = experience;
        }

        @Override public Pokemon getPokemon() { return pokemon; }
        @Override public ExperienceSource getSource() { return source; }
        public int getExperience() { return experience; }
        public void setExperience(int experience) { this.experience = experience; }
    }

    record Post(Pokemon getPokemon, ExperienceSource getSource, int getExperience, int getPreviousLevel, int getCurrentLevel)
            implements ExperienceGainedEvent {
    }
}
