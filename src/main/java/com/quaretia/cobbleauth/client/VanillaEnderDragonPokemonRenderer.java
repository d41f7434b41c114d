/*
 * Draws PokemonEntity instances of the raid dragon species using one shared class_1510 entity and
 * its class_895 renderer, both rebuilt whenever the world changes. Each render first advances the
 * shared segment history and wing phase to the Pokemon's age. It then offsets and rotates the
 * matrices by any attack motion in progress before passing the call to the renderer.
 * onCobblemonAnimation turns animation names into a Motion with a start age and a length.
 * motionTransform and wingAttackOffset read that motion, and motionTransform clears it once it
 * finishes. All state is static, so one UUID is tracked at a time, and a switch to another dragon
 * restarts the history.
 */
package com.quaretia.cobbleauth.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.quaretia.cobbleauth.mixin.EnderDragonRenderStateAccessor;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1510;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_895;
import net.minecraft.class_897;

public final class VanillaEnderDragonPokemonRenderer {
    /**
     * Only Pokemon whose species identifier equals this one are treated as the raid dragon.
     */
    private static final class_2960 RAID_DRAGON_SPECIES =
            class_2960.method_60655("cobbleauthentic_enderraid", "ender_dragon_v4");

    private static class_1937 cachedWorld;
    private static class_1510 renderDragon;
    private static class_895 dragonRenderer;
    private static UUID trackedPokemonUuid;
    /**
     * Integer.MIN_VALUE means no history has been written yet, which forces a restart on the next
     * render.
     */
    private static int lastAnimationAge = Integer.MIN_VALUE;
    private static int latestSegmentIndex;
    private static float visualYaw;
    private static Motion activeMotion = Motion.NONE;
    /**
     * Integer.MIN_VALUE means no motion is in progress.
     */
    private static int motionStartAge = Integer.MIN_VALUE;
    private static int motionDurationTicks;
    private static String lastAnimationName = "";

    private VanillaEnderDragonPokemonRenderer() {
    }

    /**
     * Walks the entity, Pokemon and species links with null checks, so any null link gives false.
     */
    public static boolean isRaidDragon(PokemonEntity pokemonEntity) {
        return pokemonEntity != null
                && pokemonEntity.getPokemon() != null
                && pokemonEntity.getPokemon().getSpecies() != null
                && RAID_DRAGON_SPECIES.equals(pokemonEntity.getPokemon().getSpecies().getResourceIdentifier());
    }

