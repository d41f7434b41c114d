/*
 * Replaces the vanilla End dragon fight with a Cobblemon Raid Dens raid crystal that stands near
 * the End centre, driven by calling tick on the server. Each tick either tidies up a fight that is
 * already complete (portal, egg, leftover crystal) or makes sure a configured crystal exists,
 * removes dragons, records participants, announces party scaling, and calls finishRaid once the
 * crystal reports a clear. Raid Dens is reached only by reflection on class, method and field
 * names, and failures turn into null or fallback values. Static fields hold session state that
 * reset clears, while EndRaidState keeps the crystal position and the egg and migration flags in
 * the End world's saved data.
 */
package com.quaretia.cobbleauth;

import com.quaretia.cobbleauth.mixin.EnderDragonFightAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1510;
import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2881;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3033;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Gates vanilla End progression behind Cobblemon Raid Dens' Ender Dragon raid.
 */
public final class EnderDragonRaidManager {
    /** Cobblemon Raid Dens raid crystal block. */
    private static final class_2960 RAID_CRYSTAL_ID = class_2960.method_60655("cobblemonraiddens", "raid_crystal_block");
    /**
     * New crystals get this boss id, and isCurrentRaidCrystal requires it. A crystal carrying only
     * the legacy id still counts as ours in isOurRaidCrystal, but ensureRaidCrystal passes
     * setBoss=true for it, so configureRaidCrystal reassigns it to this id.
     */
    private static final class_2960 ENDER_DRAGON_RAID_ID = class_2960.method_60655("cobbleauthentic", "ender_dragon_v3");
    private static final class_2960 LEGACY_ENDER_DRAGON_RAID_ID = class_2960.method_60655("cobbleauthentic", "ender_dragon");
    /**
     * Advancement handed out by grantFreeTheEndToRaidParty. It is looked up through the server
     * when the raid finishes, and the grant is skipped if the lookup returns null.
     */
    private static final class_2960 FREE_THE_END_ID = class_2960.method_60655("minecraft", "end/kill_dragon");
    /**
     * Candidate (x, z) columns around the world origin. findPlacement tries them in this order:
     * first 6 blocks out on the axes, then the 5,5 diagonals, then 8 blocks out. The scan and the
     * duplicate sweep cover all twelve columns.
     */
    private static final int[][] RAID_POS_OFFSETS = {
            {6, 0}, {-6, 0}, {0, 6}, {0, -6},
            {5, 5}, {-5, 5}, {5, -5}, {-5, -5},
            {8, 0}, {-8, 0}, {0, 8}, {0, -8}
    };
    /**
     * Read once when the class loads. When it is false, tick and sendStatus return before any
     * reflective Raid Dens lookup runs.
     */
    private static final boolean RAID_DENS_LOADED = FabricLoader.getInstance().isModLoaded("cobblemonraiddens");
    // A single trainer fights the boss at 8x HP. Each additional trainer adds an extra
    // 30% of the solo boss HP.
    private static final float SOLO_HEALTH_MULTIPLIER = 8.0F;
    /**
     * Worked example with 3 trainers: 8.0 * (1 + 0.30 * 2) = 12.8, which announceDynamicRaidScale
     * prints as x12.8.
     */
    private static final float EXTRA_TRAINER_HEALTH_STEP = 0.30F;

    /**
     * Cached crystal position, null until ensureRaidCrystal finds or places one. It mirrors the
     * position saved in EndRaidState, but reset drops it, so ensureRaidCrystal then recovers it
     * from the saved copy.
     */
    private static class_2338 raidCrystalPos = null;
    /**
     * Set from the first dragon that suppressVanillaDragon sees, or else from the fight's tracked
     * uuid. Cleared by finishRaid and reset.
     */
    private static UUID progressionDragonUuid = null;
    /**
     * UUIDs of players seen taking part in the crystal's raid on any tick. Entries are never
     * removed while the raid runs, so anyone who ever took part and is online at the finish gets
     * the advancement. Cleared on completion, after finishRaid, and on reset.
     */
    private static final Set<UUID> raidParticipants = new HashSet<>();
    /**
     * Makes announceRaid broadcast once per raid. finishRaid, the completed-fight branch of tick
     * and reset set it back to false.
     */
    private static boolean announced = false;
    /**
     * Limits the missing-definition error to one print. tick clears it again once the definition
     * is found.
     */
    private static boolean warnedMissingDefinition = false;
    /**
     * Stops the completed-fight branch of tick from rebuilding the exit portal more than once per
     * session.
     */
    private static boolean checkedCompletedPortal = false;
    /**
     * Stops the duplicate-crystal sweep from running more than once per session.
     */
    private static boolean duplicateRaidCrystalsCleaned = false;
    /**
     * Player count that was last announced. 0 means none, so the first positive count always
     * triggers an announcement.
     */
    private static int lastAnnouncedScalePlayerCount = 0;

