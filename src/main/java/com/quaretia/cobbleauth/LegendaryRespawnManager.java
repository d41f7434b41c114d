package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Elite Four legendary renewals. Beating all four Kanto Elite Four members completes a cycle, and
 * each completed cycle lets a Legendary Monuments pedestal or the Victini lock that a player has
 * already used open once more for that player, until the player catches the species.
 */
public final class LegendaryRespawnManager {
    /** The Kanto Elite Four; a cycle is complete once every one of them is in eliteFourDefeats. */
    private static final List<String> ELITE_FOUR = List.of("lorelei", "bruno", "agatha", "lance");

    private LegendaryRespawnManager() {
    }

    /**
     * Records a caught limited legendary once, under its normalised species id, and saves.
     */
    public static void onPokemonCaptured(PokemonCapturedEvent event) {
        if (event == null || event.getPlayer() == null || event.getPokemon() == null) return;
        String speciesId = normalizeSpecies(event.getPokemon().getSpecies().getName());
        if (!QuestManager.limitedLegendaries().contains(speciesId)) return;

        CobbleAuthentic.QuestStats stats = stats(event.getPlayer());
        if (stats.caughtLimitedLegendaries.contains(speciesId)) return;
        stats.caughtLimitedLegendaries.add(speciesId);
        CobbleAuthentic.save();
    }

    /**
     * Records each Elite Four member beaten by a winning player. Once all four are recorded the
     * player's cycle count goes up by one and the set starts again.
     */
    public static void onBattleVictory(BattleVictoryEvent event) {
        Set<String> defeated = new HashSet<>();
        for (BattleActor loser : event.getLosers()) {
            if (!(loser instanceof NPCBattleActor npcActor)) continue;
            NPCClass npcClass = npcActor.getNpc().getNpc();
            if (npcClass == null || npcClass.getId() == null) continue;
            String member = eliteFourMemberForNpcPath(npcClass.getId().method_12832());
            if (member != null) defeated.add(member);
        }
        if (defeated.isEmpty()) return;

        for (BattleActor winner : event.getWinners()) {
            if (!(winner instanceof PlayerBattleActor playerActor)) continue;
            class_3222 player = playerActor.getEntity();
            CobbleAuthentic.QuestStats stats = stats(player);
            for (String member : defeated) {
                if (!stats.eliteFourDefeats.contains(member)) stats.eliteFourDefeats.add(member);
            }
            if (stats.eliteFourDefeats.containsAll(ELITE_FOUR)) {
                stats.legendaryRespawnCycles++;
                stats.eliteFourDefeats.clear();
            }
            CobbleAuthentic.save();
        }
    }

    /**
     * The species a pedestal guards, taken from its block's registry path, which must name one of
     * the limited legendaries as a whole word, e.g. "ho_oh" in "ho_oh_pedestal". Null otherwise.
     */
    public static String resolvePedestalSpecies(class_2586 blockEntity, class_1657 player) {
        String path = "_" + class_7923.field_41175.method_10221(
                blockEntity.method_10997().method_8320(blockEntity.method_11016()).method_26204()).method_12832() + "_";
        for (String speciesId : QuestManager.limitedLegendaries()) {
            if (path.contains("_" + speciesId + "_")) return speciesId;
        }
        return null;
    }

    public static boolean hasCaughtSpecies(class_1657 player, String speciesId) {
        return stats(player).caughtLimitedLegendaries.contains(speciesId);
    }

    /**
     * True while the player has completed more Elite Four cycles than this pedestal has renewed
     * for them, so each cycle gives one renewal.
     */
    public static boolean isRespawnAvailable(class_1657 player, class_1937 world, class_2338 pos, String speciesId) {
        int renewed = CobbleAuthentic.getState().legendaryEncounterCycles.getOrDefault(encounterKey(player, world, pos, speciesId), 0);
        return stats(player).legendaryRespawnCycles > renewed;
    }

    /**
     * Uses up one cycle's renewal of this pedestal for the player and saves.
     */
    public static void consumeRespawn(class_1657 player, class_1937 world, class_2338 pos, String speciesId) {
        CobbleAuthentic.getState().legendaryEncounterCycles.merge(encounterKey(player, world, pos, speciesId), 1, Integer::sum);
        CobbleAuthentic.save();
    }

    /**
     * Maps an NPC class path to the Elite Four member it names, or null. Matching works like the
     * gym leader matching in AchievementManager: a substring "elite_four_" followed by the name.
     */
    private static String eliteFourMemberForNpcPath(String path) {
        String lowerPath = path.toLowerCase(Locale.ROOT);
        for (String member : ELITE_FOUR) {
            if (lowerPath.contains("elite_four_" + member)) return member;
        }
        return null;
    }

    /**
     * The form of a caught legendary's id, here and in CobbleAuthentic.normalizeState: lower case,
     * trimmed, no namespace, and dashes and spaces turned into underscores, so "Ho-Oh" becomes
     * "ho_oh".
     */
    static String normalizeSpecies(String value) {
        String normalized = value.toLowerCase(Locale.ROOT).trim();
        int separator = normalized.indexOf(':');
        if (separator >= 0) {
            normalized = normalized.substring(separator + 1);
        }
        return normalized.replace('-', '_').replace(' ', '_');
    }

    /** Keyed by player, dimension, block position and species. */
    private static String encounterKey(class_1657 player, class_1937 world, class_2338 pos, String speciesId) {
        return player.method_5845() + "|" + world.method_27983().method_29177() + "|"
            + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260() + "|" + speciesId;
    }

    /**
     * The first lookup for a player stores a fresh QuestStats in the shared state; it is not saved
     * here.
     */
    private static CobbleAuthentic.QuestStats stats(class_1657 player) {
        return CobbleAuthentic.getState().questStats.computeIfAbsent(player.method_5845(), ignored -> new CobbleAuthentic.QuestStats());
    }
}
