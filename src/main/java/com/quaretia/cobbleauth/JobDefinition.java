/*
 * Builds a fixed catalog of jobs at class load and turns a board seed into a reproducible job
 * board and job offers. Each category profile expands into one definition per subject and role
 * pair, which sets the id, title, preferred type and base experience. The definitions are stored
 * in order in ALL and indexed by lowercase id, plus a few extra category aliases, in BY_ID.
 * boardJobs picks a seeded subset of ALL, and createOffer derives a per-job seed from the board
 * seed and catalog position to roll difficulty, level, duration, experience and reward count.
 * Reward item lists are delegated to JobRewardTable with that same seed.
 */
package com.quaretia.cobbleauth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Instances exist only as entries of the static catalog, since the constructor is private and
 * called only from buildDefinitions.
 */
public final class JobDefinition {
    /**
     * Lower and upper bounds, in minutes, for an offer's duration after the difficulty, rarity and
     * level terms are summed; 12 * 60 is 720 minutes.
     */
    private static final int MIN_DURATION_MINUTES = 30;
    private static final int MAX_DURATION_MINUTES = 12 * 60;
    /**
     * Board size before boardJobCount caps it at the catalog size.
     */
    private static final int BOARD_JOB_COUNT = 6;
    /**
     * XORed into the board seed before mixing, so the Random used to pick board jobs starts from a
     * different state than the per-offer seeds built from the same board seed.
     */
    private static final long BOARD_SELECTION_SALT = 0x6A4F425345_4C4543L;

