/*
 * Runs a per-player rival storyline on a Fabric server with Cobblemon. When a starter is chosen
 * (or, at join, from the first party member), the code records it with a counter starter and a
 * pending-name flag and sends the client a name prompt; setRivalName then stores a sanitized name
 * and marks the profile configured. On every sixtieth server tick, tick finds or spawns one rival
 * NPC for each configured, undefeated player standing in a village matched by the bca villages
 * tag. onBattleVictory marks the profile defeated and discards the NPC once its owner beats it.
 * All state lives in RivalPlayerData records in CobbleAuthentic's shared rivalPlayers map, and
 * CobbleAuthentic.save() persists it after most flag changes.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.starter.StarterChosenEvent;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.quaretia.cobbleauth.network.OpenRivalNamePayload;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Post-starter rival encounter controller.
 *
 * <p>Starter selection opens a name prompt, a periodic player tick spawns one rival in a
 * BCA village, and battle victory marks the rivalry complete. Persistent references are
 * stored as UUID strings.</p>
 */
public final class RivalSystem {
    /**
     * tick only does work when the tick count is a multiple of this value, so ticks 0, 60 and 120
     * run a check and tick 61 returns at once.
     */
    private static final int CHECK_INTERVAL_TICKS = 60;
    /**
     * Mod id looked up in FabricLoader; without it both tick and forceSpawn do nothing.
     */
    private static final String BCA_MOD_ID = "cobblemon-additions";
    /**
     * Identifier used twice: to fetch the rival NPC class in createRival, and to tell a rival NPC
     * apart from other NPCs in findExistingRival.
     */
    private static final class_2960 RIVAL_NPC_ID =
            class_2960.method_60655("cobbleauthentic", "rival");
    /**
     * Structure tag used to look up a structure at the player's block position; a village counts
     * only when that lookup is non-null and passes method_16657.
     */
    private static final class_6862<class_3195> BCA_VILLAGES = class_6862.method_40092(
            class_7924.field_41246,
            class_2960.method_60655("bca", "villages")
    );

    /** Counter starters keyed by the species path of the player's starter. */
    private static final Map<String, String> EXACT_COUNTER_STARTERS = Map.ofEntries(
            Map.entry("bulbasaur", "cobblemon:charmander"),
            Map.entry("charmander", "cobblemon:squirtle"),
            Map.entry("squirtle", "cobblemon:bulbasaur"),
            Map.entry("chikorita", "cobblemon:cyndaquil"),
            Map.entry("cyndaquil", "cobblemon:totodile"),
            Map.entry("totodile", "cobblemon:chikorita"),
            Map.entry("treecko", "cobblemon:torchic"),
            Map.entry("torchic", "cobblemon:mudkip"),
            Map.entry("mudkip", "cobblemon:treecko"),
            Map.entry("turtwig", "cobblemon:chimchar"),
            Map.entry("chimchar", "cobblemon:piplup"),
            Map.entry("piplup", "cobblemon:turtwig"),
            Map.entry("snivy", "cobblemon:tepig"),
            Map.entry("tepig", "cobblemon:oshawott"),
            Map.entry("oshawott", "cobblemon:snivy"),
            Map.entry("chespin", "cobblemon:fennekin"),
            Map.entry("fennekin", "cobblemon:froakie"),
            Map.entry("froakie", "cobblemon:chespin"),
            Map.entry("rowlet", "cobblemon:litten"),
            Map.entry("litten", "cobblemon:popplio"),
            Map.entry("popplio", "cobblemon:rowlet"),
            Map.entry("grookey", "cobblemon:scorbunny"),
            Map.entry("scorbunny", "cobblemon:sobble"),
            Map.entry("sobble", "cobblemon:grookey"),
            Map.entry("sprigatito", "cobblemon:fuecoco"),
            Map.entry("fuecoco", "cobblemon:quaxly"),
            Map.entry("quaxly", "cobblemon:sprigatito"),
            Map.entry("pikachu", "cobblemon:mudkip"),
            Map.entry("eevee", "cobblemon:riolu")
    );

