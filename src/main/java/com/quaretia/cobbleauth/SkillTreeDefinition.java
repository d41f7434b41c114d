package com.quaretia.cobbleauth;

/**
 * The Tamer skill trees. Declaration order is the screen's page order and the order of the encoded
 * ranks; id() is the key saved in the world file and sent as "id=rank", so it must never change
 * and holds no ';' or '='.
 */
public enum SkillTreeDefinition {
    CATCH_RATE("catch_rate", "Catch Rate", Category.CAPTURE,
            "Multiplies the catch rate of every Pok\u00e9 Ball you throw."),
    CATCH_QUALITY("catch_quality", "Catch Quality", Category.CAPTURE,
            "Pok\u00e9mon you catch may reroll each IV upward and gain bonus EVs."),
    BREEDING_IV("breeding_iv", "Breeding IVs", Category.BREEDING,
            "Pok\u00e9mon that hatch from your eggs may reroll each IV upward."),
    BREEDING_SHINY("breeding_shiny", "Breeding Shiny", Category.BREEDING,
            "Multiplies the shiny chance of Pok\u00e9mon that hatch from your eggs."),
    BATTLE_EXPERIENCE("battle_experience", "Battle Experience", Category.BATTLE,
            "Multiplies the experience your Pok\u00e9mon earn in trainer battles."),
    TRAINING_EXPERIENCE("training_experience", "Training Experience", Category.TRAINING,
            "Multiplies the experience your Pok\u00e9mon earn in wild battles."),
    TRAINING_EV("training_ev", "Training EVs", Category.TRAINING,
            "Multiplies the EVs your Pok\u00e9mon earn in battle."),
    BATTLE_DROPS("battle_drops", "Battle Drops", Category.BATTLE,
            "Pok\u00e9mon you defeat may roll their drops extra times."),
    FOSSIL_FIND("fossil_find", "Fossil Find", Category.EXPLORATION,
            "Brushing suspicious blocks may turn up a Pok\u00e9mon fossil."),
    WILD_CALM("wild_calm", "Wild Calm", Category.EXPLORATION,
            "Aggressive wild Pok\u00e9mon near you may stay calm.");

    private final String id;
    private final String displayName;
    private final Category category;
    private final String description;

    SkillTreeDefinition(String id, String displayName, Category category, String description) {
        this.id = id;
        this.displayName = displayName;
        this.category = category;
        this.description = description;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public Category category() {
        return category;
    }

    public String description() {
        return description;
    }

    /**
     * One tenth per rank: rank 0 gives x1.0, rank 3 gives x1.3 and rank 40 gives x5.0.
     */
    public float multiplier(int rank) {
        return 1.0F + rank / 10.0F;
    }

    /**
     * Every five nodes cost one point more: nodes 1-5 cost 1, nodes 36-40 cost 8. The screen's
     * cost bands repeat this by hand.
     */
    public static int nodeCost(int node) {
        return (node - 1) / 5 + 1;
    }

    /**
     * Null for an unknown or null id.
     */
    public static SkillTreeDefinition byId(String id) {
        for (SkillTreeDefinition skill : values()) {
            if (skill.id.equals(id)) {
                return skill;
            }
        }
        return null;
    }

    /**
     * Colours are opaque ARGB; display names are never empty, since the screen shows their first
     * letter.
     */
    public enum Category {
        CAPTURE("Capture", 0xFFE05050),
        BREEDING("Breeding", 0xFFEE88C8),
        BATTLE("Battle", 0xFFF0A030),
        TRAINING("Training", 0xFF50B0F0),
        EXPLORATION("Exploration", 0xFF68C868);

        private final String displayName;
        private final int color;

        Category(String displayName, int color) {
            this.displayName = displayName;
            this.color = color;
        }

        public String displayName() {
            return displayName;
        }

        public int color() {
            return color;
        }
    }
}
