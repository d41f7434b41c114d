/*
 * Tracks each player's skill points and skill ranks in CobbleAuthentic's shared state, and applies
 * those ranks to Cobblemon events. initialize stores the running server in a static field, which
 * findOnlineOwner needs to map a Pokémon back to an online player, and subscribes the event
 * handlers. Points come from battle level-ups and completed poke jobs. handleAction spends them on
 * rank upgrades, saves, and pushes the new state to the client through sendState. The catch,
 * capture, hatch, experience and EV handlers read ranks through rank and scale event values by the
 * skill's multiplier.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.EvGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.experience.BattleExperienceSource;
import com.cobblemon.mod.common.api.pokemon.stats.SidemodEvSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.actor.TrainerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.network.SkillTreeStatePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class SkillTreeManager {
    public static final int POINTS_PER_POKEMON_LEVEL = 1;
    public static final int POINTS_PER_COMPLETED_POKE_JOB = 1;

    /**
     * Per-stat roll chance before the skill multiplier; onCaptured and onEggHatched cap the scaled
     * value at 0.50.
     */
    private static final double QUALITY_ROLL_BASE_CHANCE = 0.10D;
    private static final Stats[] PERMANENT_STATS = {
        Stats.HP,
        Stats.ATTACK,
        Stats.DEFENCE,
        Stats.SPECIAL_ATTACK,
        Stats.SPECIAL_DEFENCE,
        Stats.SPEED
    };

    /**
     * Set when the server starts and cleared when it stops, so owner lookups and the handlers that
     * depend on them do nothing outside a running server.
     */
    private static volatile MinecraftServer server;

    private SkillTreeManager() {
    }

    /**
     * Call once at startup; each call subscribes every handler again.
     */
    public static void initialize() {
        ServerLifecycleEvents.SERVER_STARTED.register(s -> server = s);
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);

        CobblemonEvents.POKEMON_CATCH_RATE.subscribe(SkillTreeManager::onCatchRate);
        CobblemonEvents.POKEMON_CAPTURED.subscribe(SkillTreeManager::onCaptured);
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.subscribe(SkillTreeManager::onExperienceGained);
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_POST.subscribe(SkillTreeManager::onBattleExperienceResolved);
        CobblemonEvents.EV_GAINED_EVENT_PRE.subscribe(SkillTreeManager::onEvGained);
        CobblemonEvents.HATCH_EGG_POST.subscribe(SkillTreeManager::onEggHatched);
    }

    /**
     * A null player gets a fresh SkillTreeData that is never stored, so writes to it are lost.
     * Otherwise the map is created lazily and the entry is keyed by player.method_5845(). Only a
     * migration triggers a save here; a newly created entry is persisted by the next save
     * elsewhere.
     */
    public static SkillTreeData data(class_3222 player) {
        if (player == null) return new SkillTreeData();
        if (CobbleAuthentic.getState().skillTrees == null) {
            CobbleAuthentic.getState().skillTrees = new HashMap<>();
        }
        SkillTreeData data = CobbleAuthentic.getState().skillTrees.computeIfAbsent(player.method_5845(), ignored -> new SkillTreeData());
        if (data.migrateIfNeeded()) CobbleAuthentic.save();
        return data;
    }

    /**
     * Returns 0 for a null player or skill, so callers treat the skill as unlearned.
     */
    public static int rank(class_3222 player, SkillTreeDefinition skill) {
        return player == null || skill == null ? 0 : data(player).rank(skill);
    }

    /**
     * A null skill gives the neutral 1.0.
     */
    public static float multiplier(class_3222 player, SkillTreeDefinition skill) {
        return skill == null ? 1.0F : skill.multiplier(rank(player, skill));
    }

    /**
     * Adds the points but neither saves nor sends state.
     */
    public static int awardCompletedPokeJob(class_3222 player) {
        if (player == null) return 0;
        SkillTreeData data = data(player);
        data.availablePoints += POINTS_PER_COMPLETED_POKE_JOB;
        return POINTS_PER_COMPLETED_POKE_JOB;
    }

    /**
     * Actions are matched case-insensitively: "request" and "open" only send state, with "open"
     * setting the screen flag, and "upgrade" spends points. Every path ends in exactly one
     * sendState call.
     */
    public static void handleAction(class_3222 player, String action, String skillId) {
        if (player == null) return;
        if ("request".equalsIgnoreCase(action)) {
            sendState(player, false, "");
            return;
        }
        if ("open".equalsIgnoreCase(action)) {
            sendState(player, true, "");
            return;
        }
        if (!"upgrade".equalsIgnoreCase(action)) {
            sendState(player, false, "Unknown skill-tree action.");
            return;
        }

        SkillTreeDefinition skill = SkillTreeDefinition.byId(skillId);
        if (skill == null) {
            sendState(player, false, "That skill does not exist.");
            return;
        }

        SkillTreeData data = data(player);
        int current = data.rank(skill);
        // Rank 40 is the cap; no further node can be bought.
        if (current >= 40) {
            sendState(player, false, skill.displayName() + " is already maxed.");
            return;
        }

        // Example: at rank 3 the next node is 4 and costs nodeCost(4); with fewer points nothing
        // changes and the cost is reported.
        int nextNode = current + 1;
        int nodeCost = SkillTreeDefinition.nodeCost(nextNode);
        if (data.availablePoints < nodeCost) {
            sendState(player, false, "Node " + nextNode + " costs " + nodeCost + " skill points.");
            return;
        }

        // Points are deducted and the rank set before saving, so the state sent below matches what
        // was persisted.
        data.availablePoints -= nodeCost;
        data.setRank(skill, nextNode);
        CobbleAuthentic.save();
        sendState(player, false, skill.displayName() + " upgraded to x" + formatMultiplier(skill.multiplier(current + 1)) + ".");
    }

    /**
     * Returns silently when the client cannot receive the payload. A null message is sent as an
     * empty string.
     */
    public static void sendState(class_3222 player, boolean openScreen, String message) {
        if (player == null || !ServerPlayNetworking.canSend(player, SkillTreeStatePayload.ID)) return;
        SkillTreeData data = data(player);
        ServerPlayNetworking.send(player, new SkillTreeStatePayload(
            openScreen,
            data.availablePoints,
            data.tamerLevel(),
            data.pokemonLevelsGained,
            encodeRanks(data),
            message == null ? "" : message
        ));
    }

    /**
     * Produces "id=rank" pairs joined by ';' in SkillTreeDefinition.values() order, for example
     * "a=2;b=0"; decodeRanks reverses it.
     */
    private static String encodeRanks(SkillTreeData data) {
        StringBuilder builder = new StringBuilder();
        for (SkillTreeDefinition skill : SkillTreeDefinition.values()) {
            if (!builder.isEmpty()) builder.append(';');
            builder.append(skill.id()).append('=').append(data.rank(skill));
        }
        return builder.toString();
    }

    /**
     * Runs after battle experience resolves. Example: level 12 to 14 gives gained 2 and awards 2
     * points. A level drop is clamped to 0 and awards nothing.
     */
    private static void onBattleExperienceResolved(ExperienceGainedEvent.Post event) {
        if (event == null || event.getPokemon() == null || !(event.getSource() instanceof BattleExperienceSource)) return;
        int gained = Math.max(0, event.getCurrentLevel() - event.getPreviousLevel());
        if (gained <= 0) return;
        class_3222 owner = findOnlineOwner(event.getPokemon());
        if (owner == null) return;

        SkillTreeData data = data(owner);
        int awarded = gained * POINTS_PER_POKEMON_LEVEL;
        data.pokemonLevelsGained += gained;
        data.availablePoints += awarded;
        CobbleAuthentic.save();
        // The message uses the totals after the award, so the Tamer level shown already includes
        // these levels.
        owner.method_7353(class_2561.method_43470("+" + awarded + " Tamer skill points — "
            + event.getPokemon().getSpecies().getName() + " gained " + gained
            + (gained == 1 ? " battle level" : " battle levels")
            + " (Tamer Lv." + data.tamerLevel() + ")"), true);
        sendState(owner, false, "");
    }

    /**
     * Only player throwers count. A non-finite or non-positive result leaves the original rate.
     */
    private static void onCatchRate(PokemonCatchRateEvent event) {
        if (event == null || !(event.getThrower() instanceof class_3222 player)) return;
        int rank = rank(player, SkillTreeDefinition.CATCH_RATE);
        if (rank <= 0) return;
        float boosted = event.getCatchRate() * SkillTreeDefinition.CATCH_RATE.multiplier(rank);
        if (Float.isFinite(boosted) && boosted > 0.0F) event.setCatchRate(boosted);
    }

    /**
     * For each stat there are two independent rolls: a new IV from 0 to 31 that is kept only if it
     * is higher, so an IV never drops, and an EV gain of 1 to 8. Example: multiplier 2.0 gives
     * chance 0.20, and a multiplier of 6.0 gives 0.60, capped at 0.50.
     */
    private static void onCaptured(PokemonCapturedEvent event) {
        if (event == null || event.getPlayer() == null || event.getPokemon() == null) return;
        class_3222 player = event.getPlayer();
        int rank = rank(player, SkillTreeDefinition.CATCH_QUALITY);
        if (rank <= 0) return;

        Pokemon pokemon = event.getPokemon();
        // The seed mixes UUID bits with nanoTime, so repeated captures of the same Pokémon roll
        // differently.
        Random random = new Random(pokemon.getUuid().getMostSignificantBits() ^ System.nanoTime());
        double chance = Math.min(0.50D, QUALITY_ROLL_BASE_CHANCE * SkillTreeDefinition.CATCH_QUALITY.multiplier(rank));
        for (Stats stat : PERMANENT_STATS) {
            if (random.nextDouble() < chance) {
                int current = pokemon.getIvs().getOrDefault(stat);
                int candidate = random.nextInt(32);
                if (candidate > current) pokemon.setIV(stat, candidate);
            }
            if (random.nextDouble() < chance) {
                pokemon.getEvs().add(stat, 1 + random.nextInt(8), new SidemodEvSource("cobbleauthentic", pokemon));
            }
        }
    }

    private static void onEggHatched(HatchEggEvent.Post event) {
        if (event == null || event.getPlayer() == null || event.getPokemon() == null) return;
        class_3222 player = event.getPlayer();
        Pokemon pokemon = event.getPokemon();
        // Uses the other half of the UUID than onCaptured, again mixed with nanoTime.
        Random random = new Random(pokemon.getUuid().getLeastSignificantBits() ^ System.nanoTime());

        int ivRank = rank(player, SkillTreeDefinition.BREEDING_IV);
        if (ivRank > 0) {
            double chance = Math.min(0.50D, QUALITY_ROLL_BASE_CHANCE * SkillTreeDefinition.BREEDING_IV.multiplier(ivRank));
            for (Stats stat : PERMANENT_STATS) {
                if (random.nextDouble() < chance) {
                    int current = pokemon.getIvs().getOrDefault(stat);
                    int candidate = random.nextInt(32);
                    if (candidate > current) pokemon.setIV(stat, candidate);
                }
            }
        }

        int shinyRank = rank(player, SkillTreeDefinition.BREEDING_SHINY);
        if (shinyRank > 0 && !pokemon.getShiny()) {
            // The shiny rate is floored at 1 to avoid dividing by zero or a negative number. The
            // extra roll is sized so base + (1 − base) × extra equals the target. Example: rate
            // 8192 and multiplier 2 give base 1/8192, target 2/8192, and extra 1/8191. Pokémon
            // that are already shiny are skipped.
            double denominator = Math.max(1.0D, Cobblemon.INSTANCE.getConfig().getShinyRate());
            double baseProbability = Math.min(1.0D, 1.0D / denominator);
            double targetProbability = Math.min(1.0D, baseProbability * SkillTreeDefinition.BREEDING_SHINY.multiplier(shinyRank));
            double extraRoll = baseProbability >= 1.0D ? 0.0D : Math.max(0.0D, (targetProbability - baseProbability) / (1.0D - baseProbability));
            if (random.nextDouble() < extraRoll) pokemon.setShiny(true);
        }
    }

    /**
     * If any actor is an NPC or trainer actor, BATTLE_EXPERIENCE applies; otherwise
     * TRAINING_EXPERIENCE applies. Example: 100 experience × 1.5 rounds to 150. The result is
     * clamped to the range 1 to Integer.MAX_VALUE before the int cast.
     */
    private static void onExperienceGained(ExperienceGainedEvent.Pre event) {
        if (event == null || event.getPokemon() == null || !(event.getSource() instanceof BattleExperienceSource battleSource)) return;
        class_3222 owner = findOnlineOwner(event.getPokemon());
        if (owner == null || event.getExperience() <= 0) return;

        boolean trainerBattle = false;
        for (BattleActor actor : battleSource.getBattle().getActors()) {
            if (actor instanceof NPCBattleActor || actor instanceof TrainerBattleActor) {
                trainerBattle = true;
                break;
            }
        }

        SkillTreeDefinition skill = trainerBattle
            ? SkillTreeDefinition.BATTLE_EXPERIENCE
            : SkillTreeDefinition.TRAINING_EXPERIENCE;
        int rank = rank(owner, skill);
        if (rank <= 0) return;

        long boosted = Math.round((double) event.getExperience() * skill.multiplier(rank));
        event.setExperience((int) Math.max(1L, Math.min(Integer.MAX_VALUE, boosted)));
    }

    /**
     * Only EVs from battle sources are boosted. Example: 2 × 1.25 = 2.5 rounds to 3, and the
     * result is never below 1.
     */
    private static void onEvGained(EvGainedEvent.Pre event) {
        if (event == null || event.getPokemon() == null || event.getSource() == null || !event.getSource().isBattle()) return;
        class_3222 owner = findOnlineOwner(event.getPokemon());
        if (owner == null || event.getAmount() <= 0) return;
        int rank = rank(owner, SkillTreeDefinition.TRAINING_EV);
        if (rank <= 0) return;
        int boosted = Math.max(1, Math.round(event.getAmount() * SkillTreeDefinition.TRAINING_EV.multiplier(rank)));
        event.setAmount(boosted);
    }

    /**
     * Returns only the bonus part of the chance. Example: base 0.2 and multiplier 1.5 give 0.2 ×
     * 0.5 = 0.1, capped at 1.0. Rank 0 or a non-positive base gives 0.
     */
    public static double independentBonusChance(class_3222 player, SkillTreeDefinition skill, double baseChance) {
        int rank = rank(player, skill);
        if (rank <= 0 || baseChance <= 0.0) return 0.0;
        return Math.min(1.0, baseChance * (skill.multiplier(rank) - 1.0));
    }

    /**
     * Checks each online player's party, then their PC, and returns the first match. A player
     * whose storage lookup throws a RuntimeException is skipped rather than ending the search.
     */
    private static class_3222 findOnlineOwner(Pokemon pokemon) {
        MinecraftServer currentServer = server;
        if (pokemon == null || currentServer == null) return null;
        for (class_3222 player : currentServer.method_3760().method_14571()) {
            try {
                if (Cobblemon.INSTANCE.getStorage().getParty(player).get(pokemon.getUuid()) != null
                    || Cobblemon.INSTANCE.getStorage().getPC(player).get(pokemon.getUuid()) != null) {
                    return player;
                }
            } catch (RuntimeException ignored) {
                // Skip players whose storage cannot be read.
            }
        }
        return null;
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator; one decimal place, so 1.25 prints as "1.3"
     * or "1.2" by the rounding of format.
     */
    private static String formatMultiplier(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Each TRUE entry is one extra drop. Example: multiplier 2.7 gives extra 1.7, so one
     * guaranteed entry plus another with probability 0.7. Rank 0 returns an empty immutable list.
     */
    public static List<Boolean> extraDropRolls(class_3222 player, Random random) {
        int skillRank = rank(player, SkillTreeDefinition.BATTLE_DROPS);
        if (skillRank <= 0) return List.of();
        double extra = SkillTreeDefinition.BATTLE_DROPS.multiplier(skillRank) - 1.0D;
        int guaranteed = (int) Math.floor(extra);
        double fractional = extra - guaranteed;
        List<Boolean> rolls = new ArrayList<>(guaranteed + 1);
        for (int i = 0; i < guaranteed; i++) rolls.add(Boolean.TRUE);
        if (fractional > 0.0D && random.nextDouble() < fractional) rolls.add(Boolean.TRUE);
        return rolls;
    }

    /**
     * Parts without '=' or with an empty key are skipped, as are non-numeric values. For a
     * repeated key, the last value wins.
     */
    public static Map<String, Integer> decodeRanks(String encoded) {
        Map<String, Integer> result = new HashMap<>();
        if (encoded == null || encoded.isBlank()) return result;
        for (String part : encoded.split(";")) {
            int equals = part.indexOf('=');
            if (equals <= 0) continue;
            try {
                result.put(part.substring(0, equals), Integer.parseInt(part.substring(equals + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }
}
