package com.quaretia.cobbleauth.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Payload that starts a job for a pokemon, carrying the job id, the pokemon's UUID and the board seed.
 */
public record StartJobPayload(String jobId, UUID pokemonUuid, long boardSeed) implements class_8710 {

    public static final class_8710.class_9154<StartJobPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "start_job"));

    public static final class_9139<class_2540, StartJobPayload> CODEC =
            class_9139.method_56438(StartJobPayload::write, StartJobPayload::new);

    public StartJobPayload {
        // a null job id becomes empty; longer ids are cut to the 64 characters the codec allows
        jobId = jobId == null ? "" : jobId.substring(0, Math.min(64, jobId.length()));
    }

    private StartJobPayload(class_2540 buf) {
        // This goes through the compact constructor, so decoded ids get the same null and length
        // handling as locally built ones.
        this(buf.method_10800(64), buf.method_10790(), buf.readLong());
    }

    /**
     * Fields are written in the same order the buffer constructor reads them, so reordering either
     * side breaks decoding.
     */
    private void write(class_2540 buf) {
        buf.method_10788(jobId, 64);
        buf.method_10797(pokemonUuid);
        buf.method_52974(boardSeed);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
