/*
 * Registers this mod's items under the "cobbleauthentic" namespace as static field initializers,
 * plus a creative tab that lists them. Each item passes through register, which appends it to
 * REGISTERED_ITEMS, so the tab shows items in the order their fields are declared. The fields run
 * when the class is first initialized, which calling initialize forces before it registers the tab
 * and adds a chosen subset to one vanilla tab. Two lookup helpers map a contest category and rank
 * to a ribbon, and a quest tier and star count to a loot ball.
 */
package com.quaretia.cobbleauth;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9793;

public final class ModItems {
    /**
     * Must stay the first static field: static initializers run top to bottom, and every register
     * call below appends here, so a later declaration would leave this list null when the first
     * item registers. The order of this list is the creative tab order.
     */
    private static final List<class_1792> REGISTERED_ITEMS = new ArrayList<>();

    /**
     * A base item instance with no subclass, stacking to 1.
     */
    public static final class_1792 ITEMFINDER = register(
            "itemfinder",
            new class_1792(new class_1792.class_1793().method_7889(1))
    );

    /**
     * Also serves as the icon of the mod's creative tab.
     */
    public static final class_1792 QUEST_JOURNAL = register(
            "quest_journal",
            new QuestJournalItem(new class_1792.class_1793().method_7889(1))
    );

    /**
     * The three repels differ only in the number and display name handed to RepelItem; all stack
     * to 16.
     */
    public static final class_1792 REPEL = register("repel",
            new RepelItem(new class_1792.class_1793().method_7889(16), 100, "Repel"));

    public static final class_1792 SUPER_REPEL = register("super_repel",
            new RepelItem(new class_1792.class_1793().method_7889(16), 200, "Super Repel"));

    public static final class_1792 MAX_REPEL = register("max_repel",
            new RepelItem(new class_1792.class_1793().method_7889(16), 250, "Max Repel"));

    /**
     * Built at this point in the field order, so the loot balls sit between the repels and the
     * Pokéblocks in the creative tab; keys have the form "tierId:stars".
     */
    public static final Map<String, class_1792> QUEST_LOOT_BALLS = registerQuestLootBalls();

    /**
     * Each Pokéblock passes conditionGain 10 and sheenGain 18 for its category; the poffins below
     * pass 16 and 28.
     */
    public static final class_1792 COOL_POKEBLOCK = contestTreat("cool_pokeblock", ContestManager.Category.COOL, 10, 18,
            "Cool Pokéblock");
    public static final class_1792 BEAUTY_POKEBLOCK = contestTreat("beauty_pokeblock", ContestManager.Category.BEAUTY,
            10, 18, "Beauty Pokéblock");
    public static final class_1792 CUTE_POKEBLOCK = contestTreat("cute_pokeblock", ContestManager.Category.CUTE, 10, 18,
            "Cute Pokéblock");
    public static final class_1792 SMART_POKEBLOCK = contestTreat("smart_pokeblock", ContestManager.Category.SMART, 10,
            18, "Smart Pokéblock");
    public static final class_1792 TOUGH_POKEBLOCK = contestTreat("tough_pokeblock", ContestManager.Category.TOUGH, 10,
            18, "Tough Pokéblock");

    public static final class_1792 COOL_POFFIN = contestTreat("cool_poffin", ContestManager.Category.COOL, 16, 28,
            "Cool Poffin");
    public static final class_1792 BEAUTY_POFFIN = contestTreat("beauty_poffin", ContestManager.Category.BEAUTY, 16, 28,
            "Beauty Poffin");
    public static final class_1792 CUTE_POFFIN = contestTreat("cute_poffin", ContestManager.Category.CUTE, 16, 28,
            "Cute Poffin");
    public static final class_1792 SMART_POFFIN = contestTreat("smart_poffin", ContestManager.Category.SMART, 16, 28,
            "Smart Poffin");
    public static final class_1792 TOUGH_POFFIN = contestTreat("tough_poffin", ContestManager.Category.TOUGH, 16, 28,
            "Tough Poffin");