    /**
     * Consulted only when EXACT_COUNTER_STARTERS has no entry for the starter's species path. Keys
     * are lower-case type names, tried in the order the starter's getTypes() returns them.
     */
    private static final Map<String, String> TYPE_COUNTER_STARTERS = Map.ofEntries(
            Map.entry("normal", "cobblemon:riolu"),
            Map.entry("fire", "cobblemon:squirtle"),
            Map.entry("water", "cobblemon:bulbasaur"),
            Map.entry("electric", "cobblemon:mudkip"),
            Map.entry("grass", "cobblemon:charmander"),
            Map.entry("ice", "cobblemon:torchic"),
            Map.entry("fighting", "cobblemon:rowlet"),
            Map.entry("poison", "cobblemon:mudkip"),
            Map.entry("ground", "cobblemon:squirtle"),
            Map.entry("flying", "cobblemon:pikachu"),
            Map.entry("psychic", "cobblemon:zorua"),
            Map.entry("bug", "cobblemon:charmander"),
            Map.entry("rock", "cobblemon:squirtle"),
            Map.entry("ghost", "cobblemon:zorua"),
            Map.entry("dragon", "cobblemon:ralts"),
            Map.entry("dark", "cobblemon:riolu"),
            Map.entry("steel", "cobblemon:charmander"),
            Map.entry("fairy", "cobblemon:bulbasaur")
    );

    /**
     * Holds only static members and is never instantiated.
     */
    private RivalSystem() {}

    /**
     * Registers onStarterChosen with the starter event; the other public methods are not
     * registered here.
     */
    public static void initialize() {
        CobblemonEvents.STARTER_CHOSEN.subscribe(RivalSystem::onStarterChosen);
    }

    private static void onStarterChosen(StarterChosenEvent event) {
        // Any null in the event skips it silently, with no profile created.
        if (event == null || event.getPlayer() == null || event.getPokemon() == null) return;
        class_3222 player = event.getPlayer();
        RivalPlayerData profile = profile(player);
        // A profile that is already configured or already named is never re-rolled, so choosing a
        // second starter keeps the original rival.
        if (profile.configured || (profile.rivalName != null && !profile.rivalName.isBlank())) {
            return;
        }

        class_2960 starterIdentifier = event.getPokemon().getSpecies().getResourceIdentifier();
        profile.playerStarterSpecies = starterIdentifier.toString();
        profile.rivalStarterSpecies = chooseCounterStarter(event.getPokemon());
        profile.pendingName = true;
        // Saved before the prompt is sent, so the pending name survives a disconnect and
        // onPlayerJoin can prompt again.
        CobbleAuthentic.save();
        sendNamePrompt(player, profile);
    }