    /**
     * Persistent record for the End world, stored under the name used in endRaidState. Every
     * mutation in this class is followed by method_80 so the change is saved.
     */
    private static final class EndRaidState extends class_18 {
        private boolean migrationChecked;
        private boolean eggAwarded;
        private boolean raidCrystalPositionSaved;
        private long raidCrystalPosition;

        /**
         * The position is read whether or not it is flagged. Callers only use it when
         * RaidCrystalPositionSaved is true, because method_75 omits the key otherwise.
         */
        private static EndRaidState fromNbt(class_2487 nbt, class_7225.class_7874 registries) {
            EndRaidState state = new EndRaidState();
            state.migrationChecked = nbt.method_10577("MigrationChecked");
            state.eggAwarded = nbt.method_10577("EggAwarded");
            state.raidCrystalPositionSaved = nbt.method_10577("RaidCrystalPositionSaved");
            state.raidCrystalPosition = nbt.method_10537("RaidCrystalPosition");
            return state;
        }

        /**
         * Writes RaidCrystalPosition only while a position is flagged as saved, which matches the
         * way fromNbt's output is used.
         */
        @Override
        public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries) {
            nbt.method_10556("MigrationChecked", migrationChecked);
            nbt.method_10556("EggAwarded", eggAwarded);
            nbt.method_10556("RaidCrystalPositionSaved", raidCrystalPositionSaved);
            if (raidCrystalPositionSaved) {
                nbt.method_10544("RaidCrystalPosition", raidCrystalPosition);
            }
            return nbt;
        }
    }

    /**
     * A fresh instance, with every flag false, serves worlds that have no saved data; fromNbt
     * rebuilds the state from saved data. The third constructor argument is passed as null.
     */
    private static final class_18.class_8645<EndRaidState> END_RAID_STATE_TYPE =
            new class_18.class_8645<>(
                    EndRaidState::new,
                    EndRaidState::fromNbt,
                    null
            );

    private EnderDragonRaidManager() {}

    /**
     * Clears only session statics and leaves the persisted EndRaidState untouched. After a reset,
     * ensureRaidCrystal recovers the crystal from the saved position, and the one-time
     * announcement, warning, portal rebuild and duplicate sweep can all run again.
     */
    public static void reset() {
        raidCrystalPos = null;
        progressionDragonUuid = null;
        raidParticipants.clear();
        announced = false;
        warnedMissingDefinition = false;
        checkedCompletedPortal = false;
        duplicateRaidCrystalsCleaned = false;
        lastAnnouncedScalePlayerCount = 0;
    }

    public static boolean isSupported() {
        return RAID_DENS_LOADED;
    }

    /**
     * Steps run in a fixed order: completion check, definition check, crystal setup, dragon
     * suppression, participant tracking, scale announcement, and finally the clear check. Each
     * step depends on the crystal that ensureRaidCrystal returns.
     */
    public static void tick(MinecraftServer server) {
        if (!RAID_DENS_LOADED) return;

        class_3218 endWorld = server.method_3847(class_1937.field_25181);
        if (endWorld == null) return;
        class_2881 fight = endWorld.method_29198();
        if (fight == null) return;

        // The fight reports itself finished (sendStatus calls this state defeated). No raid is
        // needed, so this branch only repairs progression and removes any leftover crystal.
        if (fight.method_12536()) {
            EndRaidState savedState = endRaidState(endWorld);
            // One-time migration for worlds whose fight finished before this state was recorded.
            // It runs only when the dragon list is empty and the fight tracks no dragon uuid. It
            // rebuilds the exit portal and places an egg unless one was already awarded or an egg
            // block already sits right below the egg spot.
            if (!savedState.migrationChecked
                    && endWorld.method_18776().isEmpty()
                    && fight.method_52179() == null) {
                EnderDragonFightAccessor access = (EnderDragonFightAccessor) fight;
                access.cobbleauthentic$generateEndPortal(true);
                class_2338 eggPos = dragonEggPosition(endWorld, access);
                if (!savedState.eggAwarded
                        && !endWorld.method_8320(eggPos.method_10074()).method_27852(class_2246.field_10081)) {
                    endWorld.method_8501(eggPos, class_2246.field_10081.method_9564());
                }
                // Records the egg as awarded even when the check above skipped placing it, so the
                // egg is never placed twice. Both flags are saved together.
                savedState.eggAwarded = true;
                savedState.migrationChecked = true;
                savedState.method_80();
                // Also stops the else branch below from rebuilding the portal again this session.
                checkedCompletedPortal = true;
            } else if (!checkedCompletedPortal
                    && endWorld.method_18776().isEmpty()
                    && fight.method_52179() == null) {
                ((EnderDragonFightAccessor) fight).cobbleauthentic$generateEndPortal(true);
                checkedCompletedPortal = true;
            }
            // Removes any crystal left from before completion, using the cached or saved position.
            // Then drops session raid state so no stale participants or counts survive.
            cleanupOwnedCrystal(endWorld);
            raidParticipants.clear();
            lastAnnouncedScalePlayerCount = 0;
            announced = false;
            return;
        }

        // With no registered boss definition, no crystal is placed and dragons are not removed, so
        // the vanilla fight stays playable.
        if (!raidBossDefinitionLoaded()) {
            if (!warnedMissingDefinition) {
                warnedMissingDefinition = true;
                System.err.println("[CobbleAuthentic] Ender Dragon raid boss definition was not found by Cobblemon Raid Dens. Vanilla Ender Dragon progression was left enabled as a fallback.");
            }
            return;
        }
        // Re-arms the warning so it prints again if the definition disappears later.
        warnedMissingDefinition = false;

        // Null means the crystal block is unregistered, no spot was usable, or configuration
        // failed. In that case dragons are left alone and the tick ends.
        class_2586 raidCrystal = ensureRaidCrystal(endWorld);
        if (raidCrystal == null) return;

        // Runs only after a crystal exists, so the vanilla dragon is removed only when the raid
        // replacement is in place.
        suppressVanillaDragon(endWorld, fight);
        rememberRaidParticipants(server, raidCrystal);
        updateRaidScaleAnnouncement(raidCrystal);

        // The clear count is read by reflection with fallback 0, so a failed lookup never finishes
        // the raid. Any positive count ends it.
        int clears = invokeInt(raidCrystal, "getClears", 0);
        if (clears > 0) {
            finishRaid(endWorld, fight);
        } else if (!announced) {
            announced = true;
            announceRaid(server, endWorld);
        }
    }

    /**
     * Reports on the replies from the same state tick uses: missing mod, missing End, fight
     * already defeated, crystal not yet cached, or the crystal's coordinates with the raid rules.
     */
    public static void sendStatus(class_3222 player) {
        if (!RAID_DENS_LOADED) {
            player.method_7353(class_2561.method_43470("End progression requires Cobblemon Raid Dens while CobbleAuthentic's Ender Dragon raid is enabled."), false);
            return;
        }

        class_3218 endWorld = player.method_5682().method_3847(class_1937.field_25181);
        if (endWorld == null || endWorld.method_29198() == null) {
            player.method_7353(class_2561.method_43470("The Ender Dragon raid is not available right now."), false);
            return;
        }

        class_2881 fight = endWorld.method_29198();
        if (fight.method_12536()) {
            player.method_7353(class_2561.method_43470("The Ender Dragon raid has already been defeated. The End is complete."), false);
        } else if (raidCrystalPos == null) {
            player.method_7353(class_2561.method_43470("The Ender Dragon raid den is preparing near the central End portal."), false);
        } else {
            player.method_7353(class_2561.method_43470("Ender Dragon Raid Den: crystal at "
                    + raidCrystalPos.method_10263() + ", " + raidCrystalPos.method_10264() + ", " + raidCrystalPos.method_10260()
                    + ". Defeat this raid to beat The End. Up to 8 players can join; each player uses their full Pok\u00e9mon party. Boss HP scales from x8.0 solo by +30% of solo HP for every additional trainer who joins. Joining the den does not start your battle automatically; challenge the raid boss when you are ready."), false);
        }
    }

    /**
     * Removes every dragon currently listed in the world. The first dragon's uuid becomes
     * progressionDragonUuid, and a fight that tracks no dragon gets that dragon's uuid before the
     * dragon is discarded.
     */
    private static void suppressVanillaDragon(class_3218 world, class_2881 fight) {
        for (class_1510 dragon : world.method_18776()) {
            if (progressionDragonUuid == null) {
                progressionDragonUuid = dragon.method_5667();
            }
            if (fight.method_52179() == null) {
                ((EnderDragonFightAccessor) fight).cobbleauthentic$setDragonUuid(dragon.method_5667());
            }
            dragon.method_31472();
        }
        // When no dragon was listed, falls back to the uuid that the fight already tracks.
        if (progressionDragonUuid == null && fight.method_52179() != null) {
            progressionDragonUuid = fight.method_52179();
        }
    }

    /**
     * Adds each online player for whom the crystal's isPlayerParticipating returns true. A failed
     * call counts as not participating, and players already in the set stay there.
     */
    private static void rememberRaidParticipants(MinecraftServer server, class_2586 raidCrystal) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (invokeBoolean(raidCrystal, "isPlayerParticipating", player, false)) {
                raidParticipants.add(player.method_5667());
            }
        }
    }

    /**
     * Resolves the crystal from four sources in order: the saved position (used only when nothing
     * is cached), the cached position, a scan of the candidate columns, and finally a fresh
     * placement. Every path configures the crystal before returning it and runs the one-time
     * duplicate sweep around it.
     */
    private static class_2586 ensureRaidCrystal(class_3218 world) {
        class_2248 raidCrystalBlock = class_7923.field_41175.method_10223(RAID_CRYSTAL_ID);
        // The Raid Dens crystal block is absent from the block registry, so no crystal can exist
        // or be placed.
        if (raidCrystalBlock == null || raidCrystalBlock == class_2246.field_10124) {
            return null;
        }

        EndRaidState savedState = endRaidState(world);
        // A saved position takes priority over scanning, so after a restart the same crystal is
        // reused instead of a different one being picked.
        if (raidCrystalPos == null && savedState.raidCrystalPositionSaved) {
            class_2338 savedPos = class_2338.method_10092(savedState.raidCrystalPosition);
            class_2586 savedEntity = world.method_8321(savedPos);
            if (world.method_8320(savedPos).method_27852(raidCrystalBlock) && savedEntity != null) {
                raidCrystalPos = savedPos;
                // Rewrites the boss only when the crystal lacks the current id, so an active raid
                // on a current crystal is not reassigned every tick.
                if (!configureRaidCrystal(world, savedPos, savedEntity, !isCurrentRaidCrystal(savedEntity))) {
                    return null;
                }
                removeDuplicateRaidCrystalsOnce(world, raidCrystalBlock, savedPos);
                return savedEntity;
            }

            // The saved spot no longer holds a crystal. It is recreated in place only if that spot
            // is still suitable; otherwise this tick gives up instead of moving the crystal.
            if (!isSafePlacement(world, savedPos)) {
                return null;
            }
            if (!world.method_8652(savedPos, raidCrystalBlock.method_9564(), 3)) {
                return null;
            }
            class_2586 recreated = world.method_8321(savedPos);
            if (recreated != null && configureRaidCrystal(world, savedPos, recreated, true)) {
                raidCrystalPos = savedPos;
                removeDuplicateRaidCrystalsOnce(world, raidCrystalBlock, savedPos);
                return recreated;
            }
            // Configuration failed, so the block just placed is removed rather than leaving a
            // half-set-up crystal.
            world.method_8650(savedPos, false);
            return null;
        }

        // Cached path. The position is saved again in case the persisted copy is missing or
        // differs.
        if (raidCrystalPos != null) {
            class_2586 existing = world.method_8321(raidCrystalPos);
            if (world.method_8320(raidCrystalPos).method_27852(raidCrystalBlock) && existing != null) {
                if (!configureRaidCrystal(world, raidCrystalPos, existing, !isCurrentRaidCrystal(existing))) {
                    return null;
                }
                saveRaidCrystalPosition(world, raidCrystalPos);
                removeDuplicateRaidCrystalsOnce(world, raidCrystalBlock, raidCrystalPos);
                return existing;
            }
            // The cached spot has lost its crystal, so the code falls through to scanning.
            raidCrystalPos = null;
        }

        // Adopts a crystal found by scanning (for example one placed before any position was
        // saved) and persists its position.
        class_2338 existingPos = findExistingRaidCrystal(world, raidCrystalBlock);
        if (existingPos != null) {
            raidCrystalPos = existingPos;
            class_2586 existing = world.method_8321(existingPos);
            if (existing != null && configureRaidCrystal(world, existingPos, existing, !isCurrentRaidCrystal(existing))) {
                saveRaidCrystalPosition(world, existingPos);
                removeDuplicateRaidCrystalsOnce(world, raidCrystalBlock, existingPos);
                return existing;
            }
            raidCrystalPos = null;
            return null;
        }

        // Last resort: place a new crystal at the first suitable candidate column.
        class_2338 position = findPlacement(world);
        if (position == null) return null;
        if (!world.method_8652(position, raidCrystalBlock.method_9564(), 3)) return null;

        class_2586 blockEntity = world.method_8321(position);
        // Placement succeeded but the block entity is missing or could not be configured, so the
        // block is removed again.
        if (blockEntity == null || !configureRaidCrystal(world, position, blockEntity, true)) {
            world.method_8650(position, false);
            return null;
        }

        raidCrystalPos = position;
        saveRaidCrystalPosition(world, position);
        removeDuplicateRaidCrystalsOnce(world, raidCrystalBlock, position);
        return blockEntity;
    }

    /**
     * Assigns the Ender Dragon raid to the crystal, opens it and sets its block state
     * properties from the registered raid boss definition.
     */
    private static boolean configureRaidCrystal(
            class_3218 world,
            class_2338 pos,
            class_2586 blockEntity,
            boolean setBoss
    ) {
        // Any reflective or runtime failure is logged and returns false, and callers treat false
        // as "no usable crystal".
        try {
            // Reassigns the boss when setBoss is true or the crystal carries neither known id. The
            // second argument is the world time.
            if (setBoss || !isOurRaidCrystal(blockEntity)) {
                Method setRaidBoss = blockEntity.getClass().getMethod("setRaidBoss", class_2960.class, long.class);
                setRaidBoss.invoke(blockEntity, ENDER_DRAGON_RAID_ID, world.method_8510());
            }

            Method setOpen = blockEntity.getClass().getMethod("setOpen");
            setOpen.invoke(blockEntity);

            // Tier and type come from the registered Ender Dragon raid boss definition.
            Object raidBoss = getRaidBossDefinition();
            // Boss and open state are already applied at this point. Returning false still makes
            // callers discard or ignore this crystal.
            if (raidBoss == null) {
                return false;
            }
            Object tier = raidBoss.getClass().getMethod("getTier").invoke(raidBoss);
            Object type = raidBoss.getClass().getMethod("getType").invoke(raidBoss);

            // Block-state properties are public static fields on the Raid Dens block class, read
            // by name. A missing field throws and lands in the catch below.
            Class<?> raidCrystalClass = Class.forName("com.necro.raid.dens.common.blocks.block.RaidCrystalBlock");
            Field activeField = raidCrystalClass.getField("ACTIVE");
            Field tierField = raidCrystalClass.getField("RAID_TIER");
            Field typeField = raidCrystalClass.getField("RAID_TYPE");
            Field canResetField = raidCrystalClass.getField("CAN_RESET");

            class_2680 state = world.method_8320(pos);
            // Each withProperty call silently keeps the state unchanged when the field is not a
            // property or the value is not Comparable. A type mismatch therefore leaves that
            // property at its old value instead of failing.
            state = withProperty(state, activeField.get(null), Boolean.TRUE);
            state = withProperty(state, tierField.get(null), tier);
            state = withProperty(state, typeField.get(null), type);
            state = withProperty(state, canResetField.get(null), Boolean.FALSE);
            // Writes the updated state back with flags 3, the same flags used when placing
            // crystals.
            world.method_8652(pos, state, 3);
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            System.err.println("[CobbleAuthentic] Failed to configure Ender Dragon raid crystal: " + exception.getMessage());
            return false;
        }
    }

    /**
     * Raw types are needed because the property and value come from reflection, so their generic
     * types are unknown at compile time.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 withProperty(class_2680 state, Object property, Object value) {
        if (property instanceof class_2769 rawProperty && value instanceof Comparable comparable) {
            return (class_2680) state.method_11657(rawProperty, comparable);
        }
        return state;
    }

    /**
     * Queries the Raid Dens registry on every call, so each tick repeats the reflective lookup.
     */
    private static boolean raidBossDefinitionLoaded() {
        return getRaidBossDefinition() != null;
    }

    /** Looks up the Ender Dragon raid boss in Raid Dens' registry. */
    private static Object getRaidBossDefinition() {
        // A null return from getRaidBoss is passed through unchanged and also means "not loaded".
        try {
            Class<?> registryClass = Class.forName("com.necro.raid.dens.common.registry.RaidRegistry");
            Method getter = registryClass.getMethod("getRaidBoss", class_2960.class);
            return getter.invoke(null, ENDER_DRAGON_RAID_ID);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Callers treat a missing definition as not loaded; do not crash the server tick.
            return null;
        }
    }

    /**
     * Unlike isOurRaidCrystal, accepts only the current id. A legacy crystal therefore returns
     * false here and gets its boss reassigned.
     */
    private static boolean isCurrentRaidCrystal(class_2586 blockEntity) {
        try {
            Method getter = blockEntity.getClass().getMethod("getRaidBossLocation");
            Object value = getter.invoke(blockEntity);
            return ENDER_DRAGON_RAID_ID.equals(value);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return false;
        }
    }

    /** Accepts both the current and the legacy Ender Dragon raid id. */
    private static boolean isOurRaidCrystal(class_2586 blockEntity) {
        try {
            Method getter = blockEntity.getClass().getMethod("getRaidBossLocation");
            Object value = getter.invoke(blockEntity);
            return ENDER_DRAGON_RAID_ID.equals(value) || LEGACY_ENDER_DRAGON_RAID_ID.equals(value);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return false;
        }
    }

    /** Finds the lowest existing raid crystal around the End centre, irrespective of persistent storage. */
    private static class_2338 findExistingRaidCrystal(class_3218 world, class_2248 raidCrystalBlock) {
        // Scans each column from 64 below its top heightmap value (never below -64) up to 8 above
        // it. Example: a top of 60 gives y from -4 to 68.
        class_2338 lowest = null;
        for (int[] offset : RAID_POS_OFFSETS) {
            int x = offset[0];
            int z = offset[1];
            int topY = world.method_8624(class_2902.class_2903.field_13203, x, z);
            int minY = Math.max(-64, topY - 64);
            int maxY = topY + 8;
            for (int y = minY; y <= maxY; ++y) {
                class_2338 pos = new class_2338(x, y, z);
                if (world.method_8320(pos).method_27852(raidCrystalBlock)
                        && world.method_8321(pos) != null
                        && (lowest == null || pos.method_10264() < lowest.method_10264())) {
                    lowest = pos;
                }
            }
        }
        return lowest;
    }

    /** Removes duplicate crystals at most once until the next reset. */
    private static void removeDuplicateRaidCrystalsOnce(class_3218 world, class_2248 raidCrystalBlock, class_2338 keeper) {
        // The flag is set after the sweep, so later calls skip it even when a crystal appears
        // afterwards in another candidate column.
        if (duplicateRaidCrystalsCleaned) return;
        removeDuplicateRaidCrystals(world, raidCrystalBlock, keeper);
        duplicateRaidCrystalsCleaned = true;
    }

    /** Removes every raid crystal around the End centre except the keeper. */
    private static void removeDuplicateRaidCrystals(class_3218 world, class_2248 raidCrystalBlock, class_2338 keeper) {
        // Uses the same column ranges as findExistingRaidCrystal but does not require a block
        // entity, so any crystal block other than the keeper is removed. Crystals outside these
        // columns are left alone.
        for (int[] offset : RAID_POS_OFFSETS) {
            int x = offset[0];
            int z = offset[1];
            int topY = world.method_8624(class_2902.class_2903.field_13203, x, z);
            int minY = Math.max(-64, topY - 64);
            int maxY = topY + 8;
            for (int y = minY; y <= maxY; ++y) {
                class_2338 pos = new class_2338(x, y, z);
                if (!pos.equals(keeper) && world.method_8320(pos).method_27852(raidCrystalBlock)) {
                    world.method_8650(pos, false);
                }
            }
        }
    }

    /**
     * Stores the position packed into a long by method_10063, and marks the state dirty only when
     * the flag or the value actually changes.
     */
    private static void saveRaidCrystalPosition(class_3218 world, class_2338 pos) {
        EndRaidState state = endRaidState(world);
        long packed = pos.method_10063();
        if (!state.raidCrystalPositionSaved || state.raidCrystalPosition != packed) {
            state.raidCrystalPositionSaved = true;
            state.raidCrystalPosition = packed;
            state.method_80();
        }
    }

    /**
     * Zeroes the position along with the flag, and marks the state dirty only if a position was
     * saved.
     */
    private static void clearSavedRaidCrystalPosition(class_3218 world) {
        EndRaidState state = endRaidState(world);
        if (state.raidCrystalPositionSaved) {
            state.raidCrystalPositionSaved = false;
            state.raidCrystalPosition = 0L;
            state.method_80();
        }
    }

    /**
     * Tries each column in order at its top heightmap height and returns the first suitable spot.
     * Returns null if none qualifies, in which case ensureRaidCrystal retries on the next tick.
     */
    private static class_2338 findPlacement(class_3218 world) {
        for (int[] offset : RAID_POS_OFFSETS) {
            int x = offset[0];
            int z = offset[1];
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 pos = new class_2338(x, y, z);
            if (isSafePlacement(world, pos)) return pos;
        }
        return null;
    }

    /**
     * Requires the spot and the block above it to be air, a non-air block below, and no fluid
     * either at the spot or below it.
     */
    private static boolean isSafePlacement(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_26215()
                && world.method_8320(pos.method_10084()).method_26215()
                && !world.method_8320(pos.method_10074()).method_26215()
                && world.method_8316(pos).method_15769()
                && world.method_8316(pos.method_10074()).method_15769();
    }

    /**
     * Finds this crystal's running raid by the crystal's uuid in Raid Dens' ACTIVE_RAIDS map. If
     * the raid is not active yet, nothing is announced.
     */
    private static void updateRaidScaleAnnouncement(class_2586 raidCrystal) {
        try {
            Object raidUuidObject = invokeNoArg(raidCrystal, "getUuid");
            if (!(raidUuidObject instanceof UUID raidUuid)) {
                return;
            }

            Class<?> helperClass = Class.forName("com.necro.raid.dens.common.raids.helpers.RaidHelper");
            Field activeRaidsField = helperClass.getField("ACTIVE_RAIDS");
            Object activeObject = activeRaidsField.get(null);
            if (!(activeObject instanceof Map<?, ?> activeRaids)) {
                return;
            }

            Object raidInstance = activeRaids.get(raidUuid);
            if (raidInstance != null) {
                announceDynamicRaidScale(raidInstance);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Active raid state cannot be inspected; skip the announcement.
        }
    }

    /**
     * Announces only when the joined-player count differs from the last one announced. A drop from
     * 3 to 2 therefore announces again, while an unchanged count stays silent.
     */
    private static void announceDynamicRaidScale(Object raidInstance) {
        int playerCount = invokeInt(raidInstance, "getPlayerCount", 0);
        if (playerCount <= 0 || playerCount == lastAnnouncedScalePlayerCount) return;
        lastAnnouncedScalePlayerCount = playerCount;

        // Worked examples: 1 player gives 8.0 * (1 + 0) = 8.0, and 8 players give 8.0 * (1 + 0.30
        // * 7) = 24.8.
        float healthMultiplier = SOLO_HEALTH_MULTIPLIER * (1.0F + EXTRA_TRAINER_HEALTH_STEP * Math.max(0, playerCount - 1));
        // Locale.ROOT keeps a '.' decimal separator whatever the server's locale.
        String scaleText = String.format(Locale.ROOT, "%.1f", healthMultiplier);
        String trainerText = playerCount == 1 ? "trainer" : "trainers";
        String message = "Ender Dragon raid difficulty: " + playerCount + " " + trainerText + " joined \u2014 boss HP scaled to x" + scaleText + ". Each trainer can use their full Pok\u00e9mon party. Challenge the boss when ready.";

        try {
            // The message goes only to ServerPlayer entries in the raid's own player list, not to
            // everyone in the End.
            Object playersObject = invokeNoArg(raidInstance, "getPlayers");
            if (playersObject instanceof Iterable<?> players) {
                for (Object value : players) {
                    if (value instanceof class_3222 player) {
                        player.method_7353(class_2561.method_43470(message), false);
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Raid players cannot be read; skip the announcement.
        }
    }

    private static Object invokeNoArg(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }

    /**
     * Non-numeric results and any failure return the fallback. Numeric results are truncated by
     * intValue.
     */
    private static int invokeInt(Object target, String methodName, int fallback) {
        try {
            Object value = target.getClass().getMethod(methodName).invoke(target);
            return value instanceof Number number ? number.intValue() : fallback;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return fallback;
        }
    }

    /**
     * Picks the first public one-argument method with that name. Since getMethods has no defined
     * order, overloads are not told apart. A wrong argument type throws and yields the fallback.
     */
    private static boolean invokeBoolean(Object target, String methodName, Object argument, boolean fallback) {
        try {
            Method method = null;
            for (Method candidate : target.getClass().getMethods()) {
                if (candidate.getName().equals(methodName) && candidate.getParameterCount() == 1) {
                    method = candidate;
                    break;
                }
            }
            if (method == null) return fallback;
            Object value = method.invoke(target, argument);
            return value instanceof Boolean bool ? bool : fallback;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return fallback;
        }
    }

    /**
     * tick reaches this method only after the completed-fight check has failed, so firstClear is
     * true on that path.
     */
    private static void finishRaid(class_3218 world, class_2881 fight) {
        // The cached position is copied and cleared first, so later ticks cannot return the
        // finished crystal.
        class_2338 completedCrystal = raidCrystalPos;
        raidCrystalPos = null;
        announced = false;

        if (completedCrystal != null) {
            class_2586 blockEntity = world.method_8321(completedCrystal);
            // Removes the block only if the spot still holds a crystal with a block entity.
            if (world.method_8320(completedCrystal).method_27852(class_7923.field_41175.method_10223(RAID_CRYSTAL_ID)) && blockEntity != null) {
                world.method_8650(completedCrystal, false);
            }
        }
        clearSavedRaidCrystalPosition(world);

        EnderDragonFightAccessor access = (EnderDragonFightAccessor) fight;
        boolean firstClear = !fight.method_12536();

        // Open the exit portal and a new gateway, as after a vanilla dragon kill.
        access.cobbleauthentic$generateEndPortal(true);
        access.cobbleauthentic$generateNewEndGateway();
        if (firstClear) {
            world.method_8501(dragonEggPosition(world, access), class_2246.field_10081.method_9564());
        }
        // Marks the fight killed and previously killed and drops its tracked dragon uuid.
        access.cobbleauthentic$setDragonKilled(true);
        access.cobbleauthentic$setPreviouslyKilled(true);
        access.cobbleauthentic$setDragonUuid(null);
        EndRaidState savedState = endRaidState(world);
        // Keeps an earlier egg award and saves migrationChecked, so the migration path in tick
        // never places a second egg.
        savedState.eggAwarded = savedState.eggAwarded || firstClear;
        savedState.migrationChecked = true;
        savedState.method_80();

        // Grant Free the End to the players who took part in the raid.
        grantFreeTheEndToRaidParty(world.method_8503());

        // Only players currently in the End world get this message.
        for (class_3222 player : world.method_18456()) {
            player.method_7353(class_2561.method_43470("The raid party defeated the Ender Dragon den boss! The End is defeated and the exit portal is now unlocked."), false);
        }
        // Participants are cleared only after grantFreeTheEndToRaidParty has read them.
        raidParticipants.clear();
        lastAnnouncedScalePlayerCount = 0;
        progressionDragonUuid = null;
    }

    /**
     * Gets or creates the persistent state stored under this name in the End world's storage,
     * using END_RAID_STATE_TYPE for creation and loading.
     */
    private static EndRaidState endRaidState(class_3218 world) {
        return world.method_17983().method_17924(
                END_RAID_STATE_TYPE,
                "cobbleauthentic_ender_raid"
        );
    }

    /**
     * The egg goes at the heightmap surface above the fountain position derived from the fight's
     * origin.
     */
    private static class_2338 dragonEggPosition(class_3218 world, EnderDragonFightAccessor access) {
        class_2338 fountainOrigin = class_3033.method_51862(access.cobbleauthentic$getOrigin());
        return world.method_8598(class_2902.class_2903.field_13197, fountainOrigin);
    }

    /**
     * Grants the "killed_dragon" criterion to each recorded participant. Players who are offline
     * or already have the advancement are skipped, and offline participants do not receive it
     * later.
     */
    private static void grantFreeTheEndToRaidParty(MinecraftServer server) {
        class_8779 freeTheEnd = server.method_3851().method_12896(FREE_THE_END_ID);
        if (freeTheEnd == null) return;
        for (UUID uuid : raidParticipants) {
            class_3222 player = server.method_3760().method_14602(uuid);
            if (player == null || player.method_14236().method_12882(freeTheEnd).method_740()) continue;
            player.method_14236().method_12878(freeTheEnd, "killed_dragon");
        }
    }

    /**
     * Sent only to players in the End when the raid is first noticed, as guarded by announced in
     * tick.
     */
    private static void announceRaid(MinecraftServer server, class_3218 endWorld) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_37908() != endWorld) continue;
            player.method_7353(class_2561.method_43470("ENDER DRAGON RAID DEN: The vanilla dragon fight is replaced. Defeat the raid-den boss near the central portal to beat The End. Up to 8 players may join, each with their full six-Pok\u00e9mon party. Solo boss HP is x8.0 and increases by 30% of solo HP for each additional trainer. Joining the den does not start battle automatically; challenge the boss when your raid party is ready."), false);
        }
    }

    /**
     * Targets the cached position first and the saved position otherwise. The block is removed
     * only if it is still a crystal, and both the cache and the saved position are cleared either
     * way.
     */
    private static void cleanupOwnedCrystal(class_3218 world) {
        class_2248 raidCrystalBlock = class_7923.field_41175.method_10223(RAID_CRYSTAL_ID);
        EndRaidState state = endRaidState(world);
        class_2338 cleanupPos = raidCrystalPos;
        if (cleanupPos == null && state.raidCrystalPositionSaved) {
            cleanupPos = class_2338.method_10092(state.raidCrystalPosition);
        }
        if (cleanupPos != null && raidCrystalBlock != null && world.method_8320(cleanupPos).method_27852(raidCrystalBlock)) {
            world.method_8650(cleanupPos, false);
        }
        raidCrystalPos = null;
        clearSavedRaidCrystalPosition(world);
    }
}