    public static void render(
            PokemonEntity pokemonEntity,
            float entityYaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light
    ) {
        // If the dispatcher returned some other renderer type, dragonRenderer stays null and
        // nothing is drawn.
        ensureRenderer(pokemonEntity.method_37908());
        if (renderDragon == null || dragonRenderer == null) {
            return;
        }

        prepareAnimation(pokemonEntity, entityYaw);

        // Adding tickDelta to the whole-tick age gives a smooth time between ticks.
        float animationTime = pokemonEntity.field_6012 + tickDelta;
        // The hover swings by 0.10 in each direction and repeats about every 140 ticks (2π /
        // 0.045).
        double hover = Math.sin(animationTime * 0.045D) * 0.10D;
        MotionTransform motion = motionTransform(pokemonEntity, animationTime);
        double yawRadians = Math.toRadians(visualYaw);
        // Forward follows visualYaw, and side is perpendicular to it. At yaw 0, forward moves
        // along +Z and side moves along +X.
        double forwardX = -Math.sin(yawRadians) * motion.forward;
        double forwardZ = Math.cos(yawRadians) * motion.forward;
        double sideX = Math.cos(yawRadians) * motion.side;
        double sideZ = Math.sin(yawRadians) * motion.side;
        matrices.method_22903();
        // The model is raised a fixed 2.15 above the entity's origin, plus the hover and the
        // motion's vertical lift.
        matrices.method_22904(forwardX + sideX, 2.15D + hover + motion.vertical, forwardZ + sideZ);
        // Zero angles are skipped. The others are applied in yaw, pitch, roll order, each about
        // its own class_7833 axis.
        if (motion.yaw != 0.0F) {
            matrices.method_22907(class_7833.field_40716.rotationDegrees(motion.yaw));
        }
        if (motion.pitch != 0.0F) {
            matrices.method_22907(class_7833.field_40714.rotationDegrees(motion.pitch));
        }
        if (motion.roll != 0.0F) {
            matrices.method_22907(class_7833.field_40718.rotationDegrees(motion.roll));
        }
        dragonRenderer.method_3918(renderDragon, visualYaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    private static void prepareAnimation(PokemonEntity pokemonEntity, float entityYaw) {
        UUID pokemonUuid = pokemonEntity.method_5667();
        int currentAge = pokemonEntity.field_6012;
        // History restarts for a different UUID, for missing history, when the age goes backwards,
        // or after a gap of more than 80 ticks. For example, last 100 and current 190 is a gap of
        // 90, so it restarts.
        boolean freshHistory = !pokemonUuid.equals(trackedPokemonUuid)
                || lastAnimationAge == Integer.MIN_VALUE
                || currentAge < lastAnimationAge
                || currentAge - lastAnimationAge > 80;

        if (freshHistory) {
            trackedPokemonUuid = pokemonUuid;
            // visualYaw changes only here, so the facing stays fixed until the next restart. For
            // example, an entityYaw of 90 gives 270, which wraps to -90.
            visualYaw = wrapDegrees(entityYaw + 180.0F);
            initialiseHistory(currentAge);
        } else if (currentAge > lastAnimationAge) {
            EnderDragonRenderStateAccessor dragonState = (EnderDragonRenderStateAccessor) renderDragon;
            double[][] segments = dragonState.cobbleauthentic$getSegmentCircularBuffer();
            // Catches up one tick at a time, writing each tick into the next ring slot. For
            // example, last 10 and current 13 writes ages 11, 12 and 13.
            while (lastAnimationAge < currentAge) {
                lastAnimationAge++;
                latestSegmentIndex = (latestSegmentIndex + 1) % segments.length;
                writeSegment(segments[latestSegmentIndex], lastAnimationAge);
            }

            dragonState.cobbleauthentic$setLatestSegment(latestSegmentIndex);
        }

        // Wing flap phase (with attack emphasis) and the dragon's facing for this frame.
        renderDragon.field_7019 = wingAt(currentAge - 1) + wingAttackOffset(currentAge - 1.0F);
        renderDragon.field_7030 = wingAt(currentAge) + wingAttackOffset(currentAge);
        renderDragon.method_36456(visualYaw);
        renderDragon.field_6283 = visualYaw;
    }

    /**
     * Name matching ignores case. Non-raid entities, null or blank names, and names that match no
     * Motion leave the state unchanged.
     */
    public static void onCobblemonAnimation(PokemonEntity pokemonEntity, String requestedAnimation) {
        if (!isRaidDragon(pokemonEntity) || requestedAnimation == null || requestedAnimation.isBlank()) {
            return;
        }

        String normalised = requestedAnimation.toLowerCase(Locale.ROOT);
        Motion motion = classifyMotion(normalised);
        if (motion == Motion.NONE) {
            return;
        }

        // Another dragon's history is restarted on its next render.
        if (!pokemonEntity.method_5667().equals(trackedPokemonUuid)) {
            lastAnimationAge = Integer.MIN_VALUE;
        }
        trackedPokemonUuid = pokemonEntity.method_5667();
        activeMotion = motion;
        // The start is a whole tick, while motionTransform measures against a fractional time.
        motionStartAge = pokemonEntity.field_6012;
        motionDurationTicks = durationFor(motion);
        lastAnimationName = normalised;
    }

    /**
     * The first matching group wins, so order matters. "airslash" becomes WING_SLASH before the
     * "slash" check for CLAW. "solarbeam" becomes BREATH, and only names containing "hyper" become
     * HYPER_BEAM.
     */
    private static Motion classifyMotion(String name) {
        if (containsAny(name, "hyperbeam", "hyper_beam", "beam")) {
            return name.contains("hyper") ? Motion.HYPER_BEAM : Motion.BREATH;
        }
        if (containsAny(name, "dragonpulse", "dragonbreath", "shadowball", "darkpulse", "flamethrower", "fireblast", "ember", "special", "spray", "pulse")) {
            return Motion.BREATH;
        }
        if (containsAny(name, "airslash", "aerialace", "wing", "air_physical")) {
            return Motion.WING_SLASH;
        }
        if (containsAny(name, "tail", "tailwhip")) {
            return Motion.TAIL_SWEEP;
        }
        if (containsAny(name, "bite", "crunch", "fang", "lick")) {
            return Motion.BITE;
        }
        if (containsAny(name, "claw", "slash", "scratch", "punch", "cut", "closecombat")) {
            return Motion.CLAW;
        }
        if (containsAny(name, "bodyslam", "bodypress", "slam", "earthquake", "stomp", "rockslide", "bulldoze", "smackdown")) {
            return Motion.SLAM;
        }
        if (containsAny(name, "quickattack", "charge", "tackle", "pursuit", "return", "physical")) {
            return Motion.CHARGE;
        }
        if (containsAny(name, "recoil", "hurt")) {
            return Motion.RECOIL;
        }
        if (containsAny(name, "roar", "growl", "hypervoice", "scaryface", "status", "outrage", "frustration")) {
            return Motion.ROAR;
        }

        return Motion.NONE;
    }

    /**
     * Matches substrings anywhere in the name, so "crunch" and "supercrunch" both match "crunch".
     */
    private static boolean containsAny(String value, String... fragments) {
        for (String fragment : fragments) {
            if (value.contains(fragment)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lengths are in ticks.
     */
    private static int durationFor(Motion motion) {
        return switch (motion) {
            case BITE -> 18;
            case CLAW -> 20;
            case WING_SLASH -> 24;
            case TAIL_SWEEP -> 26;
            case SLAM -> 26;
            case CHARGE -> 22;
            case BREATH -> 32;
            case HYPER_BEAM -> 42;
            case ROAR -> 30;
            case RECOIL -> 16;
            case NONE -> 0;
        };
    }

    private static MotionTransform motionTransform(PokemonEntity pokemonEntity, float animationTime) {
        // The offset applies only while the entity is battling. Outside battle the motion is kept,
        // not cleared, until a battling frame sees it finish.
        if (!pokemonEntity.isBattling() || activeMotion == Motion.NONE || motionStartAge == Integer.MIN_VALUE || motionDurationTicks <= 0) {
            return MotionTransform.NONE;
        }

        // For example, a BITE started at 100 lasts 18 ticks, so time 109 gives progress 0.5. wave
        // is 1 and doubleWave is about 0, giving forward 1.15, vertical 0.05 and pitch -8.
        float elapsed = animationTime - motionStartAge;
        float progress = elapsed / motionDurationTicks;
        if (progress < 0.0F || progress >= 1.0F) {
            // A start age still in the future returns no offset but keeps the motion. Progress of
            // 1 or more ends the motion.
            if (progress >= 1.0F) {
                activeMotion = Motion.NONE;
                motionStartAge = Integer.MIN_VALUE;
                motionDurationTicks = 0;
            }
            return MotionTransform.NONE;
        }

        // wave rises from 0 to 1 and back to 0 over the motion. doubleWave runs one full cycle,
        // positive in the first half and negative in the second.
        float wave = (float) Math.sin(progress * Math.PI);
        float doubleWave = (float) Math.sin(progress * Math.PI * 2.0);
        return switch (activeMotion) {
            case BITE -> new MotionTransform(1.15D * wave, 0.0D, 0.05D * wave, -8.0F * wave, 0.0F, 0.0F);
            case CLAW -> new MotionTransform(0.75D * wave, 0.22D * doubleWave, 0.10D * wave, -3.0F * wave, 8.0F * doubleWave, 10.0F * doubleWave);
            case WING_SLASH -> new MotionTransform(0.45D * wave, 0.28D * doubleWave, 0.18D * wave, -4.0F * wave, 7.0F * doubleWave, 15.0F * doubleWave);
            case TAIL_SWEEP -> new MotionTransform(0.10D * wave, 0.10D * doubleWave, 0.04D * wave, 0.0F, 18.0F * doubleWave, 4.0F * doubleWave);
            // At the peak, where wave is 1, SLAM's lift is 0.70 - 0.45 = 0.25.
            case SLAM -> new MotionTransform(0.35D * wave, 0.0D, 0.70D * wave - 0.45D * wave * wave, 12.0F * doubleWave, 0.0F, 0.0F);
            case CHARGE -> new MotionTransform(1.55D * wave, 0.0D, 0.06D * wave, -7.0F * wave, 0.0F, 0.0F);
            case BREATH -> new MotionTransform(-0.24D * wave, 0.0D, 0.22D * wave, -9.0F * wave, 0.0F, 0.0F);
            case HYPER_BEAM -> new MotionTransform(-0.55D * wave + 0.24D * doubleWave, 0.0D, 0.28D * wave, -13.0F * wave + 4.0F * doubleWave, 0.0F, 0.0F);
            case ROAR -> new MotionTransform(-0.10D * wave, 0.0D, 0.30D * wave, -12.0F * wave, 0.0F, 0.0F);
            case RECOIL -> new MotionTransform(-0.85D * wave, 0.0D, 0.10D * wave, 10.0F * doubleWave, 0.0F, 7.0F * doubleWave);
            case NONE -> MotionTransform.NONE;
        };
    }

    /**
     * Unlike motionTransform, this ignores whether the entity is battling, never clears the
     * motion, and returns 0 at exactly progress 0. For example, a WING_SLASH halfway through adds
     * 0.42 to the wing phase.
     */
    private static float wingAttackOffset(float sampleAge) {
        if (activeMotion == Motion.NONE || motionStartAge == Integer.MIN_VALUE || motionDurationTicks <= 0) {
            return 0.0F;
        }

        float progress = (sampleAge - motionStartAge) / motionDurationTicks;
        if (progress <= 0.0F || progress >= 1.0F) {
            return 0.0F;
        }

        float wave = (float) Math.sin(progress * Math.PI);
        return switch (activeMotion) {
            case WING_SLASH -> wave * 0.42F;
            case SLAM, CHARGE -> wave * 0.20F;
            case BREATH, HYPER_BEAM, ROAR -> wave * 0.12F;
            default -> wave * 0.08F;
        };
    }

    /**
     * Restarts the ring with the newest sample at index 0. Offset 1 goes to the last index with
     * age - 1, and so on backwards; floorMod keeps each index between 0 and length - 1.
     */
    private static void initialiseHistory(int age) {
        EnderDragonRenderStateAccessor dragonState = (EnderDragonRenderStateAccessor) renderDragon;
        double[][] segments = dragonState.cobbleauthentic$getSegmentCircularBuffer();
        latestSegmentIndex = 0;
        for (int offset = 0; offset < segments.length; offset++) {
            int index = Math.floorMod(latestSegmentIndex - offset, segments.length);
            writeSegment(segments[index], age - offset);
        }

        dragonState.cobbleauthentic$setLatestSegment(latestSegmentIndex);
        lastAnimationAge = age;
    }

    private static void writeSegment(double[] output, int sampleAge) {
        // Each sample depends only on age and visualYaw. The first slot sways 2.2 either way
        // around visualYaw, the second adds two slow sines for at most 0.44 in size, and the third
        // stays 0.
        output[0] = visualYaw + Math.sin(sampleAge * 0.03D) * 2.2D;
        output[1] = Math.sin(sampleAge * 0.04D) * 0.34D + Math.sin(sampleAge * 0.015D) * 0.10D;
        output[2] = 0.0D;
    }

    /**
     * Java's % keeps the sign, so results fall in [-180, 180). For example, 270 gives -90 and -190
     * gives 170.
     */
    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /**
     * The wing phase grows at a steady 0.035 per tick of age.
     */
    private static float wingAt(int age) {
        return age * 0.035F;
    }

    private static void ensureRenderer(class_1937 world) {
        // Rebuilds only when a renderer part is missing or the world object differs. The reset
        // below discards motion and history that belonged to the old entity.
        if (renderDragon != null && dragonRenderer != null && cachedWorld == world) {
            return;
        }

        cachedWorld = world;
        // The shared entity stays at the origin, because all placement is done through the
        // matrices in render.
        renderDragon = new class_1510(class_1299.field_6116, world);
        renderDragon.method_5814(0.0D, 0.0D, 0.0D);

        class_897<? super class_1510> entityRenderer = class_310.method_1551()
                .method_1561()
                .method_3953(renderDragon);
        if (entityRenderer instanceof class_895 renderer) {
            dragonRenderer = renderer;
        } else {
            dragonRenderer = null;
        }

        trackedPokemonUuid = null;
        lastAnimationAge = Integer.MIN_VALUE;
        latestSegmentIndex = 0;
        visualYaw = 0.0F;
        activeMotion = Motion.NONE;
        motionStartAge = Integer.MIN_VALUE;
        motionDurationTicks = 0;
        lastAnimationName = "";
    }

    private enum Motion {
        NONE,
        BITE,
        CLAW,
        WING_SLASH,
        TAIL_SWEEP,
        SLAM,
        CHARGE,
        BREATH,
        HYPER_BEAM,
        ROAR,
        RECOIL
    }

    /**
     * NONE leaves only the hover and base lift, and render skips every rotation for it.
     */
    private record MotionTransform(double forward, double side, double vertical, float pitch, float yaw, float roll) {
        private static final MotionTransform NONE = new MotionTransform(0.0D, 0.0D, 0.0D, 0.0F, 0.0F, 0.0F);
    }
}
