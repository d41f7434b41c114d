// Stand-in for Cobblemon's PokemonStore: slots of Pokémon that know where they are stored.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public abstract class PokemonStore<T> implements Iterable<Pokemon> {
    private final UUID uuid;
    protected final Pokemon[] slots;

    protected PokemonStore(UUID uuid, int size) {
        this.uuid = uuid;
        this.slots = new Pokemon[size];
    }

    protected abstract int index(T position);
    protected abstract T position(int index);

    public UUID getUuid() { return uuid; }
    public boolean isValidPosition(T position) { int index = index(position); return index >= 0 && index < slots.length; }
    public Pokemon get(T position) { return isValidPosition(position) ? slots[index(position)] : null; }

    public Pokemon get(UUID pokemonUuid) {
        for (Pokemon pokemon : this) if (pokemon.getUuid().equals(pokemonUuid)) return pokemon;
        return null;
    }

    /** Puts the Pokémon in the slot; the one it replaces leaves the store. */
    public void set(T position, Pokemon pokemon) {
        int index = index(position);
        if (slots[index] != null) slots[index].getStoreCoordinates().set(null);
        slots[index] = pokemon;
        if (pokemon != null) {
            StoreCoordinates<?> previous = pokemon.getStoreCoordinates().get();
            if (previous != null) previous.remove();
            pokemon.getStoreCoordinates().set(new StoreCoordinates<>(this, position));
        }
    }

    public boolean remove(T position) {
        Pokemon present = get(position);
        if (present == null) return false;
        slots[index(position)] = null;
        present.getStoreCoordinates().set(null);
        return true;
    }

    public boolean remove(Pokemon pokemon) {
        for (int index = 0; index < slots.length; index++) {
            if (slots[index] == pokemon) return remove(position(index));
        }
        return false;
    }

    /** The first free slot takes the Pokémon; false when every slot is taken. */
    public boolean add(Pokemon pokemon) {
        for (int index = 0; index < slots.length; index++) {
            if (slots[index] == null) {
                set(position(index), pokemon);
                return true;
            }
        }
        return false;
    }

    @Override public Iterator<Pokemon> iterator() {
        List<Pokemon> present = new ArrayList<>();
        for (Pokemon pokemon : slots) if (pokemon != null) present.add(pokemon);
        return present.iterator();
    }

    public int occupied() { return (int) java.util.Arrays.stream(slots).filter(Objects::nonNull).count(); }
}
