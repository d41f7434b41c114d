// Stand-in for Cobblemon's EvGainedEvent: only the members this mod calls.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.EvSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.pokemon.Pokemon;

public interface EvGainedEvent {
    final class Pre implements EvGainedEvent {
        private final Pokemon pokemon;
        private final EvSource source;
        private int amount;

        /**
         * The stat is dropped here, so no getStat exists, unlike Cobblemon's event.
         */
        public Pre(Pokemon pokemon, Stat stat, int amount, EvSource source) {
            this.pokemon = pokemon;
            this.amount = amount;
            this.source = source;
        }

        public Pokemon getPokemon() { return pokemon; }
        public EvSource getSource() { return source; }
        public int getAmount() { return amount; }
        public void setAmount(int amount) { this.amount = amount; }
    }
}
