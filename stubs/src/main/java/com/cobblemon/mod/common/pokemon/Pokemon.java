// Stand-in for Cobblemon's Pokemon: only the members this mod calls. Stats use one base value for every
// species; experience follows the medium-fast curve (level cubed).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.SettableObservable;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer;
import java.util.UUID;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_7225;

public class Pokemon {
    private static final int BASE_STAT = 60;
    private UUID uuid = UUID.randomUUID();
    private Species species = PokemonSpecies.random();
    private FormData form = new FormData("Normal");
    private int level = 1;
    private int experience = 1;
    private int currentHealth = -1;
    private PersistentStatusContainer status;
    private boolean shiny;
    private int friendship = 50;
    private final IVs ivs = new IVs();
    private final EVs evs = new EVs(this);
    private final MoveSet moveSet = new MoveSet();
    private final SettableObservable<StoreCoordinates<?>> storeCoordinates = new SettableObservable<>(null);
    private PokemonEntity entity;

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public void setSpecies(Species species) { this.species = species; }
    public FormData getForm() { return form; }
    public void setForm(FormData form) { this.form = form; }
    public Iterable<ElementalType> getTypes() { return species.getTypes(); }
    public int getLevel() { return level; }
    public int getExperience() { return experience; }
    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }
    public int getFriendship() { return friendship; }
    public IVs getIvs() { return ivs; }
    public EVs getEvs() { return evs; }
    public void setIV(Stat stat, int value) { ivs.values.put(stat, Math.clamp(value, 0, 31)); }
    public MoveSet getMoveSet() { return moveSet; }
    public PersistentStatusContainer getStatus() { return status; }
    public void setStatus(PersistentStatusContainer status) { this.status = status; }
    public SettableObservable<StoreCoordinates<?>> getStoreCoordinates() { return storeCoordinates; }
    public PokemonEntity getEntity() { return entity; }
    public void setEntity(PokemonEntity entity) { this.entity = entity; }

    public void setLevel(int level) {
        this.level = Math.clamp(level, 1, 100);
        this.experience = this.level * this.level * this.level;
        currentHealth = getMaxHealth();
    }

    public int getMaxHealth() {
        return (2 * BASE_STAT + ivs.getOrDefault(Stats.HP) + evs.getOrDefault(Stats.HP) / 4) * level / 100 + level + 10;
    }

    public int getCurrentHealth() { return currentHealth < 0 ? getMaxHealth() : currentHealth; }
    public void setCurrentHealth(int health) { currentHealth = Math.clamp(health, 0, getMaxHealth()); }
    public boolean isFainted() { return getCurrentHealth() <= 0; }

    /**
     * Restores health and clears status only, unlike Cobblemon, which also restores the PP of the
     * moves.
     */
    public void heal() {
        currentHealth = getMaxHealth();
        status = null;
    }

    /**
     * Gives the species name as literal text and ignores the argument, unlike Cobblemon, which
     * gives the nickname when one is set and otherwise the translated species name.
     */
    public class_5250 getDisplayName(boolean withGender) { return class_2561.method_43470(species.getName()); }

    /** The Pokémon belongs to the player whose party or PC holds it. */
    public boolean belongsTo(class_1657 player) {
        StoreCoordinates<?> coordinates = storeCoordinates.get();
        return coordinates != null && (coordinates.getStore() instanceof PlayerPartyStore || coordinates.getStore() instanceof PCStore)
                && coordinates.getStore().getUuid().equals(player.method_5667());
    }

    /** Subscribers may change the experience first; levels follow the new total. */
    public void addExperienceWithPlayer(class_3222 player, ExperienceSource source, int xp) {
        // The player is never used here and no moves are learned on level-up, unlike Cobblemon,
        // which tells that player about level-ups and teaches the new moves.
        ExperienceGainedEvent.Pre pre = CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.emit(new ExperienceGainedEvent.Pre(this, source, xp));
        int previousLevel = level;
        int previousMaxHealth = getMaxHealth();
        experience = Math.min(1_000_000, experience + Math.max(0, pre.getExperience()));
        while (level < 100 && experience >= (level + 1) * (level + 1) * (level + 1)) level++;
        if (currentHealth >= 0) currentHealth += getMaxHealth() - previousMaxHealth;
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_POST.emit(new ExperienceGainedEvent.Post(this, source, pre.getExperience(), previousLevel, level));
    }

    /**
     * Writes only these fields, unlike Cobblemon, which also stores nickname, ability, nature,
     * held item and more.
     */
    public class_2487 saveToNBT(class_7225.class_7874 registries, class_2487 nbt) {
        nbt.method_10582("UUID", uuid.toString());
        nbt.method_10582("Species", species.getResourceIdentifier().toString());
        nbt.method_10582("Form", form.getName());
        nbt.method_10569("Level", level);
        nbt.method_10569("Experience", experience);
        nbt.method_10569("Health", getCurrentHealth());
        nbt.method_10556("Shiny", shiny);
        nbt.method_10569("Friendship", friendship);
        class_2487 stats = new class_2487();
        for (Stats stat : Stats.values()) {
            stats.method_10569("iv_" + stat.name(), ivs.getOrDefault(stat));
            stats.method_10569("ev_" + stat.name(), evs.getOrDefault(stat));
        }
        nbt.method_10566("Stats", stats);
        class_2499 moves = new class_2499();
        moveSet.getMoves().forEach(move -> moves.add(move.getName()));
        nbt.method_10566("Moves", moves);
        return nbt;
    }

    public Pokemon loadFromNBT(class_7225.class_7874 registries, class_2487 nbt) {
        uuid = UUID.fromString(nbt.method_10558("UUID"));
        Species saved = PokemonSpecies.getByIdentifier(class_2960.method_12829(nbt.method_10558("Species")));
        if (saved == null) throw new IllegalStateException("Unknown species " + nbt.method_10558("Species"));
        species = saved;
        form = new FormData(nbt.method_10558("Form"));
        level = nbt.method_10550("Level");
        experience = nbt.method_10550("Experience");
        shiny = nbt.method_10577("Shiny");
        friendship = nbt.method_10550("Friendship");
        class_2487 stats = nbt.method_10562("Stats");
        for (Stats stat : Stats.values()) {
            ivs.values.put(stat, stats.method_10550("iv_" + stat.name()));
            evs.values.put(stat, stats.method_10550("ev_" + stat.name()));
        }
        currentHealth = nbt.method_10550("Health");
        moveSet.clear();
        class_2499 moves = nbt.method_10554("Moves", 8);
        for (int index = 0; index < moves.size(); index++) {
            MoveTemplate template = Moves.getByName(moves.method_10608(index));
            if (template != null) moveSet.add(template.create());
        }
        return this;
    }

    @Override public String toString() { return species.getName() + " Lv." + level; }
}
