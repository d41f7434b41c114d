/*
 * Supplies NPC parties for the "cobbleauthentic:rival" type. Each call builds a fresh team at one
 * level: the highest found in the given players' parties. The team is the starter chosen by
 * RivalSystem plus a support list that grows with that level. INSTANCE is the shared provider, and
 * loadFromJSON ignores its input, so the team comes only from this code.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.npc.NPCPartyProvider;
import com.cobblemon.mod.common.api.npc.partyproviders.SimplePartyProvider;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

public final class RivalPartyProvider implements NPCPartyProvider {
	public static final RivalPartyProvider INSTANCE = new RivalPartyProvider();

	private static final List<String> EARLY_SUPPORT = List.of("riolu pokeball=great_ball");
	private static final List<String> MID_SUPPORT = List.of("riolu pokeball=great_ball", "gyarados pokeball=great_ball");
	private static final List<String> LATE_SUPPORT = List.of("lucario pokeball=ultra_ball", "gyarados pokeball=ultra_ball", "gardevoir pokeball=ultra_ball");
	private static final List<String> EXPERT_SUPPORT = List.of("lucario pokeball=ultra_ball", "gyarados pokeball=ultra_ball", "gardevoir pokeball=ultra_ball", "garchomp pokeball=ultra_ball");
	private static final List<String> MASTER_SUPPORT = List.of("lucario pokeball=ultra_ball", "gyarados pokeball=ultra_ball", "gardevoir pokeball=ultra_ball", "garchomp pokeball=ultra_ball", "arcanine pokeball=ultra_ball");

	private RivalPartyProvider() {
	}

	@Override
	public String getType() {
		return "cobbleauthentic:rival";
	}

	@Override
	public boolean isStatic() {
		return false;
	}

	/**
	 * The starter's ball switches from poke_ball to ultra_ball from level 36. Support entries
	 * whose species equals the starter, ignoring case, are skipped. So a starter string of
	 * "gyarados" at level 50 gives gyarados, lucario and gardevoir.
	 */
	@Override
	public NPCPartyStore provide(NPCEntity npc, int seedLevel, List<? extends class_3222> players) {
		int levelCap = RivalPartyProvider.resolveLevelCap(players, seedLevel);
		String starter = RivalSystem.rivalStarterFor(npc, players);
		List<String> team = new ArrayList<>();
		team.add(starter + " pokeball=" + (levelCap >= 36 ? "ultra_ball" : "poke_ball"));
		for (String properties : supportForLevel(levelCap)) {
			// The species is the text before the first space, so each support string must contain
			// a space, as all the constants here do.
			String supportSpecies = properties.substring(0, properties.indexOf(' '));
			if (supportSpecies.equalsIgnoreCase(starter)) {
				continue;
			}
			team.add(properties);
		}
		SimplePartyProvider provider = new SimplePartyProvider();
		provider.setStatic(false);
		for (String pokemonProperties : team) {
			// Every member gets the same "level=N", and the same cap is passed to provider.provide
			// as its level.
			provider.getPokemon().add(PokemonProperties.Companion.parse(pokemonProperties + " level=" + levelCap));
		}
		return provider.provide(npc, levelCap, players);
	}

	@Override
	public void loadFromJSON(JsonElement json) {
	}

	/**
	 * Starts from fallbackLevel (at least 1), raises it to the highest level in any listed
	 * player's party, then clamps the result to 1..100. A fallback of 5 with party levels 12 and
	 * 31 gives 31, and a null list returns the fallback.
	 */
	public static int resolveLevelCap(List<? extends class_3222> players, int fallbackLevel) {
		int levelCap = Math.max(1, fallbackLevel);
		if (players != null) {
			for (class_3222 player : players) {
				if (player == null) {
					continue;
				}
				PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
				for (Pokemon pokemon : party) {
					if (pokemon != null) {
						levelCap = Math.max(levelCap, pokemon.getLevel());
					}
				}
			}
		}
		return Math.max(1, Math.min(100, levelCap));
	}

	/**
	 * Uses a fallback of 5. List.of rejects null, so player must not be null.
	 */
	public static int resolveLevelCap(class_3222 player) {
		return resolveLevelCap(List.of(player), 5);
	}

	/**
	 * Each threshold is an inclusive upper bound: up to 15 gives no support, 16–30 one, 31–45 two,
	 * 46–60 three, 61–80 four, and above 80 five.
	 */
	private static List<String> supportForLevel(int levelCap) {
		if (levelCap <= 15) {
			return List.of();
		}
		if (levelCap <= 30) {
			return EARLY_SUPPORT;
		}
		if (levelCap <= 45) {
			return MID_SUPPORT;
		}
		if (levelCap <= 60) {
			return LATE_SUPPORT;
		}
		if (levelCap <= 80) {
			return EXPERT_SUPPORT;
		}
		return MASTER_SUPPORT;
	}
}
