/*
 * Tracks at most one repel per player UUID in a static map. activate stores a step budget and a
 * start position, and tick spends that budget by the distance the player moves. A highest-priority
 * pre-battle listener cancels a battle for which isPvW is true when every opposing Pokémon is
 * below the player's first healthy party member. initialize must run for the listener to exist,
 * and tick must be called from the server loop. An entry leaves the map only when tick finds its
 * budget used up.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class RepelManager {
	private static final Map<UUID, RepelEffect> ACTIVE = new HashMap<>();

	private RepelManager() {
	}

	public static void initialize() {
		CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGHEST, RepelManager::onBattleStarted);
	}

	/**
	 * Refuses while the stored effect still has steps left. Otherwise it replaces any entry,
	 * storing at least 1 step.
	 */
	public static boolean activate(class_3222 player, int steps, String name) {
		RepelEffect current = ACTIVE.get(player.method_5667());
		if (current != null && current.stepsRemaining > 0) {
			player.method_7353(class_2561.method_43470("A Repel is already active (" + current.stepsRemaining + " steps remaining)."), true);
			return false;
		}
		ACTIVE.put(player.method_5667(), new RepelEffect(Math.max(1, steps), player.method_24515()));
		player.method_7353(class_2561.method_43470(name + " is now active for " + steps + " steps."), true);
		return true;
	}

	/**
	 * Runs only on even tick values. The cost of a move is the sum of the absolute changes in the
	 * three coordinates of method_24515, so a change of 1 in two of them costs 2 steps. Players
	 * not found online keep their entry unchanged.
	 */
	public static void tick(MinecraftServer server, long ticks) {
		if (ticks % 2L != 0L || ACTIVE.isEmpty()) {
			return;
		}
		ACTIVE.entrySet().removeIf(entry -> {
			class_3222 player = server.method_3760().method_14602(entry.getKey());
			if (player == null) {
				return false;
			}
			RepelEffect effect = entry.getValue();
			class_2338 current = player.method_24515();
			// A null lastPos only records the current position and spends nothing.
			if (effect.lastPos == null) {
				effect.lastPos = current;
				return false;
			}
			int moved = Math.abs(current.method_10263() - effect.lastPos.method_10263())
					+ Math.abs(current.method_10264() - effect.lastPos.method_10264())
					+ Math.abs(current.method_10260() - effect.lastPos.method_10260());
			if (moved <= 0) {
				return false;
			}
			effect.lastPos = current;
			effect.stepsRemaining -= moved;
			// The entry is removed from the map here, and the player is told, once the budget
			// reaches zero or below.
			if (effect.stepsRemaining <= 0) {
				player.method_7353(class_2561.method_43470("Repel's effect wore off!"), true);
				return true;
			}
			return false;
		});
	}

	/**
	 * The lead level is compared with the highest level among Pokémon on every actor not for this
	 * player. The battle is cancelled only when all of them are strictly lower, so an equal level
	 * still leads to a battle. Blocking spends no steps, and the method returns after the first
	 * cancel.
	 */
	private static void onBattleStarted(BattleStartedEvent.Pre event) {
		if (event == null || event.getBattle() == null || !event.getBattle().isPvW()) {
			return;
		}
		for (class_3222 player : event.getBattle().getPlayers()) {
			RepelEffect effect = ACTIVE.get(player.method_5667());
			if (effect == null || effect.stepsRemaining <= 0) {
				continue;
			}
			int leadLevel = firstUsablePartyLevel(player);
			if (leadLevel <= 0) {
				continue;
			}
			int highestWildLevel = 0;
			for (BattleActor actor : event.getBattle().getActors()) {
				if (actor.isForPlayer(player)) {
					continue;
				}
				for (BattlePokemon battlePokemon : actor.getPokemonList()) {
					Pokemon pokemon = battlePokemon.getOriginalPokemon();
					if (pokemon != null) {
						highestWildLevel = Math.max(highestWildLevel, pokemon.getLevel());
					}
				}
			}
			if (highestWildLevel > 0 && highestWildLevel < leadLevel) {
				event.setReason(class_2561.method_43470("The Repel kept the lower-level wild Pokémon away."));
				event.cancel();
				player.method_7353(class_2561.method_43470("Repel blocked the encounter. " + effect.stepsRemaining + " steps remaining."), true);
				return;
			}
		}
	}

	/**
	 * Walks the party in iteration order. It gives 0 when no member has health above 0, and the
	 * caller then skips the repel.
	 */
	private static int firstUsablePartyLevel(class_3222 player) {
		PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
		for (Pokemon pokemon : party) {
			if (pokemon != null && pokemon.getCurrentHealth() > 0) {
				return pokemon.getLevel();
			}
		}
		return 0;
	}

	private static final class RepelEffect {
		private int stepsRemaining;
		private class_2338 lastPos;

		private RepelEffect(int stepsRemaining, class_2338 lastPos) {
			this.stepsRemaining = stepsRemaining;
			this.lastPos = lastPos;
		}
	}
}