    /**
     * Order matters: catalog indexes are assigned in this profile order, and those indexes feed
     * every offer seed and the board shuffle. Ids come from the category slug and the array
     * positions of subject and role, so reordering subjects or roles changes existing ids. Every
     * profile here lists five subjects and three roles, giving 15 jobs per category.
     */
    private static final List<CategoryProfile> CATEGORY_PROFILES = List.of(
            profile("Farming", new String[]{"Grass", "Bug", "Water"}, TypeRarity.COMMON, 250, "cobblemon:oran_berry", 4,
                    new String[]{"Oran Orchard", "Apricorn Nursery", "Sitrus Grove", "Mulch Workshop", "Berry Greenhouse"},
                    new String[]{"Helper", "Caretaker", "Harvester"}),
            profile("Delivery", new String[]{"Flying", "Normal", "Electric"}, TypeRarity.COMMON, 500, "cobblemon:quick_ball", 3,
                    new String[]{"Express Parcel", "Mountain Mail", "Island Route", "Supply Route", "Pokemon Center Supply"},
                    new String[]{"Courier", "Runner", "Dispatcher"}),
            profile("Construction", new String[]{"Fighting", "Rock", "Ground"}, TypeRarity.UNCOMMON, 900, "cobblemon:muscle_feather", 4,
                    new String[]{"Gym Renovation", "Bridge Repair", "Habitat Build", "Arena Setup", "Research Outpost"},
                    new String[]{"Helper", "Builder", "Foreman"}),
            profile("Security", new String[]{"Dark", "Fighting", "Steel"}, TypeRarity.RARE, 1600, "cobblemon:dusk_ball", 3,
                    new String[]{"Night Patrol", "Museum Watch", "Warehouse Guard", "Festival Security", "Ranch Perimeter"},
                    new String[]{"Patroller", "Guard", "Officer"}),
            profile("Research", new String[]{"Psychic", "Electric", "Normal"}, TypeRarity.VERY_RARE, 3000, "cobblemon:exp_candy_m", 2,
                    new String[]{"Behavior Study", "Move Analysis", "Habitat Survey", "Evolution Project", "Type Matchup Trial"},
                    new String[]{"Assistant", "Analyst", "Scientist"}),
            profile("Pokemon Care", new String[]{"Fairy", "Normal", "Grass"}, TypeRarity.COMMON, 450, "cobblemon:potion", 4,
                    new String[]{"Day Care", "Grooming Room", "Rest Area", "Nursery", "Recovery Ward"},
                    new String[]{"Helper", "Attendant", "Caretaker"}),
            profile("Breeding", new String[]{"Fairy", "Dragon", "Normal"}, TypeRarity.RARE, 1300, "cobblemon:destiny_knot", 1,
                    new String[]{"Egg Nursery", "Hatchery", "Compatibility Study", "Nest Watch", "Incubator Room"},
                    new String[]{"Assistant", "Keeper", "Specialist"}),
            profile("Medical", new String[]{"Fairy", "Psychic", "Grass"}, TypeRarity.RARE, 1700, "cobblemon:super_potion", 3,
                    new String[]{"Pokemon Center", "Emergency Clinic", "Field Hospital", "Recovery Lab", "Medicine Depot"},
                    new String[]{"Assistant", "Medic", "Specialist"}),
            profile("Rescue", new String[]{"Flying", "Water", "Fighting"}, TypeRarity.RARE, 1800, "cobblemon:revive", 2,
                    new String[]{"Cliff Rescue", "Flood Response", "Cave Search", "Forest Evacuation", "Storm Recovery"},
                    new String[]{"Responder", "Searcher", "Specialist"}),
            profile("Exploration", new String[]{"Flying", "Ground", "Rock"}, TypeRarity.UNCOMMON, 1100, "cobblemon:poke_ball", 6,
                    new String[]{"Ancient Trail", "Volcanic Route", "Frozen Pass", "Deep Forest", "Desert Crossing"},
                    new String[]{"Scout", "Guide", "Explorer"}),
            profile("Mining", new String[]{"Rock", "Ground", "Steel"}, TypeRarity.UNCOMMON, 1000, "cobblemon:hard_stone", 2,
                    new String[]{"Evolution Ore", "Crystal Tunnel", "Fossil Quarry", "Iron Cavern", "Gem Shaft"},
                    new String[]{"Miner", "Scout", "Excavator"}),
            profile("Fishing", new String[]{"Water", "Electric", "Ice"}, TypeRarity.COMMON, 550, "cobblemon:lure_ball", 3,
                    new String[]{"Lake Survey", "River Catch", "Coastal Net", "Deep Sea Line", "Marsh Sampling"},
                    new String[]{"Angler", "Deckhand", "Specialist"}),
            profile("Cooking", new String[]{"Fire", "Grass", "Fairy"}, TypeRarity.UNCOMMON, 800, "cobblemon:berry_juice", 3,
                    new String[]{"Berry Bakery", "Curry Kitchen", "Cafe Prep", "Festival Catering", "Trail Rations"},
                    new String[]{"Helper", "Taster", "Chef"}),
            profile("Training", new String[]{"Fighting", "Normal", "Dragon"}, TypeRarity.RARE, 1500, "cobblemon:exp_candy_s", 4,
                    new String[]{"Gym Drill", "Move Practice", "Endurance Course", "Battle Basics", "Champion Camp"},
                    new String[]{"Partner", "Coach", "Trainer"}),
            profile("Racing", new String[]{"Electric", "Flying", "Fire"}, TypeRarity.RARE, 1500, "cobblemon:swift_feather", 4,
                    new String[]{"Sky Sprint", "Coastal Dash", "Forest Relay", "Mountain Circuit", "Desert Rally"},
                    new String[]{"Racer", "Tester", "Coach"}),
            profile("Archaeology", new String[]{"Rock", "Ground", "Ghost"}, TypeRarity.VERY_RARE, 2400, "cobblemon:rare_bone", 1,
                    new String[]{"Fossil Dig", "Ruins Survey", "Relic Vault", "Temple Excavation", "Ancient Tablet"},
                    new String[]{"Digger", "Analyst", "Curator"}),
            profile("Technology", new String[]{"Electric", "Steel", "Psychic"}, TypeRarity.RARE, 1900, "cobblemon:magnet", 1,
                    new String[]{"PC Network", "Pokedex Upgrade", "Healing Machine", "Storage Terminal", "Battle Simulator"},
                    new String[]{"Assistant", "Tester", "Engineer"}),
            profile("Retail", new String[]{"Normal", "Fairy", "Psychic"}, TypeRarity.COMMON, 600, "cobblemon:poke_ball", 5,
                    new String[]{"Poke Mart", "Berry Stand", "Ball Shop", "TM Counter", "Trainer Supply"},
                    new String[]{"Assistant", "Stocker", "Clerk"}),
            profile("Hospitality", new String[]{"Fairy", "Normal", "Water"}, TypeRarity.COMMON, 650, "cobblemon:lemonade", 3,
                    new String[]{"Trainer Lodge", "Pokemon Cafe", "Hot Spring", "Route Inn", "Festival Guesthouse"},
                    new String[]{"Host", "Attendant", "Manager"}),
            profile("Conservation", new String[]{"Grass", "Bug", "Water"}, TypeRarity.RARE, 1750, "cobblemon:friend_ball", 2,
                    new String[]{"Wetland Preserve", "Forest Sanctuary", "Coral Habitat", "Migration Route", "Rare Species Reserve"},
                    new String[]{"Assistant", "Monitor", "Ranger"}),
            profile("Tournament", new String[]{"Fighting", "Psychic", "Steel"}, TypeRarity.VERY_RARE, 2800, "cobblemon:ultra_ball", 3,
                    new String[]{"League Qualifier", "Gym Challenge", "Double Battle Cup", "Type Masters Event", "Champion Exhibition"},
                    new String[]{"Assistant", "Marshal", "Official"}),
            profile("Transportation", new String[]{"Flying", "Water", "Ground"}, TypeRarity.UNCOMMON, 950, "cobblemon:quick_ball", 4,
                    new String[]{"Air Taxi", "Ferry Route", "Mountain Caravan", "Rail Depot", "Ranch Transport"},
                    new String[]{"Assistant", "Coordinator", "Driver"}),
            profile("Photography", new String[]{"Electric", "Flying", "Psychic"}, TypeRarity.UNCOMMON, 850, "cobblemon:zoom_lens", 1,
                    new String[]{"Wildlife Photo", "Shiny Sighting", "Battle Feature", "Habitat Documentary", "Festival Portrait"},
                    new String[]{"Assistant", "Scout", "Photographer"}),
            profile("Crafting", new String[]{"Steel", "Fire", "Bug"}, TypeRarity.UNCOMMON, 900, "cobblemon:metal_coat", 1,
                    new String[]{"Poke Ball Workshop", "Held Item Bench", "Apricorn Press", "Badge Studio", "Camp Gear Shop"},
                    new String[]{"Assistant", "Crafter", "Artisan"}),
            profile("Ranger Service", new String[]{"Grass", "Flying", "Fighting"}, TypeRarity.RARE, 1650, "cobblemon:safari_ball", 3,
                    new String[]{"Trail Patrol", "Poacher Watch", "Wild Pokemon Aid", "Fire Lookout", "Park Boundary"},
                    new String[]{"Partner", "Officer", "Ranger"})
    );

