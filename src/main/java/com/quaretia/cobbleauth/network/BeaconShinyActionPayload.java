/*
 * Carries a beacon position and an Action over a custom payload channel. CODEC encodes with write
 * and decodes with the private buffer constructor, which reads the position and then one unsigned
 * byte, in the same order write emits them. The compact constructor runs for decoded instances as
 * well as locally built ones. It replaces a null position with class_2338.field_10980 and a null
 * action with REQUEST, so no instance holds nulls.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BeaconShinyActionPayload(class_2338 beaconPos, Action action) implements class_8710 {
    public static final class_8710.class_9154<BeaconShinyActionPayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "beacon_shiny_action"));
    public static final class_9139<class_2540, BeaconShinyActionPayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), BeaconShinyActionPayload::new);

    public BeaconShinyActionPayload {
        beaconPos = beaconPos == null ? class_2338.field_10980 : beaconPos.method_10062();
        action = action == null ? Action.REQUEST : action;
    }

    private BeaconShinyActionPayload(class_2540 buffer) {
        // The position is read first and the action byte second, mirroring write; swapping either
        // side breaks decoding.
        this(buffer.method_10811(), Action.fromId(buffer.readUnsignedByte()));
    }

    private void write(class_2540 buffer) {
        buffer.method_10807(beaconPos);
        // Paired with readUnsignedByte in the buffer constructor, so the id written here must stay
        // within what one unsigned byte holds.
        buffer.method_52997(action.id);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public enum Action {
        REQUEST(0),
        ENABLE(1),
        DISABLE(2);

        private final int id;

        Action(int id) {
            this.id = id;
        }

        /**
         * Any value other than 1 or 2 decodes as REQUEST instead of failing, so 0 and 7 both give
         * REQUEST.
         */
        private static Action fromId(int id) {
            return switch (id) {
                case 1 -> ENABLE;
                case 2 -> DISABLE;
                default -> REQUEST;
            };
        }
    }
}