    /**
     * Paths follow category_rank_ribbon so the public contestRibbon lookup can rebuild them from
     * enum names; renaming one path breaks that lookup for its pair.
     */
    public static final class_1792 COOL_NORMAL_RIBBON = contestRibbon("cool_normal_ribbon");
    public static final class_1792 COOL_SUPER_RIBBON = contestRibbon("cool_super_ribbon");
    public static final class_1792 COOL_HYPER_RIBBON = contestRibbon("cool_hyper_ribbon");
    public static final class_1792 COOL_MASTER_RIBBON = contestRibbon("cool_master_ribbon");
    public static final class_1792 BEAUTY_NORMAL_RIBBON = contestRibbon("beauty_normal_ribbon");
    public static final class_1792 BEAUTY_SUPER_RIBBON = contestRibbon("beauty_super_ribbon");
    public static final class_1792 BEAUTY_HYPER_RIBBON = contestRibbon("beauty_hyper_ribbon");
    public static final class_1792 BEAUTY_MASTER_RIBBON = contestRibbon("beauty_master_ribbon");
    public static final class_1792 CUTE_NORMAL_RIBBON = contestRibbon("cute_normal_ribbon");
    public static final class_1792 CUTE_SUPER_RIBBON = contestRibbon("cute_super_ribbon");
    public static final class_1792 CUTE_HYPER_RIBBON = contestRibbon("cute_hyper_ribbon");
    public static final class_1792 CUTE_MASTER_RIBBON = contestRibbon("cute_master_ribbon");
    public static final class_1792 SMART_NORMAL_RIBBON = contestRibbon("smart_normal_ribbon");
    public static final class_1792 SMART_SUPER_RIBBON = contestRibbon("smart_super_ribbon");
    public static final class_1792 SMART_HYPER_RIBBON = contestRibbon("smart_hyper_ribbon");
    public static final class_1792 SMART_MASTER_RIBBON = contestRibbon("smart_master_ribbon");
    public static final class_1792 TOUGH_NORMAL_RIBBON = contestRibbon("tough_normal_ribbon");
    public static final class_1792 TOUGH_SUPER_RIBBON = contestRibbon("tough_super_ribbon");
    public static final class_1792 TOUGH_HYPER_RIBBON = contestRibbon("tough_hyper_ribbon");
    public static final class_1792 TOUGH_MASTER_RIBBON = contestRibbon("tough_master_ribbon");

    /**
     * Badges share the ribbon settings: stack size 1 and the same rarity.
     */
    public static final class_1792 BADGE_BOULDER = registerBadge("badge_boulder");
    public static final class_1792 BADGE_CASCADE = registerBadge("badge_cascade");
    public static final class_1792 BADGE_THUNDER = registerBadge("badge_thunder");
    public static final class_1792 BADGE_RAINBOW = registerBadge("badge_rainbow");
    public static final class_1792 BADGE_SOUL = registerBadge("badge_soul");
    public static final class_1792 BADGE_MARSH = registerBadge("badge_marsh");
    public static final class_1792 BADGE_VOLCANO = registerBadge("badge_volcano");
    public static final class_1792 BADGE_EARTH = registerBadge("badge_earth");

    /**
     * Stacks to 16, unlike the music discs, which stack to 1.
     */
    public static final class_1792 BLANK_POKE_DISC = register("blank_poke_disc",
            new class_1792(new class_1792.class_1793().method_7889(16)));