    /**
     * These initializers run in declaration order. CATEGORY_PROFILES must be set before ALL, and
     * ALL before BY_ID, because buildIndex and addLegacyAlias read ALL; moving BY_ID above ALL
     * would make them iterate a null list.
     */
    private static final List<JobDefinition> ALL = buildDefinitions();
    private static final Map<String, JobDefinition> BY_ID = buildIndex();

    private final String id;
    private final String displayName;
    private final String category;
    private final String description;
    private final String preferredType;
    private final TypeRarity typeRarity;
    private final int baseExperience;
    private final String rewardItemId;
    private final int rewardCount;
    /**
     * Position of this job in ALL, starting at 0; exposed as ordinal() and mixed into the offer
     * seed.
     */
    private final int catalogIndex;

    private JobDefinition(
            String id,
            String displayName,
            String category,
            String description,
            String preferredType,
            TypeRarity typeRarity,
            int baseExperience,
            String rewardItemId,
            int rewardCount,
            int catalogIndex
    ) {
        this.id = id;
        this.displayName = displayName;
        this.category = category;
        this.description = description;
        this.preferredType = preferredType;
        this.typeRarity = typeRarity;
        this.baseExperience = baseExperience;
        this.rewardItemId = rewardItemId;
        this.rewardCount = rewardCount;
        this.catalogIndex = catalogIndex;
    }

    private static CategoryProfile profile(
            String category,
            String[] preferredTypes,
            TypeRarity rarity,
            int baseExperience,
            String fallbackReward,
            int fallbackCount,
            String[] subjects,
            String[] roles
    ) {
        return new CategoryProfile(category, preferredTypes, rarity, baseExperience, fallbackReward, fallbackCount, subjects, roles);
    }

