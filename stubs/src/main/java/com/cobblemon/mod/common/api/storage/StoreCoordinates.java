// Stand-in for Cobblemon's StoreCoordinates: only the members this mod calls.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class StoreCoordinates<T> {
    private final PokemonStore<T> store;
    private final T position;

    public StoreCoordinates(PokemonStore<T> store, T position) {
        this.store = store;
        this.position = position;
    }

    public PokemonStore<T> getStore() { return store; }
    public T getPosition() { return position; }
    public Pokemon get() { return store.get(position); }
    public boolean remove() { return store.remove(position); }
}
