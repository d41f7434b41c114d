// Stand-in for Cobblemon's EVs: at most 252 in a stat and 510 in all.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.EvGainedEvent;
import com.cobblemon.mod.common.api.pokemon.stats.EvSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import java.util.HashMap;
import java.util.Map;

public class EVs {
    final Map<Stat, Integer> values = new HashMap<>();
    private final Pokemon pokemon;

    EVs(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public int getOrDefault(Stat stat) { return values.getOrDefault(stat, 0); }

    /** Subscribers may change the amount first; returns what was really added. */
    public int add(Stat stat, int amount, EvSource source) {
        EvGainedEvent.Pre event = CobblemonEvents.EV_GAINED_EVENT_PRE.emit(new EvGainedEvent.Pre(pokemon, stat, amount, source));
        int total = values.values().stream().mapToInt(Integer::intValue).sum();
        int added = Math.max(0, Math.min(event.getAmount(), Math.min(252 - getOrDefault(stat), 510 - total)));
        values.put(stat, getOrDefault(stat) + added);
        return added;
    }
}