    /**
     * Example for Farming, subject 1 "Apricorn Nursery" and role 2 "Harvester": id "farming_1_2",
     * title "Apricorn Nursery Harvester", type index floorMod(1 + 2, 3) = 0 gives "Grass", and
     * experience is 250 + 1 * 45 + 2 * 70 = 435.
     */
    private static List<JobDefinition> buildDefinitions() {
        List<JobDefinition> definitions = new ArrayList<>();
        int index = 0;
        for (CategoryProfile profile : CATEGORY_PROFILES) {
            String categorySlug = slug(profile.category());
            for (int subjectIndex = 0; subjectIndex < profile.subjects().length; subjectIndex++) {
                String subject = profile.subjects()[subjectIndex];
                for (int roleIndex = 0; roleIndex < profile.roles().length; roleIndex++) {
                    String role = profile.roles()[roleIndex];
                    String id = categorySlug + "_" + subjectIndex + "_" + roleIndex;
                    String title = subject + " " + role;
                    String description = "Help with " + subject + " duties as a " + role + " for the " + profile.category() + " department.";
                    // Rotating by subjectIndex + roleIndex spreads the three preferred types
                    // across a category's jobs instead of giving them all the first type.
                    String preferredType = profile.preferredTypes()[Math.floorMod(subjectIndex + roleIndex, profile.preferredTypes().length)];
                    int experience = profile.baseExperience() + subjectIndex * 45 + roleIndex * 70;
                    definitions.add(new JobDefinition(
                            id,
                            title,
                            profile.category(),
                            description,
                            preferredType,
                            profile.rarity(),
                            experience,
                            profile.fallbackReward(),
                            profile.fallbackCount(),
                            index++
                    ));
                }
            }
        }
        // The returned list is unmodifiable, so ALL cannot be changed by callers of all().
        return List.copyOf(definitions);
    }

    /**
     * Keys are lowercased so byId, which lowercases its argument, finds ids in any case. The
     * aliases are added after the generated ids; generated keys always contain underscores and
     * digits, so these plain category words cannot collide with them.
     */
    private static Map<String, JobDefinition> buildIndex() {
        Map<String, JobDefinition> definitions = new LinkedHashMap<>();
        for (JobDefinition definition : ALL) {
            definitions.put(definition.id.toLowerCase(Locale.ROOT), definition);
        }
        addLegacyAlias(definitions, "farming", "Farming");
        addLegacyAlias(definitions, "delivery", "Delivery");
        addLegacyAlias(definitions, "construction", "Construction");
        addLegacyAlias(definitions, "security", "Security");
        addLegacyAlias(definitions, "research", "Research");
        return Map.copyOf(definitions);
    }

    /**
     * Maps the alias to the first definition of the category in ALL, which is subject 0 and role
     * 0; "farming" resolves to farming_0_0, "Oran Orchard Helper". If no definition has that
     * category, no alias is added and byId returns null for it.
     */
    private static void addLegacyAlias(Map<String, JobDefinition> definitions, String legacyId, String category) {
        ALL.stream()
                .filter(definition -> definition.category.equals(category))
                .findFirst()
                .ifPresent(definition -> definitions.put(legacyId, definition));
    }