    public static void onPlayerJoin(class_3222 player) {
        if (player == null) return;
        // Uses get rather than profile(), so a player with no profile and an empty party gets no
        // profile created here.
        RivalPlayerData profile = CobbleAuthentic.getState().rivalPlayers.get(player.method_5845());
        if (profile == null || profile.playerStarterSpecies == null || profile.playerStarterSpecies.isBlank()) {
            // No starter recorded yet: fall back to the first Pokémon in the party.
            Pokemon existingStarter = null;
            // Takes the first non-null party slot as the starter, e.g. a party of [null,
            // Charmander] records cobblemon:charmander with cobblemon:squirtle as the rival.
            for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
                if (pokemon != null) {
                    existingStarter = pokemon;
                    break;
                }
            }
            if (existingStarter != null) {
                profile = profile(player);
                profile.playerStarterSpecies = existingStarter.getSpecies().getResourceIdentifier().toString();
                profile.rivalStarterSpecies = chooseCounterStarter(existingStarter);
                profile.pendingName = true;
                CobbleAuthentic.save();
            }
        }
        // A pending, unconfigured profile is prompted on every join until a valid name is
        // accepted, whether it was found existing or created just above.
        if (profile != null && profile.pendingName && !profile.configured) {
            sendNamePrompt(player, profile);
        }
    }

    public static void setRivalName(class_3222 player, String requestedName) {
        RivalPlayerData profile = profile(player);
        if (profile.configured) {
            player.method_7353(class_2561.method_43470("Your rival is already named " + profile.rivalName + "."), false);
            return;
        }
        // The starter check follows the configured check, so a named rival is reported even if the
        // starter field is blank.
        if (profile.playerStarterSpecies == null || profile.playerStarterSpecies.isBlank()) {
            player.method_7353(class_2561.method_43470("Choose your starter before naming your rival."), false);
            return;
        }

        String name = sanitizeName(requestedName);
        // The letters and digits are counted after sanitizing; a name with fewer than two reopens
        // the prompt.
        if (!hasTwoLettersOrDigits(name)) {
            player.method_7353(class_2561.method_43470("The rival name must contain at least 2 letters or numbers."), false);
            sendNamePrompt(player, profile);
            return;
        }

        // These three flags move together: configured true and pendingName false stop further
        // prompts on join and start tick's spawn checks.
        profile.rivalName = name;
        profile.configured = true;
        profile.pendingName = false;
        CobbleAuthentic.save();
        player.method_7353(class_2561.method_43470(name + " chose " + displaySpecies(profile.rivalStarterSpecies)
                + " to gain a type advantage over your " + displaySpecies(profile.playerStarterSpecies) + "."), false);
    }

    /**
     * Sends nothing when the client cannot receive OpenRivalNamePayload; pendingName stays set, so
     * the next join tries again.
     */
    private static void sendNamePrompt(class_3222 player, RivalPlayerData profile) {
        if (!ServerPlayNetworking.canSend(player, OpenRivalNamePayload.ID)) {
            player.method_7353(class_2561.method_43470(
                    "Update CobbleAuthentic on your client to name your rival."), false);
            return;
        }
        ServerPlayNetworking.send(player, new OpenRivalNamePayload(
                displaySpecies(profile.playerStarterSpecies),
                displaySpecies(profile.rivalStarterSpecies)
        ));
    }

    public static void tick(MinecraftServer server, long ticks) {
        // Both early returns come before any profile lookup, so no profile is created when the mod
        // is absent or the tick is skipped.
        if (ticks % CHECK_INTERVAL_TICKS != 0L) return;
        if (!FabricLoader.getInstance().isModLoaded(BCA_MOD_ID)) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            // profile() creates an empty profile for every online player on each check;
            // unconfigured ones are skipped right away and are not saved here.
            RivalPlayerData profile = profile(player);
            if (!profile.configured || profile.defeated) continue;

            class_1297 existing = findExistingRival(server, profile);
            // An existing rival has its name and party provider reapplied on every check. A rival
            // counted as departed that is found again was only outside the loaded entities.
            if (existing instanceof NPCEntity npc) {
                profile.despawned = false;
                applyPersonalIdentity(npc, profile);
                continue;
            }
            // A departed rival is never respawned automatically; only forceSpawn clears the flag
            // and places it again.
            if (profile.despawned) continue;
            if (profile.spawned) {
                // The saved spawn chunk is loaded but the rival entity is not, so the rival counts as
                // departed. Its UUID is kept, so the check resumes it if it loads again; otherwise
                // only forceSpawn places it again.
                if (!isSavedSpawnChunkLoaded(server, profile)) continue;
                profile.despawned = true;
                CobbleAuthentic.save();
                player.method_7353(class_2561.method_43470(
                        profile.rivalName + " left the village before your rivalry was settled."), false);
                continue;
            }
            // A player whose world is not a class_3218 is skipped.
            if (!(player.method_37908() instanceof class_3218 world)) continue;

            class_3449 village = world.method_27056().method_57560(player.method_24515(), BCA_VILLAGES);
            if (village == null || !village.method_16657()) continue;

            // A failed spawn leaves spawned false, so the next check retries it while the player
            // is still in a village.
            spawnForPlayer(player, world, village, profile);
        }
    }

    /** Spawns the player's rival on demand in the village the player is standing in. */
    public static boolean forceSpawn(class_3222 player) {
        if (!FabricLoader.getInstance().isModLoaded(BCA_MOD_ID)) {
            player.method_7353(class_2561.method_43470("Cobblemon Additions is not installed."), false);
            return false;
        }
        RivalPlayerData profile = profile(player);
        if (!profile.configured) {
            player.method_7353(class_2561.method_43470("Choose a starter and name your rival first."), false);
            return false;
        }
        if (profile.defeated) {
            player.method_7353(class_2561.method_43470("You already defeated " + profile.rivalName + "."), false);
            return false;
        }
        // Returns false with no message when the player's world is not a class_3218.
        if (!(player.method_37908() instanceof class_3218 world)) return false;

        class_3449 village = world.method_27056().method_57560(player.method_24515(), BCA_VILLAGES);
        if (village == null || !village.method_16657()) {
            player.method_7353(class_2561.method_43470("Stand inside a Cobblemon Additions village first."), false);
            return false;
        }

        // Only an NPCEntity counts as present; a different entity found under the stored UUID
        // falls through and is replaced.
        class_1297 existing = findExistingRival(player.method_5682(), profile);
        if (existing instanceof NPCEntity) {
            player.method_7353(class_2561.method_43470(profile.rivalName + " is already in the world."), false);
            return true;
        }
        // Clears the saved spawn state so a departed rival can be placed anew. If spawnForPlayer
        // then fails, these cleared values are not saved, and tick will try to spawn again.
        profile.spawned = false;
        profile.despawned = false;
        profile.entityUuid = null;
        return spawnForPlayer(player, world, village, profile);
    }

    /**
     * Finds a spawn spot, creates the NPC, and only after both succeed records its UUID,
     * dimension, block position and level, then sets spawned and saves. A failure at either step
     * leaves the profile unchanged.
     */
    private static boolean spawnForPlayer(class_3222 player, class_3218 world, class_3449 village,
                                          RivalPlayerData profile) {
        class_2338 spawnPos = findSafeSpawn(world, player.method_24515(), village.method_14969());
        if (spawnPos == null) return false;

        NPCEntity rival = createRival(world, player, spawnPos, profile);
        if (rival == null) return false;

        profile.entityUuid = rival.method_5845();
        // The dimension and block position recorded here are what isSavedSpawnChunkLoaded checks
        // later to decide whether the rival has left.
        profile.dimension = world.method_27983().method_29177().toString();
        profile.spawnX = spawnPos.method_10263();
        profile.spawnY = spawnPos.method_10264();
        profile.spawnZ = spawnPos.method_10260();
        // The level cap is resolved again here, separately from the value passed to
        // rival.initialize in createRival.
        profile.seedLevel = RivalPartyProvider.resolveLevelCap(player);
        profile.spawned = true;
        CobbleAuthentic.save();
        player.method_7353(class_2561.method_43470(profile.rivalName + " appeared in the village with "
                + displaySpecies(profile.rivalStarterSpecies) + "!"), false);
        return true;
    }

    private static NPCEntity createRival(class_3218 world, class_3222 player, class_2338 spawnPos,
                                         RivalPlayerData profile) {
        // A missing rival class is logged to stderr and yields null, which makes spawnForPlayer
        // return false without changing the profile.
        NPCClass rivalClass = NPCClasses.getByIdentifier(RIVAL_NPC_ID);
        if (rivalClass == null) {
            System.err.println("[CobbleAuthentic] Missing NPC class data: " + RIVAL_NPC_ID);
            return null;
        }
        // The party provider is set on the class before the entity is built and initialized with
        // the player's level cap.
        rivalClass.setParty(RivalPartyProvider.INSTANCE);

        NPCEntity rival = new NPCEntity(world);
        rival.setNpc(rivalClass);
        rival.initialize(RivalPartyProvider.resolveLevelCap(player));
        // Centres the rival on the block (x + 0.5, z + 0.5), with its yaw half a turn from the
        // player's yaw.
        rival.method_5808(spawnPos.method_10263() + 0.5, spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5, player.method_36454() + 180.0F, 0.0F);
        rival.setMovable(Boolean.TRUE);
        rival.setInvulnerable(Boolean.TRUE);
        rival.setLeashable(Boolean.FALSE);
        rival.setHideNameTag(false);
        applyPersonalIdentity(rival, profile);
        // Identity is applied before method_8649 adds the rival to the world; if adding fails,
        // null is returned and no UUID is stored.
        if (!world.method_8649(rival)) return null;
        return rival;
    }

    /**
     * Called both at creation and on each tick check, so the provider and the nametag are restored
     * on NPCs that reload. A blank or missing name shows as "Rival".
     */
    private static void applyPersonalIdentity(NPCEntity rival, RivalPlayerData profile) {
        NPCClass npcClass = rival.getNpc();
        if (npcClass != null) npcClass.setParty(RivalPartyProvider.INSTANCE);
        String name = profile.rivalName == null || profile.rivalName.isBlank() ? "Rival" : profile.rivalName;
        rival.method_5665(class_2561.method_43470(name));
        rival.method_5880(true);
        rival.setHideNameTag(false);
    }

    public static void onBattleVictory(BattleVictoryEvent event) {
        if (event == null) return;
        // Each losing NPC is checked on its own. An NPC whose entity UUID matches no profile, such
        // as any ordinary NPC, is skipped.
        for (BattleActor loser : event.getLosers()) {
            if (!(loser instanceof NPCBattleActor npcActor)) continue;
            NPCEntity npc = npcActor.getNpc();
            RivalPlayerData ownerProfile = findProfileByEntity(npc.method_5667());
            if (ownerProfile == null) continue;

            // findOwnerUuid returns null when the profile's key is not a valid UUID, and the null
            // check in the loop then leaves ownerWon false.
            UUID ownerUuid = findOwnerUuid(ownerProfile);
            boolean ownerWon = false;
            for (BattleActor winner : event.getWinners()) {
                if (winner instanceof PlayerBattleActor playerActor
                        && ownerUuid != null && ownerUuid.equals(playerActor.getEntity().method_5667())) {
                    ownerWon = true;
                    break;
                }
            }
            // Only the owner's win counts, so another player beating someone else's rival changes
            // nothing.
            if (!ownerWon) continue;

            // Clearing entityUuid ties no profile to this NPC any more, and defeated stops tick
            // and forceSpawn for this player for good.
            ownerProfile.defeated = true;
            ownerProfile.entityUuid = null;
            npc.method_31472();
            CobbleAuthentic.save();
            // ownerUuid is non-null here because ownerWon could only become true when it was.
            class_3222 owner = event.getWinners().stream()
                    .filter(PlayerBattleActor.class::isInstance)
                    .map(PlayerBattleActor.class::cast)
                    .map(PlayerBattleActor::getEntity)
                    .filter(player -> ownerUuid.equals(player.method_5667()))
                    .findFirst()
                    .orElse(null);
            if (owner != null) {
                owner.method_7353(class_2561.method_43470(ownerProfile.rivalName + " accepted defeat and left the village."), false);
            }
        }
    }

    /** Resolves the rival's starter species path for the NPC, falling back to the challengers' profiles. */
    public static String rivalStarterFor(NPCEntity npc, List<? extends class_3222> challengers) {
        RivalPlayerData profile = findProfileByEntity(npc.method_5667());
        if (profile == null && challengers != null) {
            for (class_3222 challenger : challengers) {
                // Challenger profiles are read with get, so looking them up never creates one.
                profile = CobbleAuthentic.getState().rivalPlayers.get(challenger.method_5845());
                if (profile != null) break;
            }
        }
        if (profile == null || profile.rivalStarterSpecies == null || profile.rivalStarterSpecies.isBlank()) {
            return "eevee";
        }
        return speciesPath(profile.rivalStarterSpecies);
    }

    /**
     * Linear scan comparing each profile's stored UUID string with entityUuid.toString(); the
     * first match wins, and a null UUID matches nothing.
     */
    private static RivalPlayerData findProfileByEntity(UUID entityUuid) {
        if (entityUuid == null) return null;
        String rawUuid = entityUuid.toString();
        for (RivalPlayerData profile : CobbleAuthentic.getState().rivalPlayers.values()) {
            if (profile != null && rawUuid.equals(profile.entityUuid)) return profile;
        }
        return null;
    }

    /**
     * Finds the owning key by reference identity (==), not equality, then parses that key as a
     * UUID; an unparsable key yields null.
     */
    private static UUID findOwnerUuid(RivalPlayerData targetProfile) {
        for (Map.Entry<String, RivalPlayerData> entry : CobbleAuthentic.getState().rivalPlayers.entrySet()) {
            if (entry.getValue() == targetProfile) {
                try {
                    return UUID.fromString(entry.getKey());
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    private static class_1297 findExistingRival(MinecraftServer server, RivalPlayerData profile) {
        // No server or no stored UUID means no rival; tick then decides between respawning and
        // skipping.
        if (server == null || profile.entityUuid == null || profile.entityUuid.isBlank()) return null;
        UUID uuid;
        try {
            uuid = UUID.fromString(profile.entityUuid);
        } catch (IllegalArgumentException ignored) {
            // A malformed stored UUID is dropped from the profile but not saved here, so the next
            // save persists the null.
            profile.entityUuid = null;
            return null;
        }
        // Searches every world by UUID and returns the first hit. The NPC-class test does not
        // filter anything, because both branches return the same object.
        for (class_3218 world : server.method_3738()) {
            class_1297 entity = world.method_14190(uuid);
            if (entity == null) continue;
            if (entity instanceof NPCEntity npc) {
                NPCClass npcClass = npc.getNpc();
                return npcClass != null && RIVAL_NPC_ID.equals(npcClass.getId()) ? npc : entity;
            }
            return entity;
        }
        return null;
    }

    /**
     * Returns true when the dimension is missing, unparsable or matches no world. In tick that
     * marks a spawned rival that cannot be found as departed right away.
     */
    private static boolean isSavedSpawnChunkLoaded(MinecraftServer server, RivalPlayerData profile) {
        if (profile.dimension == null || profile.dimension.isBlank()) return true;
        class_2960 dimensionId = class_2960.method_12829(profile.dimension);
        if (dimensionId == null) return true;
        for (class_3218 world : server.method_3738()) {
            if (!world.method_27983().method_29177().equals(dimensionId)) continue;
            // An arithmetic shift right by 4 floors each block coordinate by 16, e.g. spawnX 31
            // gives 1 and spawnX -1 gives -1.
            return world.method_8393(profile.spawnX >> 4, profile.spawnZ >> 4);
        }
        return true;
    }

    /**
     * Lookup order is exact species path, then each type in order, then cobblemon:riolu. For
     * example, pikachu hits the exact map and gets cobblemon:mudkip, while an unlisted species
     * whose first type is fire gets cobblemon:squirtle.
     */
    private static String chooseCounterStarter(Pokemon starter) {
        String starterPath = speciesPath(starter.getSpecies().getResourceIdentifier().toString());
        String exact = EXACT_COUNTER_STARTERS.get(starterPath);
        if (exact != null) return exact;

        for (ElementalType type : starter.getTypes()) {
            String counter = TYPE_COUNTER_STARTERS.get(type.getName().toLowerCase(Locale.ROOT));
            if (counter != null) return counter;
        }
        return "cobblemon:riolu";
    }

    /**
     * Creates and inserts an empty profile for a player without one, keyed by
     * player.method_5845(), the same key findOwnerUuid parses back into a UUID.
     */
    private static RivalPlayerData profile(class_3222 player) {
        return CobbleAuthentic.getState().rivalPlayers.computeIfAbsent(
                player.method_5845(), ignored -> new RivalPlayerData());
    }

    /**
     * A rival name needs at least two letters or digits; the name screen checks the same.
     */
    public static boolean hasTwoLettersOrDigits(String name) {
        // Counts Unicode code points, so "A-1" passes with 2 while "X'" fails with 1.
        return name.codePoints().filter(Character::isLetterOrDigit).count() >= 2;
    }

    /**
     * Keeps only letters, digits, apostrophes, hyphens and single inner spaces, and stops at 24
     * kept characters. For example, "  Blue!!  Rival " becomes "Blue Rival": leading spaces are
     * dropped, "!" is skipped, the second space is collapsed, and trim removes the trailing one.
     */
    private static String sanitizeName(String raw) {
        if (raw == null) return "";
        StringBuilder result = new StringBuilder();
        boolean previousSpace = false;
        // The length cap is checked before each append, so text past the 24th kept character is
        // ignored rather than rejected.
        for (int index = 0; index < raw.length() && result.length() < 24; index++) {
            char character = raw.charAt(index);
            boolean allowed = Character.isLetterOrDigit(character) || character == '\''
                    || character == '-' || character == ' ';
            if (!allowed) continue;
            if (character == ' ') {
                if (previousSpace || result.isEmpty()) continue;
                previousSpace = true;
            } else {
                previousSpace = false;
            }
            result.append(character);
        }
        return result.toString().trim();
    }

    /**
     * Prefers the registered species' display name. Otherwise it title-cases the path, e.g. a
     * lookup miss on "cobblemon:mr_mime" gives "Mr Mime", and it falls back to "Pokémon" when
     * nothing remains.
     */
    private static String displaySpecies(String speciesId) {
        class_2960 identifier = class_2960.method_12829(speciesId);
        if (identifier != null) {
            Species species = PokemonSpecies.getByIdentifier(identifier);
            if (species != null && species.getName() != null && !species.getName().isBlank()) {
                return species.getName();
            }
        }
        String path = speciesPath(speciesId).replace('_', ' ');
        StringBuilder result = new StringBuilder();
        boolean capitalize = true;
        for (int index = 0; index < path.length(); index++) {
            char character = path.charAt(index);
            if (character == ' ') {
                result.append(character);
                capitalize = true;
            } else {
                result.append(capitalize ? Character.toUpperCase(character) : character);
                capitalize = false;
            }
        }
        return result.isEmpty() ? "Pokémon" : result.toString();
    }

    /**
     * A parsable id yields its lower-case path, e.g. "cobblemon:charmander" gives "charmander";
     * otherwise the whole string is lowercased and trimmed, and null or blank gives "eevee".
     */
    private static String speciesPath(String speciesId) {
        if (speciesId == null || speciesId.isBlank()) return "eevee";
        class_2960 identifier = class_2960.method_12829(speciesId);
        return identifier == null ? speciesId.toLowerCase(Locale.ROOT).trim()
                : identifier.method_12832().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns null only after 40 random tries and all 81 grid columns fail. spawnForPlayer then
     * returns false without touching the profile.
     */
    private static class_2338 findSafeSpawn(class_3218 world, class_2338 playerPos, class_3341 villageBox) {
        class_5819 random = world.method_8409();
        // Random offsets around the player that stay inside the village bounds.
        for (int attempt = 0; attempt < 40; attempt++) {
            // distance bounds each axis offset separately, so a candidate can lie anywhere in a
            // square up to distance blocks from the player, including close to them.
            int distance = random.method_39332(7, 20);
            int x = playerPos.method_10263() + random.method_39332(-distance, distance);
            int z = playerPos.method_10260() + random.method_39332(-distance, distance);
            if (x < villageBox.method_35415() || x > villageBox.method_35418()
                    || z < villageBox.method_35417() || z > villageBox.method_35420()) continue;
            // y comes from the method_8624 height query for the column, so each candidate is
            // tested at that column's reported height.
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 pos = new class_2338(x, y, z);
            if (isSafeSpawn(world, pos)) return pos;
        }

        // Fall back to a small grid around the player.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                int x = playerPos.method_10263() + dx;
                int z = playerPos.method_10260() + dz;
                int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
                class_2338 pos = new class_2338(x, y, z);
                if (isSafeSpawn(world, pos)) return pos;
            }
        }
        return null;
    }

    /**
     * Requires method_26215 to be true at the spot and the block above and false for the block
     * below, and method_15769 to hold for the fluid at the spot and below.
     */
    private static boolean isSafeSpawn(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_26215()
                && world.method_8320(pos.method_10084()).method_26215()
                && !world.method_8320(pos.method_10074()).method_26215()
                && world.method_8316(pos).method_15769()
                && world.method_8316(pos.method_10074()).method_15769();
    }

    /**
     * Per-player rival state, persisted through CobbleAuthentic and mutated in place by every
     * method above.
     */
    public static final class RivalPlayerData {
        public String rivalName;
        public String playerStarterSpecies;
        public String rivalStarterSpecies;
        /**
         * Set when a starter is recorded and cleared once a valid name is accepted; while true and
         * unconfigured, each join re-sends the prompt.
         */
        public boolean pendingName;
        /**
         * Gate for all spawning: tick and forceSpawn ignore a profile until setRivalName sets
         * this.
         */
        public boolean configured;
        /**
         * True once a rival has been placed; with no loaded entity and a loaded spawn chunk, tick
         * turns this into despawned.
         */
        public boolean spawned;
        public boolean defeated;
        /**
         * Stops automatic respawns. It is reset to false when the rival is found loaded again, or
         * by forceSpawn.
         */
        public boolean despawned;
        /**
         * String form of the spawned NPC's UUID; cleared on defeat, by forceSpawn, and when it
         * fails to parse.
         */
        public String entityUuid;
        public String dimension;
        /**
         * Block coordinates of the spawn spot. X and Z are shifted to chunk coordinates when
         * testing whether the spawn chunk is loaded.
         */
        public int spawnX;
        public int spawnY;
        public int spawnZ;
        /**
         * Level cap resolved for the player at the moment the rival spawned.
         */
        public int seedLevel;
    }

    public static final class RivalVillageData {
        public boolean spawnApproved;
        public String entityUuid;
        public int structureStartChunkX;
        public int structureStartChunkZ;
        public int spawnX;
        public int spawnY;
        public int spawnZ;
        public int seedLevel;
    }
}