    /**
     * Each disc is a PuffRadioDiscItem whose song key path, built by songKey, is the item path
     * without "music_disc_".
     */
    public static final class_1792 MUSIC_DISC_POKEMON_GYM = register("music_disc_pokemon_gym",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("pokemon_gym"))));
    public static final class_1792 MUSIC_DISC_POKE_MART = register("music_disc_poke_mart",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("poke_mart"))));
    public static final class_1792 MUSIC_DISC_TEAM_AQUA_MAGMA = register("music_disc_team_aqua_magma",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("team_aqua_magma"))));
    public static final class_1792 MUSIC_DISC_ANCIENT_AWAKENING = register("music_disc_ancient_awakening",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("ancient_awakening"))));

    public static final class_1792 MUSIC_DISC_ADVENTURE_BEGINS = register("music_disc_adventure_begins",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("adventure_begins"))));
    public static final class_1792 MUSIC_DISC_NEW_BARK_TOWN = register("music_disc_new_bark_town",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("new_bark_town"))));
    public static final class_1792 MUSIC_DISC_CHERRYGROVE_CITY = register("music_disc_cherrygrove_city",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("cherrygrove_city"))));
    public static final class_1792 MUSIC_DISC_UNION_CAVE = register("music_disc_union_cave",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("union_cave"))));
    public static final class_1792 MUSIC_DISC_SPROUT_TOWER = register("music_disc_sprout_tower",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("sprout_tower"))));
    public static final class_1792 MUSIC_DISC_GOLDENROD_CITY = register("music_disc_goldenrod_city",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("goldenrod_city"))));
    public static final class_1792 MUSIC_DISC_GOLDENROD_GAME_CORNER = register("music_disc_goldenrod_game_corner",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("goldenrod_game_corner"))));
    public static final class_1792 MUSIC_DISC_ECRUTEAK_CITY = register("music_disc_ecruteak_city",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("ecruteak_city"))));
    public static final class_1792 MUSIC_DISC_AZALEA_TOWN = register("music_disc_azalea_town",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("azalea_town"))));
    public static final class_1792 MUSIC_DISC_PETALBURG_CITY = register("music_disc_petalburg_city",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("petalburg_city"))));
    public static final class_1792 MUSIC_DISC_ROUTE_104 = register("music_disc_route_104",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("route_104"))));
    public static final class_1792 MUSIC_DISC_NATIONAL_PARK = register("music_disc_national_park",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("national_park"))));
    public static final class_1792 MUSIC_DISC_DEWFORD_TOWN = register("music_disc_dewford_town",
            new PuffRadioDiscItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_7894(class_1814.field_8903)
                    .method_60745(songKey("dewford_town"))));

    /**
     * Lists the discs that initialize adds to the vanilla tab. A disc registered above but missing
     * here still appears in the mod's own tab through REGISTERED_ITEMS.
     */
    public static final List<class_1792> PUFF_RADIO_DISCS = List.of(
            MUSIC_DISC_POKEMON_GYM,
            MUSIC_DISC_POKE_MART,
            MUSIC_DISC_TEAM_AQUA_MAGMA,
            MUSIC_DISC_ANCIENT_AWAKENING,
            MUSIC_DISC_ADVENTURE_BEGINS,
            MUSIC_DISC_NEW_BARK_TOWN,
            MUSIC_DISC_CHERRYGROVE_CITY,
            MUSIC_DISC_UNION_CAVE,
            MUSIC_DISC_SPROUT_TOWER,
            MUSIC_DISC_GOLDENROD_CITY,
            MUSIC_DISC_GOLDENROD_GAME_CORNER,
            MUSIC_DISC_ECRUTEAK_CITY,
            MUSIC_DISC_AZALEA_TOWN,
            MUSIC_DISC_PETALBURG_CITY,
            MUSIC_DISC_ROUTE_104,
            MUSIC_DISC_NATIONAL_PARK,
            MUSIC_DISC_DEWFORD_TOWN
    );

    /**
     * The entries lambda reads REGISTERED_ITEMS when the tab's entries are built, not when the tab
     * is constructed, so it sees every registered item. The tab itself is only registered in
     * initialize.
     */
    public static final class_1761 COBBLEAUTHENTIC_CREATIVE_TAB = FabricItemGroup.builder()
            .method_47320(() -> new class_1799(QUEST_JOURNAL))
            .method_47321(class_2561.method_43471("itemGroup.cobbleauthentic"))
            .method_47317((displayContext, entries) -> REGISTERED_ITEMS.forEach(entries::method_45421))
            .method_47324();

    private ModItems() {
    }

    /**
     * Every treat stacks to 16 with one shared rarity; the category and both gains go straight to
     * ContestTreatItem.
     */
    private static class_1792 contestTreat(String path, ContestManager.Category category, int conditionGain,
            int sheenGain, String name) {
        return register(path, new ContestTreatItem(new class_1792.class_1793().method_7889(16)
                .method_7894(class_1814.field_8907), category, conditionGain, sheenGain, name));
    }

    private static class_1792 contestRibbon(String path) {
        return register(path, new class_1792(new class_1792.class_1793()
                .method_7889(1)
                .method_7894(class_1814.field_8903)));
    }

    /**
     * Builds the path from lowercased enum names, so COOL with a rank named MASTER gives
     * "cool_master_ribbon". It reads the item from the item registry rather than the fields, so
     * any pair registered under that pattern resolves.
     */
    public static class_1792 contestRibbon(ContestManager.Category category, ContestManager.Rank rank) {
        String key = category.name().toLowerCase(Locale.ROOT)
                + "_"
                + rank.name().toLowerCase(Locale.ROOT)
                + "_ribbon";
        return class_7923.field_41178.method_10223(class_2960.method_60655("cobbleauthentic", key));
    }

    /**
     * Registers one item per tier and star count 1 to 5; tier id "iron" with 3 stars registers
     * "quest_loot_ball_iron_3" under key "iron:3". Map.copyOf keeps the entries but not the
     * LinkedHashMap iteration order, while registration order still follows the loop.
     */
    private static Map<String, class_1792> registerQuestLootBalls() {
        Map<String, class_1792> balls = new LinkedHashMap<>();
        for (QuestLootPool.Tier tier : QuestLootPool.Tier.values()) {
            for (int stars = 1; stars <= 5; stars++) {
                String path = "quest_loot_ball_" + tier.id() + "_" + stars;
                // Tiers are paired onto shared rarities, with the nether star tier alone on its
                // own.
                class_1814 rarity = switch (tier) {
                    case LEATHER, CHAINMAIL -> class_1814.field_8906;
                    case IRON, GOLD -> class_1814.field_8907;
                    case DIAMOND, NETHERITE -> class_1814.field_8903;
                    case NETHER_STAR -> class_1814.field_8904;
                };
                class_1792 item = register(path, new QuestLootBallItem(new class_1792.class_1793()
                        .method_7889(16)
                        .method_7894(rarity),
                        tier, stars));
                balls.put(tier.id() + ":" + stars, item);
            }
        }
        return Map.copyOf(balls);
    }

    public static class_1792 questLootBall(String tierName, int stars) {
        QuestLootPool.Tier tier = QuestLootPool.Tier.fromQuestTier(tierName);
        // Out-of-range star counts are clamped, so 0 becomes 1 and 9 becomes 5.
        int safeStars = Math.clamp(stars, 1, 5);
        // Falls back to the one-star leather ball when no ball is registered under the built key.
        return QUEST_LOOT_BALLS.getOrDefault(tier.id() + ":" + safeStars, QUEST_LOOT_BALLS.get("leather:1"));
    }

    private static class_1792 registerBadge(String path) {
        return register(path, new class_1792(new class_1792.class_1793()
                .method_7889(1)
                .method_7894(class_1814.field_8903)));
    }

    /**
     * Builds the key in the mod's namespace that each disc's settings carry for its song.
     */
    private static class_5321<class_9793> songKey(String path) {
        return class_5321.method_29179(class_7924.field_52176, class_2960.method_60655("cobbleauthentic", path));
    }

    /**
     * Every item field reaches the registry through here, so an item registered another way would
     * be missing from the mod's creative tab.
     */
    private static class_1792 register(String path, class_1792 item) {
        class_1792 registered = class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("cobbleauthentic", path), item);
        REGISTERED_ITEMS.add(registered);
        return registered;
    }

    /**
     * Calling this static method first initializes the class, which runs every item field above,
     * so all items are registered before the tab is registered here.
     */
    public static void initialize() {
        class_2378.method_10230(class_7923.field_44687,
                class_2960.method_60655("cobbleauthentic", "cobbleauthentic"),
                COBBLEAUTHENTIC_CREATIVE_TAB);
        // Each time that vanilla tab's entries are built, the utility items and every Puff Radio
        // disc are appended in this order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            entries.method_45421(ITEMFINDER);
            entries.method_45421(QUEST_JOURNAL);
            entries.method_45421(REPEL);
            entries.method_45421(SUPER_REPEL);
            entries.method_45421(MAX_REPEL);
            entries.method_45421(BLANK_POKE_DISC);
            PUFF_RADIO_DISCS.forEach(entries::method_45421);
        });
    }
}