    /**
     * Lowercases, collapses each run of non-alphanumeric characters to one underscore, then trims
     * underscores at both ends; "Ranger Service" becomes "ranger_service".
     */
    private static String slug(String value) {
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String category() {
        return category;
    }

    public String description() {
        return description;
    }

    public String preferredType() {
        return preferredType;
    }

    public TypeRarity typeRarity() {
        return typeRarity;
    }

    public int baseExperience() {
        return baseExperience;
    }

    public String rewardItemId() {
        return rewardItemId;
    }

    public int rewardCount() {
        return rewardCount;
    }

    public int ordinal() {
        return catalogIndex;
    }

    /**
     * The seed depends only on the board seed and this job's catalog index, so the same board seed
     * gives the same difficulty, level, duration, experience and reward count for this job. Adding
     * 1 before multiplying keeps index 0 from contributing a zero term, which would leave the
     * board seed unchanged before mixing.
     */
    public JobOffer createOffer(long boardSeed) {
        long seed = mix64(boardSeed ^ ((catalogIndex + 1L) * 0x9E3779B97F4A7C15L));
        Random random = new Random(seed);
        // Draw order is part of the result: one nextInt(100) for difficulty, then one draw for the
        // level. Adding or reordering draws changes every offer produced for existing seeds.
        JobDifficulty rolledDifficulty = rollDifficulty(random.nextInt(100));
        int requiredLevel = rolledDifficulty.rollRequiredLevel(random);

        // Each level above the difficulty's minimum adds two minutes. Example: HARD at level 40 in
        // a RARE category gives (40 - 31) * 2 = 18, so 180 + 90 + 18 = 288 minutes. MASTER at
        // level 90 in a VERY_RARE category gives 540 + 180 + 38 = 758, which the clamp cuts to
        // 720. EASY at level 5 in a COMMON category gives exactly 30.
        int levelMinutes = Math.max(0, requiredLevel - rolledDifficulty.minimumLevel()) * 2;
        int durationMinutes = rolledDifficulty.baseMinutes() + typeRarity.extraMinutes() + levelMinutes;
        durationMinutes = Math.max(MIN_DURATION_MINUTES, Math.min(MAX_DURATION_MINUTES, durationMinutes));

        float rarityExperienceMultiplier = 1.0F + typeRarity.experienceBonus();
        // Example: Security job "security_0_0" has base 1600; on HARD in a RARE category that is
        // 1600 * 2.5 * 1.3, about 5200. The floor of 1 keeps a zero base from producing a
        // zero-experience offer.
        int experience = Math.max(1, Math.round(baseExperience * rolledDifficulty.experienceMultiplier() * rarityExperienceMultiplier));
        // Scales the category's fallback count by the difficulty; Security's 3 on HARD gives 6,
        // and the floor of 1 covers a zero count.
        int rolledRewardCount = Math.max(1, rewardCount * rolledDifficulty.rewardMultiplier());

        // The reward table receives the same mixed seed, so the reward list is tied to this job
        // and board seed. The offer stores duration in seconds, hence the multiplication by 60.
        List<JobReward> rewards = JobRewardTable.createRewards(this, rolledDifficulty, seed);
        return new JobOffer(
                this,
                rolledDifficulty,
                requiredLevel,
                durationMinutes * 60,
                experience,
                rolledRewardCount,
                rewards
        );
    }

    /**
     * Maps a roll of 0 to 99 onto difficulties: 0 to 29 EASY (30%), 30 to 59 NORMAL (30%), 60 to
     * 81 HARD (22%), 82 to 94 EXPERT (13%), 95 to 99 MASTER (5%).
     */
    private static JobDifficulty rollDifficulty(int roll) {
        if (roll < 30) {
            return JobDifficulty.EASY;
        }
        if (roll < 60) {
            return JobDifficulty.NORMAL;
        }
        if (roll < 82) {
            return JobDifficulty.HARD;
        }
        if (roll < 95) {
            return JobDifficulty.EXPERT;
        }
        return JobDifficulty.MASTER;
    }

    // SplitMix64 finalizer.
    private static long mix64(long value) {
        // Unsigned shifts fold high bits into low ones, so board seeds that differ by one or share
        // low bits still give Random very different starting states.
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }

    /**
     * Builds a new array on each call, so writing into it leaves the catalog untouched.
     */
    public static JobDefinition[] values() {
        return ALL.toArray(JobDefinition[]::new);
    }

    public static List<JobDefinition> all() {
        return ALL;
    }

    /**
     * The shuffle works on a mutable copy because ALL is unmodifiable. The result depends only on
     * the seed and the order of ALL.
     */
    public static List<JobDefinition> boardJobs(long boardSeed) {
        int selectionCount = boardJobCount();
        List<JobDefinition> shuffled = new ArrayList<>(ALL);
        Random random = new Random(mix64(boardSeed ^ BOARD_SELECTION_SALT));
        // Partial Fisher-Yates shuffle: only the first selectionCount slots are randomized.
        for (int index = 0; index < selectionCount; index++) {
            // swapIndex ranges from index to the last element, so every remaining job can land in
            // the current slot.
            int swapIndex = index + random.nextInt(shuffled.size() - index);
            JobDefinition current = shuffled.get(index);
            shuffled.set(index, shuffled.get(swapIndex));
            shuffled.set(swapIndex, current);
        }
        // Copying the sublist detaches the result from the shuffled working list.
        return List.copyOf(shuffled.subList(0, selectionCount));
    }

    /**
     * Rebuilds the board on each call and compares only against generated ids, ignoring case. A
     * legacy alias such as "farming" is therefore never on a board, even though byId resolves it.
     */
    public static boolean isOnBoard(String jobId, long boardSeed) {
        if (jobId == null) {
            return false;
        }
        return boardJobs(boardSeed).stream().anyMatch(definition -> definition.id.equalsIgnoreCase(jobId));
    }

    /**
     * Capping at the catalog size keeps boardJobs from calling nextInt with a bound of zero or
     * less, which would throw, if the catalog ever held fewer than six jobs.
     */
    public static int boardJobCount() {
        return Math.min(BOARD_JOB_COUNT, ALL.size());
    }

    public static int count() {
        return ALL.size();
    }

    /**
     * Returns null for a null id and for any id that is neither a generated id nor one of the five
     * aliases. Case does not matter.
     */
    public static JobDefinition byId(String id) {
        if (id == null) {
            return null;
        }
        return BY_ID.get(id.toLowerCase(Locale.ROOT));
    }

    /**
     * Level ranges join without gaps or overlap, from 5 up to 90. The minutes, experience
     * multiplier and reward multiplier all rise with each step.
     */
    public enum JobDifficulty {
        EASY("Easy", 5, 15, 30, 1.0F, 1),
        NORMAL("Normal", 16, 30, 90, 1.5F, 1),
        HARD("Hard", 31, 50, 180, 2.5F, 2),
        EXPERT("Expert", 51, 70, 360, 4.0F, 3),
        MASTER("Master", 71, 90, 540, 6.0F, 5);

        private final String displayName;
        private final int minimumLevel;
        private final int maximumLevel;
        private final int baseMinutes;
        private final float experienceMultiplier;
        private final int rewardMultiplier;

        JobDifficulty(
                String displayName,
                int minimumLevel,
                int maximumLevel,
                int baseMinutes,
                float experienceMultiplier,
                int rewardMultiplier
        ) {
            this.displayName = displayName;
            this.minimumLevel = minimumLevel;
            this.maximumLevel = maximumLevel;
            this.baseMinutes = baseMinutes;
            this.experienceMultiplier = experienceMultiplier;
            this.rewardMultiplier = rewardMultiplier;
        }

        public String displayName() {
            return displayName;
        }

        public int minimumLevel() {
            return minimumLevel;
        }

        public int maximumLevel() {
            return maximumLevel;
        }

        public int baseMinutes() {
            return baseMinutes;
        }

        public float experienceMultiplier() {
            return experienceMultiplier;
        }

        public int rewardMultiplier() {
            return rewardMultiplier;
        }

        /**
         * Both bounds are inclusive; EASY returns 5 + nextInt(11), a level from 5 to 15. This
         * consumes one draw from the caller's Random, which shifts every later draw from it.
         */
        public int rollRequiredLevel(Random random) {
            return minimumLevel + random.nextInt(maximumLevel - minimumLevel + 1);
        }

        /**
         * Matches either the display name or the constant name, ignoring case, so "Master" and
         * "MASTER" both give MASTER. Null or unmatched input falls back to NORMAL rather than
         * failing.
         */
        public static JobDifficulty byDisplayName(String value) {
            if (value == null) {
                return NORMAL;
            }
            return Arrays.stream(values())
                    .filter(difficulty -> difficulty.displayName.equalsIgnoreCase(value) || difficulty.name().equalsIgnoreCase(value))
                    .findFirst()
                    .orElse(NORMAL);
        }
    }

    /**
     * extraMinutes is added to an offer's duration before clamping, and experienceBonus is added
     * to a multiplier of 1.0, so VERY_RARE scales experience by 1.5. Each profile assigns one
     * rarity to all of its jobs.
     */
    public enum TypeRarity {
        COMMON("Common", 0, 0.0F),
        UNCOMMON("Uncommon", 30, 0.15F),
        RARE("Rare", 90, 0.30F),
        VERY_RARE("Very Rare", 180, 0.50F);

        private final String displayName;
        private final int extraMinutes;
        private final float experienceBonus;

        TypeRarity(String displayName, int extraMinutes, float experienceBonus) {
            this.displayName = displayName;
            this.extraMinutes = extraMinutes;
            this.experienceBonus = experienceBonus;
        }

        public String displayName() {
            return displayName;
        }

        public int extraMinutes() {
            return extraMinutes;
        }

        public float experienceBonus() {
            return experienceBonus;
        }
    }

    /**
     * Holds the raw inputs for one category. buildDefinitions reads preferredTypes, subjects and
     * roles by index, so the positions in these arrays fix each generated job's id, type and
     * experience.
     */
    private record CategoryProfile(
            String category,
            String[] preferredTypes,
            TypeRarity rarity,
            int baseExperience,
            String fallbackReward,
            int fallbackCount,
            String[] subjects,
            String[] roles
    ) {
    }
}
