/*
 * Hosts the mod's entry point: at load it starts the feature managers, registers network payloads
 * and their receivers, the join hook and the /cobbleauth command tree, and hooks server start,
 * stop and tick events. It keeps all persistent per-world data in one static State that is loaded
 * from a JSON file when a server starts, repaired by normalizeState, and written back by save. The
 * end-of-tick handler runs the ItemFinder feature, which places hidden items near players, guides
 * a player holding the finder toward the nearest one, and hands over the item on arrival. Other
 * managers reach the same State through getState and the accessor methods near the end of the
 * class.
 */
package com.quaretia.cobbleauth;

import com.quaretia.cobbleauth.network.BeaconShinyActionPayload;
import com.quaretia.cobbleauth.network.BeaconShinyStatePayload;
import com.quaretia.cobbleauth.network.CatchComboHudPayload;
import com.quaretia.cobbleauth.network.ContestActionPayload;
import com.quaretia.cobbleauth.network.ContestStatePayload;
import com.quaretia.cobbleauth.network.HudNotificationPayload;
import com.quaretia.cobbleauth.network.JobActionPayload;
import com.quaretia.cobbleauth.network.JobStatePayload;
import com.quaretia.cobbleauth.network.OpenRivalNamePayload;
import com.quaretia.cobbleauth.network.QuestActionPayload;
import com.quaretia.cobbleauth.network.QuestStatePayload;
import com.quaretia.cobbleauth.network.SetRivalNamePayload;
import com.quaretia.cobbleauth.network.SkillTreeActionPayload;
import com.quaretia.cobbleauth.network.SkillTreeStatePayload;
import com.quaretia.cobbleauth.network.StartJobPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class CobbleAuthentic implements ModInitializer {
    public static final String MOD_ID = "cobbleauthentic";

    /**
     * Pretty printing makes the saved JSON human-readable; one instance serves both reading and
     * writing State.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Legacy global save, importable into the current world via the admin command.
    private static final Path LEGACY_GLOBAL_DATA_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobbleauthentic-data.json");
    /**
     * Set in startServer and cleared in stopServer; while it is null, save does nothing and
     * loadWorldState falls back to an empty State.
     */
    private static Path worldDataPath;

    /**
     * Compared against the squared distance, so the ItemFinder reacts to anything within 64 blocks
     * (64² = 4096).
     */
    private static final int FINDER_RANGE = 64;
    /**
     * The periodic tick spawn checks this cap before each player's attempt; the forced admin spawn
     * ignores it.
     */
    private static final int MAX_HIDDEN_ITEMS = 160;
    private static final int HIDDEN_ITEM_SPACING_CHUNKS = 5;
    /**
     * Items spaced by this value are at least 80 blocks apart horizontally; normalizeState applies
     * the same rule to loaded items.
     */
    private static final int HIDDEN_ITEM_SPACING_BLOCKS = 16 * HIDDEN_ITEM_SPACING_CHUNKS;
    /**
     * Each createHiddenNear call tries at most this many random spots before giving up.
     */
    private static final int HIDDEN_SPAWN_ATTEMPTS = 48;
    /**
     * Candidate offsets are drawn on each axis from the bounds -56 and 56 around the player.
     */
    private static final int HIDDEN_SPAWN_RADIUS = 56;
    // A found item suppresses new hidden items in its chunk neighborhood for this duration.
    private static final long HIDDEN_CHUNK_COOLDOWN_MILLIS = 90_000L;

    /**
     * Replaced wholesale by startServer, stopServer and importLegacyGlobalData, so a reference
     * held elsewhere goes stale after any of those; fetch it through getState each time.
     */
    private static State state = new State();
    /**
     * Counts server ticks since the last start or stop; the modulo checks in tick schedule
     * periodic work from it.
     */
    private static long ticks;

    /**
     * Runs the managers' one-time setup in a fixed order, then networking, then event and command
     * hooks, so they all exist before any server starts.
     */
    @Override
    public void onInitialize() {
        ModSounds.initialize();
        ModItems.initialize();
        AchievementManager.initialize();
        RivalSystem.initialize();
        NetheriteBeaconShinyBonus.initialize();
        SkillTreeManager.initialize();
        PokemonCatchLevelManager.initialize();
        ExtraStructuresFabricSpawnerFix.initialize();
        RepelManager.initialize();
        CatchComboManager.initialize();
        PokemonCenterManager.initialize();
        ContestManager.initialize();
        // Reset rather than initialized here; startServer and stopServer reset it again.
        EnderDragonRaidManager.reset();
        // Payload types must be registered before any player connects, so this happens during mod
        // initialization.
        registerNetworking();
        // On each player join the journal check runs before the rival hook.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            FirstJoinJournalManager.giveJournalIfNeeded(handler.method_32311());
            RivalSystem.onPlayerJoin(handler.method_32311());
        });

        // The start hook sets worldDataPath and loads State; the stop hook saves it before
        // clearing, so the world file is only touched while a server is running.
        ServerLifecycleEvents.SERVER_STARTED.register(CobbleAuthentic::startServer);
        ServerLifecycleEvents.SERVER_STOPPED.register(CobbleAuthentic::stopServer);
        ServerTickEvents.END_SERVER_TICK.register(CobbleAuthentic::tick);
        // Builds /cobbleauth with info subcommands for everyone and an admin branch gated by the
        // requires predicate method_9259(2).
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("cobbleauth")
                        .then(class_2170.method_9247("features").executes(context -> {
                            // Sends a fixed list of enabled features to the command source; the
                            // boolean false argument is passed along with it.
                            context.getSource().method_9226(() -> class_2561.method_43470("Automatic ItemFinder, PC-based Pok\u00e9 Jobs, the Quest Journal, Netherite Beacon shiny zones, wild Pok\u00e9mon call-for-help battles, personal named Cobblemon Additions village rivals, Puff Radio Pok\u00e9 Discs, Elite Four legendary renewals, the Tamer skill tree, capture-level progression, the Fabric Extra Structures respawn fix, Pok\u00e9mon-style Repels, Catch Combos, Pok\u00e9mon Center blackout recovery, village Pok\u00e9mon Contest Halls with Pok\u00e9blocks/Poffins and ribbons, tiered Quest Loot Balls, and the multiplayer Ender Dragon Pok\u00e9mon raid are enabled."), false);
                            return 1;
                        }))
                        .then(class_2170.method_9247("skills").executes(context -> {
                            class_3222 player = context.getSource().method_9207();
                            SkillTreeManager.sendState(player, true, "");
                            return 1;
                        }))
                        .then(class_2170.method_9247("enderraid").executes(context -> {
                            class_3222 player = context.getSource().method_9207();
                            EnderDragonRaidManager.sendStatus(player);
                            return 1;
                        }))
                        .then(class_2170.method_9247("admin").requires(source -> source.method_9259(2))
                                .then(class_2170.method_9247("spawn_hidden_item").executes(context -> {
                                    // Resolving the player from the source makes the command fail
                                    // for a non-player source before anything spawns.
                                    class_3222 player = context.getSource().method_9207();
                                    // force = true skips the spacing and chunk-cooldown checks but
                                    // not the block checks, so the attempt can still fail.
                                    boolean spawned = createHiddenNear(player, true);
                                    // Saves whether or not a spot was found; the command returns 1
                                    // on success and 0 otherwise.
                                    save();
                                    context.getSource().method_9226(() -> class_2561.method_43470(spawned ? "Spawned a hidden item nearby." : "Could not find a safe hidden-item location nearby."), true);
                                    return spawned ? 1 : 0;
                                }))
                                .then(class_2170.method_9247("clear_hidden_items").executes(context -> {
                                    // Clears cooldowns together with items so that new spawns are
                                    // not blocked by finds that no longer have items.
                                    state.hiddenItems.clear();
                                    state.hiddenChunkCooldowns.clear();
                                    save();
                                    context.getSource().method_9226(() -> class_2561.method_43470("Cleared all hidden items and hidden-item chunk cooldowns."), true);
                                    return 1;
                                }))
                                .then(class_2170.method_9247("return_my_job_pokemon").executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    // The command result mirrors the boolean, 1 or 0.
                                    return JobManager.forceReturn(player) ? 1 : 0;
                                }))
                                .then(class_2170.method_9247("spawn_rival").executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    return RivalSystem.forceSpawn(player) ? 1 : 0;
                                }))
                                .then(class_2170.method_9247("import_legacy_global_data").executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    // Returns the import's own status code (0 or 1) as the command
                                    // result.
                                    return importLegacyGlobalData(player);
                                }))
                        )
        ));
    }

    /**
     * Registers client-to-server payload types first, then server-to-client types, then receivers;
     * Fabric expects a payload type to be registered before a receiver for it.
     */
    private static void registerNetworking() {
        PayloadTypeRegistry.playC2S().register(StartJobPayload.ID, StartJobPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(BeaconShinyActionPayload.ID, BeaconShinyActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(JobActionPayload.ID, JobActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(QuestActionPayload.ID, QuestActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetRivalNamePayload.ID, SetRivalNamePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SkillTreeActionPayload.ID, SkillTreeActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ContestActionPayload.ID, ContestActionPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(JobStatePayload.ID, JobStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(QuestStatePayload.ID, QuestStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BeaconShinyStatePayload.ID, BeaconShinyStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRivalNamePayload.ID, OpenRivalNamePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SkillTreeStatePayload.ID, SkillTreeStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ContestStatePayload.ID, ContestStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CatchComboHudPayload.ID, CatchComboHudPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HudNotificationPayload.ID, HudNotificationPayload.CODEC);

        // The job id, Pokémon UUID and board seed from the client go straight to
        // JobManager.startJob.
        ServerPlayNetworking.registerGlobalReceiver(StartJobPayload.ID, (payload, context) ->
                JobManager.startJob(context.player(), payload.jobId(), payload.pokemonUuid(), payload.boardSeed()));
        // "request" resends job state with an empty message, "claim" attempts a claim with false,
        // and any other action string gets state back with an error message.
        ServerPlayNetworking.registerGlobalReceiver(JobActionPayload.ID, (payload, context) -> {
            switch (payload.action()) {
                case "request" -> JobManager.sendState(context.player(), "");
                case "claim" -> JobManager.claimOrComplete(context.player(), false);
                default -> JobManager.sendState(context.player(), "Unknown Pok\u00e9 Job action.");
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(BeaconShinyActionPayload.ID, (payload, context) ->
                BeaconShinyEffectManager.handleAction(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(SetRivalNamePayload.ID, (payload, context) ->
                RivalSystem.setRivalName(context.player(), payload.rivalName()));
        ServerPlayNetworking.registerGlobalReceiver(SkillTreeActionPayload.ID, (payload, context) ->
                SkillTreeManager.handleAction(context.player(), payload.action(), payload.skillId()));
        ServerPlayNetworking.registerGlobalReceiver(ContestActionPayload.ID, (payload, context) ->
                ContestManager.handleAction(context.player(), payload.action(), payload.pokemonUuid(),
                        payload.category(), payload.rank(), payload.hallKey(), payload.choice()));
        // Only "refresh" is handled; any other quest action string is ignored without a reply.
        ServerPlayNetworking.registerGlobalReceiver(QuestActionPayload.ID, (payload, context) -> {
            if ("refresh".equals(payload.action())) {
                QuestManager.sendState(context.player(), false);
            }
        });
    }

    /**
     * Managers that need every tick run first; then the ItemFinder and the periodic work run on
     * tick multiples (10, 1200 and 200, which at the usual 20 ticks per second are half a second,
     * one minute and ten seconds).
     */
    private static void tick(MinecraftServer server) {
        // Incremented before the modulo checks, so none of the periodic blocks fires on tick 0
        // after a start.
        ticks++;
        CallForHelpManager.tick(server);
        ExtraStructuresFabricSpawnerFix.tick(server);
        RepelManager.tick(server, ticks);
        PokemonCenterManager.tick(server);
        ContestManager.tick(server, ticks);
        RivalSystem.tick(server, ticks);
        EnderDragonRaidManager.tick(server);

        // Every 10 ticks each online player's finder display is refreshed; updateFinder returns at
        // once for a player not holding the finder.
        if (ticks % 10L == 0L) {
            for (class_3222 player : server.method_3760().method_14571()) {
                updateFinder(player);
            }
        }

        // Once a minute, cooldowns are pruned, each player gets one spawn attempt, distant items
        // are trimmed, and the whole State is saved.
        if (ticks % 1200L == 0L) {
            // Expired cooldowns are dropped before spawning so that they cost nothing in
            // isHiddenAreaCoolingDown.
            pruneExpiredHiddenChunkCooldowns();
            for (class_3222 player : server.method_3760().method_14571()) {
                // The cap is checked before each player, and a call adds at most one item, so this
                // loop never pushes the count past 160.
                if (state.hiddenItems.size() < MAX_HIDDEN_ITEMS) {
                    createHiddenNear(player, false);
                }
            }
            // Runs after the spawns, so this minute's new items count toward the size limit that
            // trimming uses.
            pruneFarAwayHiddenItems(server);
            save();
        }

        // Every 200 ticks, each player gets the automatic job completion check (true), the
        // achievement checks and the quest reward processing.
        if (ticks % 200L == 0L) {
            for (class_3222 player : server.method_3760().method_14571()) {
                JobManager.claimOrComplete(player, true);
                AchievementManager.checkAll(player);
                QuestManager.processQuestRewards(player);
            }
        }
    }

    /**
     * True when either hand holds the ItemFinder; both hands are checked so the offhand works too.
     */
    private static boolean isHoldingItemFinder(class_3222 player) {
        return player.method_6047().method_31574(ModItems.ITEMFINDER)
                || player.method_6079().method_31574(ModItems.ITEMFINDER);
    }

    /**
     * Scans every hidden item, drops broken entries, finds the nearest one in the player's
     * dimension, then shows a 0 to 5 bar signal and hands the item over when the player is close
     * enough.
     */
    private static void updateFinder(class_3222 player) {
        if (!isHoldingItemFinder(player)) {
            return;
        }

        HiddenItem nearest = null;
        double bestDistanceSquared = Double.MAX_VALUE;
        // Dimension identifiers are compared as strings, matching the format stored in
        // HiddenItem.dimension.
        String dimension = player.method_37908().method_27983().method_29177().toString();

        // Tracks removals so the file is written only when the scan actually changed the list.
        boolean removedInvalidEntry = false;

        // An explicit Iterator allows removal during the scan without a
        // ConcurrentModificationException.
        for (Iterator<HiddenItem> iterator = state.hiddenItems.iterator(); iterator.hasNext(); ) {
            HiddenItem hidden = iterator.next();
            // The identifier is parsed only for non-null entries with a non-null item id;
            // otherwise it stays null and fails isRealHiddenLoot below.
            class_2960 hiddenIdentifier = hidden == null || hidden.itemId == null
                    ? null
                    : class_2960.method_12829(hidden.itemId);
            // Null entries, entries without a dimension and ids that do not resolve to a
            // registered item are removed from the shared list, not just skipped.
            if (hidden == null
                    || hidden.dimension == null
                    || !isRealHiddenLoot(hiddenIdentifier)) {
                iterator.remove();
                removedInvalidEntry = true;
                continue;
            }
            // Items in other dimensions stay in the list but are never candidates.
            if (!dimension.equals(hidden.dimension)) {
                continue;
            }

            // Measures from the block's center (+0.5 on each axis) to the player, as a squared 3D
            // distance.
            double distanceSquared = player.method_5649(hidden.x + 0.5, hidden.y + 0.5, hidden.z + 0.5);
            if (distanceSquared < bestDistanceSquared) {
                bestDistanceSquared = distanceSquared;
                nearest = hidden;
            }
        }
        // The save happens once, after the loop, however many entries were removed.
        if (removedInvalidEntry) {
            save();
        }

        // With no candidate or one beyond 64 blocks, the finder's stored level is set to 0 and the
        // status reads no signal.
        if (nearest == null || bestDistanceSquared > FINDER_RANGE * FINDER_RANGE) {
            setFinderLightLevel(player, 0);
            player.method_7353(class_2561.method_43470("ItemFinder: no signal"), true);
            return;
        }

        // The square root is taken only once a candidate is in range.
        double distance = Math.sqrt(bestDistanceSquared);
        // Each 12 blocks costs one bar, clamped to 1..5: at 30 blocks ceil(30/12) = 3 gives 6 - 3
        // = 3 bars; at 64 blocks ceil = 6 gives 0, raised to 1; at 0 blocks ceil = 0 gives 6,
        // capped at 5.
        int bars = Math.max(1, Math.min(5, 6 - (int) Math.ceil(distance / 12.0)));
        setFinderLightLevel(player, bars);
        player.method_7353(class_2561.method_43470("ItemFinder: " + "\u25ae".repeat(bars)
                + "\u25af".repeat(5 - bars) + "  " + (int) distance + " blocks"), true);

        // Collection needs a 3D distance of at most 1.8 blocks to the block center, so the player
        // has to stand on or beside the spot.
        if (distance <= 1.8) {
            collectHiddenItem(player, nearest);
        }
    }

    /**
     * Stores the signal level on each ItemFinder held in either hand, clamped to 0..5.
     */
    private static void setFinderLightLevel(class_3222 player, int lightLevel) {
        // Clamping keeps out-of-range callers at the extremes: -2 becomes 0 and 9 becomes 5.
        int clamped = Math.max(0, Math.min(5, lightLevel));
        class_9280 modelData = new class_9280(clamped);

        class_1799 mainHand = player.method_6047();
        if (mainHand.method_31574(ModItems.ITEMFINDER)) {
            // The stored value (or the default class_9280.field_49307 when absent) is compared
            // first, so the stack is rewritten only when the level changes, not on every 10-tick
            // refresh.
            class_9280 current = mainHand.method_57825(class_9334.field_49637, class_9280.field_49307);
            if (current.comp_2382() != clamped) {
                mainHand.method_57379(class_9334.field_49637, modelData);
            }
        }

        class_1799 offHand = player.method_6079();
        if (offHand.method_31574(ModItems.ITEMFINDER)) {
            class_9280 current = offHand.method_57825(class_9334.field_49637, class_9280.field_49307);
            if (current.comp_2382() != clamped) {
                offHand.method_57379(class_9334.field_49637, modelData);
            }
        }
    }

    /**
     * Gives the player the stored item and count, removes the entry, starts a chunk cooldown and
     * credits the quest counter; it does not save, so the removal reaches disk at the next save.
     */
    private static void collectHiddenItem(class_3222 player, HiddenItem hidden) {
        class_2960 identifier = hidden.itemId == null ? null : class_2960.method_12829(hidden.itemId);
        // Recheck before building a stack: an entry whose item no longer resolves is discarded and
        // saved without giving anything.
        if (!isRealHiddenLoot(identifier)) {
            state.hiddenItems.remove(hidden);
            save();
            return;
        }

        // A stored count below 1 still yields one item, because of Math.max(1, count).
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(identifier), Math.max(1, hidden.count));
        // Inserting empties the stack, so read the name first.
        String itemName = stack.method_7964().getString();
        // When insertion reports false, the remaining stack is passed to method_7328 instead.
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
        // The entry object is removed by equality; HiddenItem does not override equals, so this
        // removes that very instance.
        state.hiddenItems.remove(hidden);
        // The cooldown is keyed by the found item's chunk and expires 90 seconds from now,
        // measured by the wall clock.
        state.hiddenChunkCooldowns.put(hiddenChunkKey(hidden.dimension, hidden.x, hidden.z),
                System.currentTimeMillis() + HIDDEN_CHUNK_COOLDOWN_MILLIS);
        player.method_7353(class_2561.method_43470("You found a hidden " + itemName + "!"), false);
        // Runs after the item is handed over, so quest progress counts only finds that were
        // completed.
        QuestManager.incrementHiddenItemsFound(player);
    }

    /**
     * Tries up to 48 random spots around the player and adds at most one HiddenItem; it returns
     * whether one was added and does not save.
     */
    private static boolean createHiddenNear(class_3222 player, boolean force) {
        // Uses the player's own random source, so each position and loot roll comes from that
        // player's stream.
        class_5819 random = player.method_59922();
        String dimension = player.method_37908().method_27983().method_29177().toString();
        long now = System.currentTimeMillis();

        // Each failed check moves on to the next attempt; only running out of attempts returns
        // false.
        for (int attempt = 0; attempt < HIDDEN_SPAWN_ATTEMPTS; attempt++) {
            int offsetX = random.method_39332(-HIDDEN_SPAWN_RADIUS, HIDDEN_SPAWN_RADIUS);
            int offsetZ = random.method_39332(-HIDDEN_SPAWN_RADIUS, HIDDEN_SPAWN_RADIUS);
            // Offsets with a squared length below 64 are skipped: (5, 6) gives 25 + 36 = 61 and is
            // rejected, while (8, 0) gives exactly 64 and is kept.
            if (offsetX * offsetX + offsetZ * offsetZ < 8 * 8) {
                continue;
            }

            int x = player.method_31477() + offsetX;
            int z = player.method_31479() + offsetZ;
            // y is taken from method_8624 with the class_2902.class_2903.field_13203 type at (x,
            // z), so the item sits at the height that lookup reports.
            int y = player.method_37908().method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 position = new class_2338(x, y, z);
            // The spot must pass two block-state checks (on the position itself and on the block
            // below it); spacing and chunk cooldowns apply only when force is false.
            if (!player.method_37908().method_8320(position).method_26215()
                    || player.method_37908().method_8320(position.method_10074()).method_26215()
                    || (!force && isTooCloseToHidden(dimension, position, HIDDEN_ITEM_SPACING_BLOCKS))
                    || (!force && isHiddenAreaCoolingDown(dimension, x, z, now))) {
                continue;
            }

            // Loot is chosen only after the spot passes, so rejected spots do not consume a loot
            // roll.
            String itemId = chooseExistingHiddenLoot(random);
            class_2960 itemIdentifier = class_2960.method_12829(itemId);
            // The fallback gold ingot is also checked, so an item set where nothing resolves
            // leaves this attempt empty.
            if (!isRealHiddenLoot(itemIdentifier)) {
                continue;
            }

            // New items always have count 1 and store the position as whole block coordinates.
            state.hiddenItems.add(new HiddenItem(dimension, x, y, z, itemId, 1));
            return true;
        }

        return false;
    }

    /**
     * Checks the shared live list; normalizeState passes its own list to the overload instead.
     */
    private static boolean isTooCloseToHidden(String dimension, class_2338 position, int radius) {
        return isTooCloseToHidden(state.hiddenItems, dimension, position, radius);
    }

    /**
     * Compares horizontal distance only, ignoring y, with a strict less-than: with radius 80,
     * items at (0, 0) and (48, 64) give 2304 + 4096 = 6400 = 80² and are not too close.
     */
    private static boolean isTooCloseToHidden(List<HiddenItem> hiddenItems,
                                              String dimension,
                                              class_2338 position,
                                              int radius) {
        // Widened to long before squaring, so large radii and coordinate differences cannot
        // overflow int arithmetic.
        long maxDistanceSquared = (long) radius * radius;
        for (HiddenItem hidden : hiddenItems) {
            if (hidden == null || !dimension.equals(hidden.dimension)) {
                continue;
            }
            long dx = (long) hidden.x - position.method_10263();
            long dz = (long) hidden.z - position.method_10260();
            // Returns on the first item within range; null entries and other dimensions are
            // skipped.
            if (dx * dx + dz * dz < maxDistanceSquared) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chunk distance is compared inclusively against 5² = 25. A find at chunk (0,0) blocks chunks
     * such as (3,4) and (5,0), but not (4,4), since 4² + 4² = 32 > 25.
     */
    private static boolean isHiddenAreaCoolingDown(String dimension, int blockX, int blockZ, long now) {
        // The arithmetic shift floors toward negative infinity, so block -1 is in chunk -1 and
        // block -17 in chunk -2, matching hiddenChunkKey.
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;
        long maxChunkDistanceSquared = (long) HIDDEN_ITEM_SPACING_CHUNKS * HIDDEN_ITEM_SPACING_CHUNKS;
        for (Map.Entry<String, Long> entry : state.hiddenChunkCooldowns.entrySet()) {
            // Expired or null expiry values are ignored here but stay in the map until the next
            // prune.
            if (entry.getValue() == null || entry.getValue() <= now) {
                continue;
            }
            // Keys are reparsed on every check; a key that does not parse is skipped.
            HiddenChunkKey cooldown = parseHiddenChunkKey(entry.getKey());
            if (cooldown == null || !dimension.equals(cooldown.dimension())) {
                continue;
            }
            long dx = (long) cooldown.chunkX() - chunkX;
            long dz = (long) cooldown.chunkZ() - chunkZ;
            if (dx * dx + dz * dz <= maxChunkDistanceSquared) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds "dimension|chunkX|chunkZ"; a find at block (-17, 50) gives chunks -2 and 3.
     */
    private static String hiddenChunkKey(String dimension, int blockX, int blockZ) {
        return dimension + "|" + (blockX >> 4) + "|" + (blockZ >> 4);
    }

    /**
     * Run once a minute from tick; it also drops keys that no longer parse.
     */
    private static void pruneExpiredHiddenChunkCooldowns() {
        long now = System.currentTimeMillis();
        // Entries that are malformed, have no expiry, or expired at or before now are removed.
        state.hiddenChunkCooldowns.entrySet().removeIf(entry -> parseHiddenChunkKey(entry.getKey()) == null
                || entry.getValue() == null
                || entry.getValue() <= now);
    }

    /**
     * Reverses hiddenChunkKey; it returns null for a null key, the wrong number of parts, an
     * unparsable dimension or non-integer chunk numbers.
     */
    private static HiddenChunkKey parseHiddenChunkKey(String key) {
        if (key == null) {
            return null;
        }
        // The -1 limit keeps trailing empty parts, so "a|1|2|" splits into four parts and is
        // rejected instead of passing as three.
        String[] parts = key.split("\\|", -1);
        // The dimension part must give a non-null result from class_2960.method_12829.
        if (parts.length != 3 || class_2960.method_12829(parts[0]) == null) {
            return null;
        }
        try {
            return new HiddenChunkKey(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * True only for a non-null identifier that the item registry contains and that does not
     * resolve to class_1802.field_8162.
     */
    private static boolean isRealHiddenLoot(class_2960 identifier) {
        return identifier != null
                && class_7923.field_41178.method_10250(identifier)
                && class_7923.field_41178.method_10223(identifier) != class_1802.field_8162;
    }

    /**
     * Weighted pick among the listed ids that resolve in the registry; ids that do not resolve are
     * left out of both the total and the roll.
     */
    private static String chooseExistingHiddenLoot(class_5819 random) {
        List<WeightedLoot> loot = List.of(
                new WeightedLoot("cobblemon:potion", 24),
                new WeightedLoot("cobblemon:super_potion", 15),
                new WeightedLoot("cobblemon:hyper_potion", 7),
                new WeightedLoot("cobblemon:revive", 9),
                new WeightedLoot("cobblemon:poke_ball", 18),
                new WeightedLoot("cobblemon:great_ball", 12),
                new WeightedLoot("cobblemon:ultra_ball", 5),
                new WeightedLoot("cobblemon:rare_candy", 3),
                new WeightedLoot("minecraft:gold_ingot", 7)
        );

        // With every id present the weights add up to 100, so each weight is a percentage.
        int total = 0;
        for (WeightedLoot entry : loot) {
            if (isRealHiddenLoot(class_2960.method_12829(entry.itemId))) {
                total += entry.weight;
            }
        }
        // When no listed id resolves, the gold ingot id is returned unchecked; the caller's
        // isRealHiddenLoot check then rejects it if needed.
        if (total <= 0) {
            return "minecraft:gold_ingot";
        }

        // roll is uniform in 0..total-1.
        int roll = random.method_43048(total);
        for (WeightedLoot entry : loot) {
            class_2960 identifier = class_2960.method_12829(entry.itemId);
            if (!isRealHiddenLoot(identifier)) {
                continue;
            }
            // Subtracting weights walks the cumulative ranges: a roll of 40 goes to 16 after the
            // first entry (24), to 1 after the second (15), then to -6, which selects
            // hyper_potion.
            roll -= entry.weight;
            if (roll < 0) {
                return entry.itemId;
            }
        }
        // Reached only if the registry changes between the two loops, since the rolls otherwise
        // always land on an entry.
        return "minecraft:gold_ingot";
    }

    /**
     * Drops hidden items that are more than 512 blocks from every player in their dimension, but
     * only while more than 80 (half the cap) remain.
     */
    private static void pruneFarAwayHiddenItems(MinecraftServer server) {
        for (Iterator<HiddenItem> iterator = state.hiddenItems.iterator(); iterator.hasNext(); ) {
            HiddenItem hidden = iterator.next();
            // A single player in the same dimension within range is enough to keep the item.
            boolean nearAnyPlayer = false;
            for (class_3222 player : server.method_3760().method_14571()) {
                if (!hidden.dimension.equals(player.method_37908().method_27983().method_29177().toString())) {
                    continue;
                }
                double distance = player.method_5649(hidden.x + 0.5, hidden.y + 0.5, hidden.z + 0.5);
                // 512.0 * 512.0 compares against the squared 3D distance, as elsewhere.
                if (distance <= 512.0 * 512.0) {
                    nearAnyPlayer = true;
                    break;
                }
            }
            // The size is rechecked on each step, so trimming stops at 80: with 100 all-distant
            // items, the first 20 in list order are removed.
            if (!nearAnyPlayer && state.hiddenItems.size() > MAX_HIDDEN_ITEMS / 2) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the live State, which is replaced on start, stop and import.
     */
    static State getState() {
        return state;
    }

    /**
     * Resets transient managers and counters, then points worldDataPath at this world's save
     * before loading, so any later save writes into that world.
     */
    private static synchronized void startServer(MinecraftServer server) {
        CallForHelpManager.reset();
        EnderDragonRaidManager.reset();
        ContestManager.reset();
        // Restarting ticks from zero makes periodic work begin a full interval after start.
        ticks = 0L;
        state = new State();
        // The file goes in a "data" folder under the directory method_27050 returns for
        // class_5218.field_24188.
        worldDataPath = server.method_27050(class_5218.field_24188)
                .resolve("data")
                .resolve("cobbleauthentic-data.json");
        // Must come after worldDataPath is set; with a null path it would just install an empty
        // State.
        loadWorldState();
        System.out.println("[CobbleAuthentic] Loaded world-specific data from " + worldDataPath);
    }

    /**
     * Saves before clearing state and worldDataPath; in the other order save would find no path
     * and the session's changes would be lost.
     */
    private static synchronized void stopServer(MinecraftServer server) {
        CallForHelpManager.reset();
        EnderDragonRaidManager.reset();
        ContestManager.reset();
        // Writes the State of the world that is closing, to its own file.
        save();
        state = new State();
        worldDataPath = null;
        ticks = 0L;
    }

    /**
     * Writes the whole State as JSON, overwriting the file; synchronized so that calls through
     * this class's synchronized methods do not write at the same time.
     */
    static synchronized void save() {
        // Copied to a local so the null check and the write use the same path.
        Path target = worldDataPath;
        if (target == null) {
            return;
        }
        try {
            // Creates the data folder on first save.
            Files.createDirectories(target.getParent());
            // CREATE with TRUNCATE_EXISTING replaces any older, longer content instead of leaving
            // trailing bytes.
            Files.writeString(target, GSON.toJson(state), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException exception) {
            // A failed write is only logged; the in-memory State is unchanged and the next save
            // retries.
            System.err.println("[CobbleAuthentic] Failed to save world data: " + exception.getMessage());
        }
    }

    /**
     * Loads and normalizes the world's State, then writes it back when normalization changed
     * something or no file existed yet.
     */
    private static void loadWorldState() {
        Path target = worldDataPath;
        if (target == null) {
            state = new State();
            return;
        }

        // readState never returns null, so normalizeState always receives an object.
        state = readState(target);
        boolean saveWasMigrated = normalizeState(state);
        // A missing file gets written right away, so even an unchanged fresh State is persisted on
        // first start.
        if (saveWasMigrated || !Files.exists(target)) {
            save();
        }
    }

    /**
     * Any read or parse failure, or an empty file that Gson reads as null, yields a fresh State.
     * Normalizing a fresh State always reports a change because its salt is 0, so loadWorldState
     * then saves it. An unreadable world file is first moved aside with a timestamp in its name,
     * so that save does not destroy it.
     */
    private static State readState(Path path) {
        // A missing file skips the try body and falls through to a fresh State without logging.
        try {
            if (Files.exists(path)) {
                State loaded = GSON.fromJson(Files.readString(path), State.class);
                // Gson gives null for empty input; that case is mapped to a fresh State here.
                return loaded == null ? new State() : loaded;
            }
        } catch (Exception exception) {
            System.err.println("[CobbleAuthentic] Failed to load data from " + path
                    + ", starting clean: " + exception.getMessage());
            // Only the world file is moved aside; a broken legacy file stays where it is, and the
            // import then sees an empty State and reports nothing to import.
            if (path.equals(worldDataPath)) {
                try {
                    // The name includes the current time in milliseconds, so repeated failures do
                    // not collide with an earlier copy.
                    Files.move(path, path.resolveSibling("cobbleauthentic-data.unreadable-" + System.currentTimeMillis() + ".json"));
                } catch (IOException moveFailure) {
                    System.err.println("[CobbleAuthentic] Could not move the unreadable data file aside: "
                            + moveFailure.getMessage());
                }
            }
        }
        return new State();
    }

    /**
     * Repairs a loaded State in place: null collections become empty, invalid or expired entries
     * are removed, numbers are clamped, and it returns whether anything changed, which tells the
     * caller whether to save.
     */
    private static boolean normalizeState(State targetState) {
        boolean changed = false;
        // Gson sets a field to null when the JSON has an explicit null, so each collection is
        // checked before use.
        if (targetState.hiddenItems == null) {
            targetState.hiddenItems = new ArrayList<>();
            changed = true;
        }

        if (targetState.hiddenChunkCooldowns == null) {
            targetState.hiddenChunkCooldowns = new HashMap<>();
            changed = true;
        } else {
            long now = System.currentTimeMillis();
            // Removes the same entries as pruneExpiredHiddenChunkCooldowns: unparsable keys, null
            // values and expired times.
            if (targetState.hiddenChunkCooldowns.entrySet().removeIf(entry -> parseHiddenChunkKey(entry.getKey()) == null
                    || entry.getValue() == null
                    || entry.getValue() <= now)) {
                changed = true;
            }
        }

        // Rebuilds the item list keeping only valid entries and dropping any item within 80 blocks
        // of one kept earlier, so among clashing items the earliest in the file wins.
        List<HiddenItem> cleanedHiddenItems = new ArrayList<>();
        for (HiddenItem hidden : targetState.hiddenItems) {
            if (hidden == null
                    || hidden.dimension == null
                    || hidden.itemId == null
                    || !isRealHiddenLoot(class_2960.method_12829(hidden.itemId))) {
                changed = true;
                continue;
            }

            class_2338 position = new class_2338(hidden.x, hidden.y, hidden.z);
            // The spacing check is against the new list, so a dropped item cannot cause another
            // item to be dropped.
            if (isTooCloseToHidden(cleanedHiddenItems, hidden.dimension, position, HIDDEN_ITEM_SPACING_BLOCKS)) {
                changed = true;
                continue;
            }
            cleanedHiddenItems.add(hidden);
        }
        // The list is swapped only when something was dropped; changed is already set in that
        // case.
        if (cleanedHiddenItems.size() != targetState.hiddenItems.size()) {
            targetState.hiddenItems = cleanedHiddenItems;
        }
        if (targetState.jobs == null) {
            targetState.jobs = new HashMap<>();
            changed = true;
        }
        if (targetState.completedJobs == null) {
            targetState.completedJobs = new HashMap<>();
            changed = true;
        } else {
            // Null keys or null per-job maps are removed first, so the inner loop below never sees
            // a null map.
            if (targetState.completedJobs.entrySet().removeIf(entry -> entry.getKey() == null
                    || entry.getValue() == null)) {
                changed = true;
            }
            // Within each job's map, entries with a null key or null value are removed as well.
            for (Map<String, Long> completedByJob : targetState.completedJobs.values()) {
                if (completedByJob.entrySet().removeIf(entry -> entry.getKey() == null || entry.getValue() == null)) {
                    changed = true;
                }
            }
        }
        // Only entries whose value is Boolean.TRUE are kept, matching setShinyBeaconEnabled, which
        // removes rather than storing false.
        if (targetState.shinyBeaconEffects == null) {
            targetState.shinyBeaconEffects = new HashMap<>();
            changed = true;
        } else if (targetState.shinyBeaconEffects.entrySet().removeIf(entry -> entry.getKey() == null
                || !Boolean.TRUE.equals(entry.getValue()))) {
            changed = true;
        }
        // Village entries with a null key or value are removed; the values themselves are not
        // checked.
        if (targetState.rivalVillages == null) {
            targetState.rivalVillages = new HashMap<>();
            changed = true;
        } else if (targetState.rivalVillages.entrySet().removeIf(entry -> entry.getKey() == null
                || entry.getValue() == null)) {
            changed = true;
        }
        // Player entries need a non-blank key and a non-null value.
        if (targetState.rivalPlayers == null) {
            targetState.rivalPlayers = new HashMap<>();
            changed = true;
        } else {
            // Removes bad entries before the loop below reads the values, so rival is never null
            // there.
            if (targetState.rivalPlayers.entrySet().removeIf(entry -> entry.getKey() == null
                    || entry.getKey().isBlank()
                    || entry.getValue() == null)) {
                changed = true;
            }
            // Each rival name is trimmed and cut to 24 characters.
            for (RivalSystem.RivalPlayerData rival : targetState.rivalPlayers.values()) {
                if (rival.rivalName != null) {
                    String cleaned = rival.rivalName.trim();
                    // A 30-character trimmed name keeps its first 24 characters.
                    if (cleaned.length() > 24) {
                        cleaned = cleaned.substring(0, 24);
                    }
                    if (!cleaned.equals(rival.rivalName)) {
                        rival.rivalName = cleaned;
                        changed = true;
                    }
                }
                // A rival marked configured but with no usable name goes back to the pending-name
                // state.
                if (rival.configured && (rival.rivalName == null || rival.rivalName.isBlank())) {
                    rival.configured = false;
                    rival.pendingName = true;
                    changed = true;
                }
            }
        }
        // Cycle counts must be non-null and non-negative under a non-blank key.
        if (targetState.legendaryEncounterCycles == null) {
            targetState.legendaryEncounterCycles = new HashMap<>();
            changed = true;
        } else if (targetState.legendaryEncounterCycles.entrySet().removeIf(entry -> entry.getKey() == null
                || entry.getKey().isBlank()
                || entry.getValue() == null
                || entry.getValue() < 0)) {
            changed = true;
        }
        // Return points need a non-blank key and a dimension string that method_12829 accepts; the
        // coordinates are kept as they are.
        if (targetState.pokemonCenterReturnPoints == null) {
            targetState.pokemonCenterReturnPoints = new HashMap<>();
            changed = true;
        } else if (targetState.pokemonCenterReturnPoints.entrySet().removeIf(entry -> entry.getKey() == null
                || entry.getKey().isBlank()
                || entry.getValue() == null
                || entry.getValue().dimension == null
                || class_2960.method_12829(entry.getValue().dimension) == null)) {
            changed = true;
        }
        // Null entries are removed first, then each QuestStats is repaired field by field.
        if (targetState.questStats == null) {
            targetState.questStats = new HashMap<>();
            changed = true;
        } else {
            if (targetState.questStats.entrySet().removeIf(entry -> entry.getKey() == null || entry.getValue() == null)) {
                changed = true;
            }
            for (QuestStats stats : targetState.questStats.values()) {
                // Negative counters become 0 and the highest level is forced into 1..100; these
                // values are compared below so that changed is set only when one differs.
                int hidden = Math.max(0, stats.hiddenItemsFound);
                int started = Math.max(0, stats.helperBattlesStarted);
                int won = Math.max(0, stats.helperBattlesWon);
                int jobsStarted = Math.max(0, stats.jobsStarted);
                int jobsCompleted = Math.max(0, stats.jobsCompleted);
                int legendaryCycles = Math.max(0, stats.legendaryRespawnCycles);
                // Math.clamp(int, int, int) maps 0 to 1 and 150 to 100.
                int highestLevel = Math.clamp(stats.highestPokemonLevelReached, 1, 100);
                if (stats.eliteFourDefeats == null) {
                    stats.eliteFourDefeats = new ArrayList<>();
                    changed = true;
                } else if (stats.eliteFourDefeats.removeIf(value -> value == null || value.isBlank())) {
                    changed = true;
                }
                if (stats.caughtLimitedLegendaries == null) {
                    stats.caughtLimitedLegendaries = new ArrayList<>();
                    changed = true;
                } else {
                    // A LinkedHashSet drops duplicates after normalizeSpecies while keeping
                    // first-seen order.
                    var normalizedCaught = new LinkedHashSet<String>();
                    for (String value : stats.caughtLimitedLegendaries) {
                        if (value == null || value.isBlank()) {
                            continue;
                        }
                        String normalized = LegendaryRespawnManager.normalizeSpecies(value);
                        if (!normalized.isBlank()) {
                            normalizedCaught.add(normalized);
                        }
                    }
                    // Comparing lists with equals detects changes in content and order; the field
                    // is replaced only when they differ.
                    if (!stats.caughtLimitedLegendaries.equals(new ArrayList<>(normalizedCaught))) {
                        stats.caughtLimitedLegendaries = new ArrayList<>(normalizedCaught);
                        changed = true;
                    }
                }

                if (stats.claimedQuestRewards == null) {
                    stats.claimedQuestRewards = new ArrayList<>();
                    changed = true;
                } else {
                    // Claims are trimmed and deduplicated: [" a", "a", ""] becomes ["a"].
                    var normalizedClaims = new LinkedHashSet<String>();
                    for (String value : stats.claimedQuestRewards) {
                        if (value != null && !value.isBlank()) {
                            normalizedClaims.add(value.trim());
                        }
                    }
                    if (!stats.claimedQuestRewards.equals(new ArrayList<>(normalizedClaims))) {
                        stats.claimedQuestRewards = new ArrayList<>(normalizedClaims);
                        changed = true;
                    }
                }
                // All seven counters are written together once any of them was out of range.
                if (hidden != stats.hiddenItemsFound
                        || started != stats.helperBattlesStarted
                        || won != stats.helperBattlesWon
                        || jobsStarted != stats.jobsStarted
                        || jobsCompleted != stats.jobsCompleted
                        || legendaryCycles != stats.legendaryRespawnCycles
                        || highestLevel != stats.highestPokemonLevelReached) {
                    stats.hiddenItemsFound = hidden;
                    stats.helperBattlesStarted = started;
                    stats.helperBattlesWon = won;
                    stats.jobsStarted = jobsStarted;
                    stats.jobsCompleted = jobsCompleted;
                    stats.legendaryRespawnCycles = legendaryCycles;
                    stats.highestPokemonLevelReached = highestLevel;
                    changed = true;
                }
            }
        }
        // Contest entries need a non-blank key and a non-null value.
        if (targetState.contestPokemonStats == null) {
            targetState.contestPokemonStats = new HashMap<>();
            changed = true;
        } else {
            if (targetState.contestPokemonStats.entrySet().removeIf(entry -> entry.getKey() == null
                    || entry.getKey().isBlank()
                    || entry.getValue() == null)) {
                changed = true;
            }
            // Each stat of a contest entry is forced into 0..255 and blank or null ribbons are
            // removed.
            for (ContestManager.ContestPokemonData contest : targetState.contestPokemonStats.values()) {
                contest.cool = Math.clamp(contest.cool, 0, 255);
                contest.beauty = Math.clamp(contest.beauty, 0, 255);
                contest.cute = Math.clamp(contest.cute, 0, 255);
                contest.smart = Math.clamp(contest.smart, 0, 255);
                contest.tough = Math.clamp(contest.tough, 0, 255);
                contest.sheen = Math.clamp(contest.sheen, 0, 255);
                // Only a missing ribbons list or a removed ribbon marks the State as changed.
                if (contest.ribbons == null) {
                    contest.ribbons = new ArrayList<>();
                    changed = true;
                } else if (contest.ribbons.removeIf(value -> value == null || value.isBlank())) {
                    changed = true;
                }
            }
        }
        // Hall entries follow the same key and dimension rules as Pokémon Center return points.
        if (targetState.contestHalls == null) {
            targetState.contestHalls = new HashMap<>();
            changed = true;
        } else if (targetState.contestHalls.entrySet().removeIf(entry -> entry.getKey() == null
                || entry.getKey().isBlank()
                || entry.getValue() == null
                || entry.getValue().dimension == null
                || class_2960.method_12829(entry.getValue().dimension) == null)) {
            changed = true;
        }
        // A salt of 0 means unset; a fresh State always has 0, so it gets a random salt and is
        // saved.
        if (targetState.jobBoardSalt == 0L) {
            targetState.jobBoardSalt = ThreadLocalRandom.current().nextLong();
            // A random draw of 0 is replaced by a fixed nonzero value, so the salt never stays 0
            // and normalization does not repeat on every load.
            if (targetState.jobBoardSalt == 0L) {
                targetState.jobBoardSalt = 6191129014757L;
            }
            changed = true;
        }
        // Null job entries are skipped here and removed just below.
        for (JobData job : targetState.jobs.values()) {
            if (job != null && job.rewards == null) {
                job.rewards = new ArrayList<>();
                changed = true;
            }
        }
        // The size difference counts removed entries so the log can report how many were dropped.
        int jobsBeforeMigration = targetState.jobs.size();
        targetState.jobs.entrySet().removeIf(entry -> entry.getValue() == null
                || entry.getValue().isLegacyTimerOnlyRecord());
        int removedLegacyJobs = jobsBeforeMigration - targetState.jobs.size();
        if (removedLegacyJobs > 0) {
            changed = true;
            System.out.println("[CobbleAuthentic] Removed " + removedLegacyJobs
                    + " legacy timer-only Pok\u00e9 Job record(s). No Pok\u00e9mon were stored in those records.");
        }
        // Versions below 22 are raised to 22; higher versions are left as they are.
        if (targetState.dataVersion < 22) {
            targetState.dataVersion = 22;
            changed = true;
        }
        return changed;
    }

    /**
     * Replaces the current world's State with the legacy global file's contents, then renames that
     * file with an "imported" timestamp; it returns 1 on success, 0 on any refusal.
     */
    private static synchronized int importLegacyGlobalData(class_3222 player) {
        if (worldDataPath == null) {
            player.method_7353(class_2561.method_43470("No world save is currently loaded."), false);
            return 0;
        }
        if (!Files.exists(LEGACY_GLOBAL_DATA_PATH)) {
            player.method_7353(class_2561.method_43470("No legacy global CobbleAuthentic save was found."), false);
            return 0;
        }
        // Importing replaces the whole State, so it is refused while any job record exists.
        if (!state.jobs.isEmpty()) {
            player.method_7353(class_2561.method_43470("This world already has active Pok\u00e9 Jobs. Return them before importing legacy data."), false);
            return 0;
        }

        // The legacy file is read and normalized the same way as a world file; the change flag is
        // ignored because the result is saved below anyway.
        State legacyState = readState(LEGACY_GLOBAL_DATA_PATH);
        normalizeState(legacyState);
        // A legacy State with neither jobs nor hidden items counts as empty and is not imported.
        if (legacyState.jobs.isEmpty() && legacyState.hiddenItems.isEmpty()) {
            player.method_7353(class_2561.method_43470("The legacy global save contains no data to import."), false);
            return 0;
        }

        // Everything else in the current State is discarded along with it.
        state = legacyState;
        // The stored version is set to 21 after normalization has already set it to 22.
        state.dataVersion = 21;
        // Saved into the world file before archiving, so an archive failure does not lose the
        // imported data.
        save();

        // The timestamp keeps each archived copy under a distinct name.
        Path archivedPath = LEGACY_GLOBAL_DATA_PATH.resolveSibling(
                "cobbleauthentic-data.imported-" + System.currentTimeMillis() + ".json");
        try {
            // REPLACE_EXISTING overwrites a target with the same name; on failure the old file
            // stays and only a log line is written.
            Files.move(LEGACY_GLOBAL_DATA_PATH, archivedPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            System.err.println("[CobbleAuthentic] Imported legacy data, but could not archive the old global file: "
                    + exception.getMessage());
        }
        // The message is sent only after the save, whether or not archiving succeeded.
        player.method_7353(class_2561.method_43470("Imported the old global CobbleAuthentic data into this world. "
                + "Future worlds now use separate saves."), false);
        return 1;
    }

    /**
     * True only if a TRUE entry exists under this beacon's dimension-and-position key; null inputs
     * give false.
     */
    public static boolean isShinyBeaconEnabled(class_1937 world, class_2338 beaconPos) {
        if (world == null || beaconPos == null || state.shinyBeaconEffects == null) {
            return false;
        }
        // Absent or non-TRUE values read as disabled.
        return Boolean.TRUE.equals(state.shinyBeaconEffects.get(shinyBeaconKey(world, beaconPos)));
    }

    /**
     * Enabling stores TRUE; disabling removes the key, so the map holds only TRUE values; each
     * call saves right away.
     */
    static synchronized void setShinyBeaconEnabled(class_3218 world,
                                                   class_2338 beaconPos,
                                                   boolean enabled) {
        String key = shinyBeaconKey(world, beaconPos);
        // Keys use the same format as isShinyBeaconEnabled, so toggles and queries match.
        if (enabled) {
            state.shinyBeaconEffects.put(key, true);
        } else {
            state.shinyBeaconEffects.remove(key);
        }
        save();
    }

    /**
     * Builds "dimension|x|y|z" from the whole block coordinates, so each beacon position has its
     * own key.
     */
    private static String shinyBeaconKey(class_1937 world, class_2338 beaconPos) {
        return world.method_27983().method_29177() + "|"
                + beaconPos.method_10263() + "|"
                + beaconPos.method_10264() + "|"
                + beaconPos.method_10260();
    }

    /**
     * Records the player's current dimension, exact position and facing angles as the return
     * point, replacing any earlier one, then saves and notifies the player.
     */
    static synchronized void setPokemonCenterReturnPoint(class_3222 player) {
        if (player == null) {
            return;
        }
        PokemonCenterReturnPoint point = new PokemonCenterReturnPoint();
        point.dimension = player.method_37908().method_27983().method_29177().toString();
        point.x = player.method_23317();
        point.y = player.method_23318();
        point.z = player.method_23321();
        point.yaw = player.method_36454();
        point.pitch = player.method_36455();
        // Keyed by the string from method_5845, the same key getPokemonCenterReturnPoint reads.
        state.pokemonCenterReturnPoints.put(player.method_5845(), point);
        save();
        player.method_7353(class_2561.method_43470("Pok\u00e9mon Center registered as your blackout return point."), true);
    }

    /**
     * Returns null for a null player or when no point was registered.
     */
    static synchronized PokemonCenterReturnPoint getPokemonCenterReturnPoint(class_3222 player) {
        if (player == null || state.pokemonCenterReturnPoints == null) {
            return null;
        }
        return state.pokemonCenterReturnPoints.get(player.method_5845());
    }

    /**
     * Gson maps this class to and from the save file; field initializers give a fresh State empty
     * collections, and normalizeState covers explicit nulls.
     */
    public static final class State {
        /**
         * A new State starts at 22; normalizeState raises any lower value.
         */
        public int dataVersion = 22;
        /**
         * 0 means unset; normalizeState gives it a nonzero value.
         */
        public long jobBoardSalt;
        public List<HiddenItem> hiddenItems = new ArrayList<>();
        /**
         * Keys are "dimension|chunkX|chunkZ" strings, and values are expiry times in epoch
         * milliseconds.
         */
        public Map<String, Long> hiddenChunkCooldowns = new HashMap<>();
        public Map<String, JobData> jobs = new HashMap<>();
        public Map<String, Map<String, Long>> completedJobs = new HashMap<>();
        public Map<String, Boolean> shinyBeaconEffects = new HashMap<>();
        public Map<String, RivalSystem.RivalVillageData> rivalVillages = new HashMap<>();
        public Map<String, RivalSystem.RivalPlayerData> rivalPlayers = new HashMap<>();
        public Map<String, QuestStats> questStats = new HashMap<>();
        public Map<String, SkillTreeData> skillTrees = new HashMap<>();
        public Map<String, Integer> legendaryEncounterCycles = new HashMap<>();
        public Map<String, PokemonCenterReturnPoint> pokemonCenterReturnPoints = new HashMap<>();
        public Map<String, ContestManager.ContestPokemonData> contestPokemonStats = new HashMap<>();
        public Map<String, ContestManager.ContestHallData> contestHalls = new HashMap<>();
    }

    /**
     * Per-player quest counters and lists; normalizeState keeps counters non-negative and the
     * lists free of nulls and blanks.
     */
    public static final class QuestStats {
        public boolean questJournalGranted;
        /**
         * Starts at 1, and normalizeState keeps it within 1..100.
         */
        public int highestPokemonLevelReached = 1;
        public int hiddenItemsFound;
        public int helperBattlesStarted;
        public int helperBattlesWon;
        public int jobsStarted;
        public int jobsCompleted;
        public List<String> eliteFourDefeats = new ArrayList<>();
        public int legendaryRespawnCycles;
        public List<String> caughtLimitedLegendaries = new ArrayList<>();
        public List<String> claimedQuestRewards = new ArrayList<>();
    }

    /**
     * A saved location to return to: dimension id string, exact coordinates and the two facing
     * angles.
     */
    public static final class PokemonCenterReturnPoint {
        public String dimension;
        public double x;
        public double y;
        public double z;
        public float yaw;
        public float pitch;
    }

    /**
     * A placed hidden item, stored by dimension string, block coordinates, item id string and
     * count.
     */
    public static final class HiddenItem {
        public String dimension;
        public int x;
        public int y;
        public int z;
        public String itemId;
        /**
         * Loot placed by createHiddenNear has count 1; collection gives at least one item even if
         * this is lower.
         */
        public int count;

        /**
         * No-argument constructor for Gson deserialization.
         */
        public HiddenItem() {
        }

        /**
         * Used by createHiddenNear.
         */
        public HiddenItem(String dimension, int x, int y, int z, String itemId, int count) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.itemId = itemId;
            this.count = count;
        }
    }

    /**
     * Parsed form of a cooldown key, produced only by parseHiddenChunkKey.
     */
    private record HiddenChunkKey(String dimension, int chunkX, int chunkZ) {
    }

    /**
     * Weights are relative: chooseExistingHiddenLoot sums those of resolvable entries and rolls
     * within that sum.
     */
    private record WeightedLoot(String itemId, int weight) {
    }
}
